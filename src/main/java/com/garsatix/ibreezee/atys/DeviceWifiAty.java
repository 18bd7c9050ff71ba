/*
 * Lets the user enter or pick a Wi-Fi network name and password and hands them back to the calling
 * activity. onCreate builds the views, then _initData restores the last saved name and password
 * from PreferenceUtil and fills the list shown by the inner WifiAdapter with at most that one
 * saved name. Tapping the search icon opens DeviceWifiDetailActivity, and onActivityResult writes
 * the name it returns into the name field. Pressing next checks both fields, saves them under
 * "wifiname" and "wifipwd", puts them in the result intent and finishes. The "ischoose" and
 * "nowWifi" preferences keep the selection state between visits.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.view.ScrollListviewDelete;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiAty extends Activity implements View.OnClickListener {
    public static String TAG = "DeviceWifiAty";
    /**
     * Request code for the network picker; 0x03E9 is 1001, and onActivityResult reacts only to
     * results that carry it.
     */
    public static int WIFI_REQUESTCODE = 0x03E9;
    private ImageView mBack, mWifiSearch;
    private EditText mWifiName, mWifiPwd;
    private Button mNext;
    private ScrollListviewDelete mWifiList;
    /**
     * Backing data for WifiAdapter; _initData adds at most the one saved network name, and a row's
     * delete button removes entries.
     */
    private List<String> list;
    private ImageView mWifiChakan;
    private WifiAdapter mWifi;
    /**
     * The name and password read from preferences in _initData; the list item toggle copies these
     * into the fields.
     */
    private String wifipwd;
    private String wifi;
    private WifiManager mWifiManager = null;

    /**
     * True while the saved network is applied to the fields; _initData sets it from "ischoose",
     * and each list item click flips it.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_cfgwifi);
        // The list must exist before _initData adds to it and the adapter reads it.
        list = new ArrayList<>();
        _initView();
        _initData();

        // A row click toggles, whatever its position, between filling the fields with the saved
        // network and clearing them. It stores the state in "ischoose" as 0 for selected or 10 for
        // cleared, so that _initData can restore it on a later visit.
        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isSelect) {
                    mWifiName.setText(wifi);
                    mWifiPwd.setText(wifipwd);

                    PreferenceUtil.commitInt("ischoose", 0);
                    mWifi.notifyDataSetChanged();

                    isSelect = true;
                } else {
                    mWifiName.setText("");
                    mWifiPwd.setText("");
                    PreferenceUtil.commitInt("ischoose", 10);
                    mWifi.notifyDataSetChanged();
                    isSelect = false;
                }

            }
        });

    }

    private void _initView() {
        mBack = (ImageView) findViewById(R.id.wifi_back);
        mNext = (Button) findViewById(R.id.wifi_next);
        mNext.setOnClickListener(this);
        mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mWifiList = (ScrollListviewDelete) findViewById(R.id.wifi_list);
        mWifiSearch = (ImageView) findViewById(R.id.iv_wifi_search);
        mWifiSearch.setOnClickListener(this);
        mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);
        mWifiChakan.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Must run after _initView, because it attaches the adapter to mWifiList and sets text on the
     * fields.
     */
    private void _initData() {
        mWifi = new WifiAdapter(this);
        mWifiList.setAdapter(mWifi);

        wifi = PreferenceUtil.getString("wifiname", "");
        wifipwd = PreferenceUtil.getString("wifipwd", "");

        // The default of 10 means nothing is selected; only 0, stored by an earlier row click,
        // puts the saved name and password back into the fields.
        int ischoose = PreferenceUtil.getInt("ischoose", 10);
        if (ischoose == 0) {
            mWifiName.setText(wifi);
            mWifiPwd.setText(wifipwd);
            isSelect = true;
        } else {
            mWifiName.setText("");
            mWifiPwd.setText("");
        }

        Log.d(TAG, "wifi:" + wifi);

        // An empty saved name adds no row, so the list then stays empty.
        if (wifi != null && wifi.length() != 0)
            list.add(wifi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; leaving the picker without a choice returns
        // RESULT_CANCELED and leaves the fields unchanged.
        if (requestCode == WIFI_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            final String name = data.getStringExtra("name");
            Log.d(TAG, "--qydq-wifi name: " + name);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWifiName.setText("" + name);
                    // A newly picked network gets an empty password rather than the saved one.
                    mWifiPwd.setText("");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_next:
                // Both fields must be non-empty; the first empty field shows its toast and returns
                // without saving or finishing.
                String wifiname = mWifiName.getText().toString();
                String wifipwd = mWifiPwd.getText().toString();
                if (wifiname.length() == 0) {
                    MyPrint.toast(DeviceWifiAty.this, getString(R.string.enter_wifi));
                    return;
                }
                if (wifipwd.length() == 0) {
                    MyPrint.toast(DeviceWifiAty.this, getString(R.string.enter_wifi_pwd));
                    return;
                }
                // Saved so that the next visit's _initData restores these values and lists this
                // name.
                PreferenceUtil.commitString("wifiname", wifiname);
                PreferenceUtil.commitString("wifipwd", wifipwd);
                Intent intent = new Intent();
                intent.putExtra("wifiname", wifiname);
                intent.putExtra("wifipwd", wifipwd);
                // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so a caller has
                // to test for 1 to read these extras.
                setResult(1, intent);

                finish();
                break;
            case R.id.iv_wifi_search:
                Intent intent2 = new Intent(DeviceWifiAty.this, DeviceWifiDetailActivity.class);
                startActivityForResult(intent2, WIFI_REQUESTCODE);
                break;
            case R.id.iv_wifi_check:
                // Input type 1 is plain text and 129 is text with the password variation (1 |
                // 128), so each tap shows or hides the password; any other current type switches
                // to plain text first.
                if (mWifiPwd.getInputType() != 1) {
                    mWifiPwd.setInputType(1);
                } else {
                    mWifiPwd.setInputType(129);
                }
                break;
        }
    }


    /**
     * Adapter over the outer list. Each row shows a network name, a marker when that name matches
     * the one stored as "nowWifi", and a delete button.
     */
    class WifiAdapter extends BaseAdapter {
        Context mContext;

        public WifiAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return list != null ? position : 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yy_item_adapter_choosewifi, parent, false);
                holder = new ViewHolder();
                holder.net_wifi_name = (TextView) convertView.findViewById(R.id.net_wifi_name);
                holder.net_wifi_choose = (ImageView) convertView.findViewById(R.id.iv_choose_wifi);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set on every bind, not only when the row view is created, so a
            // recycled view acts on the position it currently shows.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the name only from the in-memory list; the "wifiname" preference is
                    // untouched, so _initData adds the name back on the next visit.
                    list.remove(position);
                    mWifi.notifyDataSetChanged();

                }
            });
            holder.net_wifi_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password is the one saved with the network on the last confirm.
                    // If none is stored, the field is set empty.
                    String sta = PreferenceUtil.getString("wifipwd", "");
                    mWifiName.setText(list.get(position));
                    mWifiPwd.setText(sta);
                    // Stored as "nowWifi" so that getView, run again after notifyDataSetChanged,
                    // shows the marker on this row.
                    PreferenceUtil.commitString("nowWifi", list.get(position));
                    mWifi.notifyDataSetChanged();
                }

            });
            holder.net_wifi_name.setText(list.get(position));

            // Compared with the row text: if "nowWifi" holds the saved name, its single row shows
            // the marker; otherwise the marker is INVISIBLE and still keeps its space in the
            // layout.
            String BlueToothAddress = PreferenceUtil.getString("nowWifi", "");

            if (list.get(position).equals(BlueToothAddress)) {
                holder.net_wifi_choose.setVisibility(View.VISIBLE);
            } else
                holder.net_wifi_choose.setVisibility(View.INVISIBLE);


            return convertView;
        }

        class ViewHolder {
            TextView net_wifi_name;
            ImageView net_wifi_choose;
            Button btnDelete;
        }

    }
}
