/*
 * Shows the names of nearby Wi-Fi networks and returns the one tapped to the activity that started
 * it. initView gets the WifiManager, turns Wi-Fi on if it is off, requests a scan and copies the
 * non-empty SSIDs of the current scan results into list. If that gives no names, a message is
 * shown instead; otherwise ConfigMadapter lists them, and a tap sets RESULT_OK with the name under
 * "name" and finishes.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiDetailActivity extends SwipeActivity {
    private static String TAG = "ChooseWifiAty";
    private ListView mWlanListView;
    private ImageView mWlanBack;
    private TextView tvMessage;
    private WifiManager mWifiManager;
    private List<WifiConfiguration> mWifiCfg;
    private List<String> list;

    @Override
    public void initView() {

        setContentView(R.layout.activity_choosewifi_detail);

        mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiCfg = mWifiManager.getConfiguredNetworks();

        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // startScan only requests a scan, and getScanResults returns the results the system
        // already holds, so networks found by this new scan may not appear yet.
        mWifiManager.startScan();
        List<ScanResult> mScanResults = mWifiManager.getScanResults();
        if (mScanResults != null) {
            list = new ArrayList<>();
            for (ScanResult result : mScanResults) {
                // Hidden networks report an empty SSID and are skipped. An SSID seen from several
                // access points is added once per result, so duplicates stay in the list.
                if (!"".equals(result.SSID)) {
                    list.add(result.SSID);
                }
            }
        }

        mWlanBack = (ImageView) findViewById(R.id.wlan_back);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        mWlanListView = (ListView) findViewById(R.id.wlan_list);
        mWlanBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // list stays null when no scan results are available
        if (list == null || list.size() == 0) {
            tvMessage.setText(R.string.MsgWifi);
        } else {
            ConfigMadapter madapter = new ConfigMadapter(list, this);
            mWlanListView.setAdapter(madapter);

            mWlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // id equals position because ConfigMadapter.getItemId returns the position, so
                    // this reads the name of the tapped row.
                    String wifi = list.get((int) id);
                    Intent intent = new Intent();
                    intent.putExtra("name", wifi);
                    // DeviceWifiAty accepts this only with RESULT_OK and reads the network name
                    // under "name".
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Adapter over the list passed in; the activity passes its own list object, so row positions
     * match the indexes the click handler reads.
     */
    class ConfigMadapter extends BaseAdapter {
        List<String> list = null;
        Context mContext;

        public ConfigMadapter(List<String> wifiConfigList, Context context) {
            list = wifiConfigList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yy_item_adapter_choosewifidetail, parent, false);
                holder = new ViewHolder();
                holder.net_wifi_name = (TextView) convertView.findViewById(R.id.net_wifi_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Each bind only sets the name text, since rows hold no listener or per-item state.
            holder.net_wifi_name.setText(list.get(position));

            return convertView;
        }


        class ViewHolder {
            TextView net_wifi_name;
        }

    }


}
