/*
 * Lets the user pick or type a Wi-Fi name and password and hands them back to the calling screen.
 * Saved name/password pairs are kept as a JSON list under "gson" in the activity's
 * SharedPreferences. They are mirrored in memory by arrays, arrayPass and rbs, which must stay
 * index-aligned with each other and with the swipe list adapter; "recentlyChoosePosition" stores
 * the selected index, with -1 meaning none. initView restores the list and calls requestData,
 * whose pool thread posts to PreviewHandler, which fills the swipe list on the main thread. A
 * second list, keyed through PreferenceUtil by "nowWifi" and per-name password keys, drives
 * WifiAdapter and is attached in onResume.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.utils.DataService;
import com.an.base.utils.NetBroadcastReceiverUtils;
import com.an.base.view.SuperActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.SwipeMenuAdapter;
import com.garsatix.ibreezee.data.ResponseTtModel;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.view.ScrollListviewDelete;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置wifi SSID 的界面
 */

public class DeviceWifiActivity extends SuperActivity {

    private static final String TAG = "zly";
    private WifiManager mWifiManager = null;
    private List<WifiConfiguration> configurations = null;
    /**
     * Value 0 is also the request code used by the scan picker, so picker results pass through
     * this case and then through the requestCode == 0 check in onActivityResult.
     */
    private static final int REQUEST_ENABLE_WIFI = 0; //  打开Wifi 连接
    private static final int REQUEST_ENABLE_BT = 1; // 打开蓝牙连接
    /**
     * Starts at 1 and drops to 0 after the first onResume, so the fields are filled from "nowWifi"
     * only once.
     */
    private int isFirst = 1;
    private TextView mBack, mNext;
    private EditText mWifiName, mWifiPwd;
    private ScrollListviewDelete mWifiList;
    private ImageView mWifiSearch, mWifiChakan;
    /**
     * Created in initData only when "nowWifi" is non-empty; until then it stays null.
     */
    private WifiAdapter mWifi;
    //模拟加载的数量
    private static final int REQUEST_COUNT = 10;
    /**
     * Static, so the count is shared by every instance of this screen; it is reset to 0 in
     * initView and on refresh, and raised by addItems.
     */
    private static int mCurrentCounter = 0;
    /**
     * Rows are added only while the saved count plus the adapter's current row count stays below
     * this cap.
     */
    private static final int TOTAL_COUNTER = 64;
    private LRecyclerView mRecyclerView = null;
    private SwipeMenuAdapter mDataAdapter = null;
    /**
     * Built during field initialisation, so its no-argument Handler constructor binds it to the
     * main thread's Looper.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set before requestData so the -1 message clears the adapter before adding rows.
     */
    private boolean isRefresh = false;
    private Button clearData;
    /**
     * list holds names for the WifiAdapter list and is saved under "wifi" in onPause; arrays and
     * arrayPass hold names and passwords parallel to rbs, so index i in each describes the same
     * network.
     */
    private List<String> list, arrays, arrayPass;
    //存放从SP中取出的数据的list集合
    private List<ResponseTtModel> rbs;
    //记录中没有密码的wifi名称集合
    private List<String> noPwdList = new ArrayList<>();
    //装有“配置的wifi”布局的相对布局
    private RelativeLayout rlRy;
    //shareperference的编辑者
    private SharedPreferences.Editor edit;
    /**
     * Index into rbs of the selected row, or -1 for none; handlers re-read it from sp before using
     * it.
     */
    private int recentlyChoosePosition;
    //gson解析json字符串的工具类
    private Gson gson;


    @Override
    public void initView() {
        setContentView(R.layout.activity_choosewifi);
        // Every later change goes through this one editor, and commit() writes synchronously.
        edit = sp.edit();
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        configurations = mWifiManager.getConfiguredNetworks();
        //打开Wifi 链接
        if (!mWifiManager.isWifiEnabled()) {
            // Turns the radio on if it is off, so scans from the search icon can return results.
            mWifiManager.setWifiEnabled(true);
        }
        list = new ArrayList<>();
        arrays = new ArrayList<>();
        arrayPass = new ArrayList<>();
        // list is written back under "wifi" in onPause, so names added or deleted here persist.
        final ArrayList<String> wifi = PreferenceUtil.getSearchArrayList();
        list.addAll(wifi);
        mBack = (TextView) findViewById(R.id.wifi_back);
        mNext = (TextView) findViewById(R.id.wifi_next);
        clearData = (Button) findViewById(R.id.clearData);
        mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mRecyclerView = (LRecyclerView) findViewById(R.id.recycerview);
        mWifiList = (ScrollListviewDelete) findViewById(R.id.wifi_list);
        mWifiSearch = (ImageView) findViewById(R.id.iv_wifi_search);
        mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);
        rlRy = (RelativeLayout) findViewById(R.id.rlRy);
        // Loads the password stored under the clicked name as key, makes that name "nowWifi", and
        // redraws so the check mark moves to this row.
        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   //显示密码
                String pass = PreferenceUtil.getString(list.get(position), "");
                mWifiName.setText(list.get(position));
                mWifiPwd.setText(pass);
                PreferenceUtil.commitString("nowWifi", list.get(position));
                mWifi.notifyDataSetChanged();
            }
        });
        initEvent();
        rbs = new ArrayList<>();
        gson = new Gson();
        // Null when nothing was saved or after the clear button wiped the preferences.
        String gsonText = sp.getString("gson", null);
        recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);

        if(!TextUtils.isEmpty(gsonText)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // ResponseTtModel objects instead of maps.
            Type type = new TypeToken<List<ResponseTtModel>>() {
            }.getType();
            rbs = gson.fromJson(gsonText, type);
            // Rebuilds the parallel name and password lists in the decoded order.
            for (ResponseTtModel rb : rbs) {
                arrays.add(rb.getName());
                arrayPass.add(rb.getPass());
            }
            //当保存有wifi信息，且上次操作点击过某个item或者增加过某项wifi信息(recentlyChoosePosition>=0)的时候
            if (rbs.size() != 0 && recentlyChoosePosition >= 0) {
                rlRy.setVisibility(View.VISIBLE);
                mWifiName.setText(rbs.get(recentlyChoosePosition).getName());
                mWifiPwd.setText(rbs.get(recentlyChoosePosition).getPass());
            }
            if (rbs.size() == 0) {
                rlRy.setVisibility(View.GONE);
                clearData.setText(R.string.record_empty);
                clearData.setEnabled(false);
            }
        }else{
            // rbs was just created empty in this branch, so this block runs whenever nothing is
            // saved.
            if (rbs.size() == 0) {
                rlRy.setVisibility(View.GONE);
                clearData.setText(R.string.record_empty);
                clearData.setEnabled(false);
            }
        }

        // The adapter receives the two fields and the preferences, and setItemClicked marks the
        // restored row.
        mDataAdapter = new SwipeMenuAdapter(mContext);
        //初始化选中项
        mDataAdapter.setParentView(mWifiName, mWifiPwd, sp);
        mDataAdapter.setItemClicked(recentlyChoosePosition);
        mDataAdapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                Toast.makeText(DeviceWifiActivity.this, getString(R.string.delete) + pos, Toast.LENGTH_SHORT).show();
                // Only the adapter row is removed here; removeItemByPosition at the end updates
                // the data lists and storage.
                mDataAdapter.getDataList().remove(pos);
                mDataAdapter.notifyItemRemoved(pos);

                // Rows after a removed middle row shift up and are rebound from pos to the end.
                // Example: five rows, delete index 1, so four remain and rows 1 to 3 are rebound.
                if (pos != mDataAdapter.getDataList().size()) { // 如果移除的是最后一个，忽略
                    mDataAdapter.notifyItemRangeChanged(pos, mDataAdapter.getDataList().size() - pos);
                }
                // Deleting the selected row stores -1, and deleting a row above it shifts it up by
                // one. Example: selected 3, delete 1, stored 2. Deleting a row below leaves it
                // unchanged.
                recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);
                /**当移除的对象在数据集合中的索引小于等于记录选中状态的索引时，选中状态改变**/
                if (pos <= recentlyChoosePosition) {
                    if(pos == recentlyChoosePosition){
                        edit.putInt("recentlyChoosePosition", -1);
                        edit.commit();
                    }else{
                        edit.putInt("recentlyChoosePosition", recentlyChoosePosition - 1);
                        edit.commit();
                    }
                }
                //移除数据源
                removeItemByPosition(pos);
            }
            //把点击的item移到列表最上面
            @Override
            public void onTop(int pos) {
                ResponseTtModel rb = mDataAdapter.getDataList().get(pos);
                mDataAdapter.getDataList().remove(pos);
                mDataAdapter.notifyItemRemoved(pos);
                mDataAdapter.getDataList().add(0, rb);
                mDataAdapter.notifyItemInserted(0);
                arrays.add(0, arrays.remove(pos));
                arrayPass.add(0, arrayPass.remove(pos));
                rbs.add(0, rbs.remove(pos));
                // The selected row itself becomes 0, rows above pos shift down by one, and rows
                // below pos or a stored -1 stay. Example: selected 1, move 4 to top, stored 2.
                recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);
                if (recentlyChoosePosition == pos) {
                    edit.putInt("recentlyChoosePosition", 0);
                } else if (recentlyChoosePosition >= 0 && recentlyChoosePosition < pos) {
                    edit.putInt("recentlyChoosePosition", recentlyChoosePosition + 1);
                }
                // Persists the new order so the next launch restores the list with this row first.
                edit.putString("gson", gson.toJson(rbs));
                edit.commit();
                // Re-marks the selected row using the index just committed.
                mDataAdapter.setItemClicked(sp.getInt("recentlyChoosePosition", 0));
                // Rebinds rows from the top, passing a payload string through to the adapter's
                // bind.
                if (pos != mDataAdapter.getDataList().size()) { // 如果移除的是最后一个，忽略
                    mDataAdapter.notifyItemRangeChanged(0, mDataAdapter.getDataList().size() - 1, "jdsjlzx");
                }
                //把选中的那个item定住
                mRecyclerView.scrollToPosition(0);
            }

        });
        // The wrapper adapter is the one attached to the list, so whole-list refreshes go through
        // it (see notifyDataSetChanged).
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //设置是否能下拉刷新
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //下拉刷新
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
        // Starts from an empty adapter with the counter at 0 and isRefresh true, then loads
        // asynchronously.
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        isRefresh = true;
        requestData();
    }
 
    /**
     * Expects pos to be valid in arrays and arrayPass and the adapter row to be removed already;
     * only the data lists and storage are updated here. rbs is rebuilt from the two lists so it
     * keeps their order, then the result is saved under "gson".
     */
    private void removeItemByPosition(int pos) {
        arrays.remove(pos);
        arrayPass.remove(pos);
        rbs.clear();
        for (int i = 0; i < arrays.size(); i++) {
            ResponseTtModel rstm = new ResponseTtModel();
            rstm.setName(arrays.get(i));
            rstm.setPass(arrayPass.get(i));
            rbs.add(rstm);
        }
        showToast(getString(R.string.delete_record_secc) + pos);
        // When the last saved entry goes, the clear button is disabled and shows the empty text.
        if (rbs.size() == 0) {
            clearData.setText(getString(R.string.record_empty));
            clearData.setEnabled(false);
        }
        String gsonData = gson.toJson(rbs);
        edit.putString("gson", gsonData);
        edit.commit();
    }

    /**
     * 展示所有网络配置 , 提供用户选择
     */
    private void initData() {
        // Runs on every onResume. If "nowWifi" is empty, mWifi keeps its earlier value (null on
        // first run) and that value is given to the list.
        String nowWifi = PreferenceUtil.getString("nowWifi", "");
        if (nowWifi != null && !(nowWifi.length() == 0)) {
            mWifi = new WifiAdapter(this);
        }
        mWifiList.setAdapter(mWifi);
    }

    private void initEvent() {
        mWifiChakan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between plain text and password input. Any other input type, such as one
                // set in the layout, switches to plain text first.
                if (mWifiPwd.getInputType() != (InputType.TYPE_CLASS_TEXT)) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String etWifiName = mWifiName.getText().toString();
                String etWifiPwd = mWifiPwd.getText().toString();
                // Both fields must be non-empty and the password must be at least 8 characters.
                // Example: "abc1234" (7 characters) is rejected with a toast.
                if(TextUtils.isEmpty(etWifiName) || TextUtils.isEmpty(etWifiPwd) || (etWifiPwd.length() < 8)){
                    showToast(getString(R.string.pls_check_length));
                    return;
                }
                // An existing entry with the same name is dropped, its name through DataService
                // and its password at the same index, so the new pair replaces it.
                for (int i = 0;i<rbs.size();i++){
                   if(rbs.get(i).getName().equals(etWifiName)){
                       rbs.get(i).getPass();
                       String name = rbs.get(i).getName();
                       DataService.INSTANCE.removeItemByName(arrays, name);
                       arrayPass.remove(i);
                   }
               }
                rbs.clear();
                // The new pair is appended last, which is why the stored selection below is
                // arrays.size()-1.
                arrays.add(etWifiName);
                arrayPass.add(etWifiPwd);
                for(int i = 0;i<arrays.size();i++){
                    ResponseTtModel rstm = new ResponseTtModel();
                    rstm.setName(arrays.get(i));
                    rstm.setPass(arrayPass.get(i));
                    rbs.add(rstm);
                }
                String gsonData = gson.toJson(rbs);

                // The pair is also saved under "wifiname"/"wifipwd" and returned to the caller
                // with result code 1 and isItemclicked false.
                PreferenceUtil.commitString("wifiname", etWifiName);
                PreferenceUtil.commitString("wifipwd", etWifiPwd);
                Intent intent = new Intent();
                intent.putExtra("wifiname", etWifiName);
                intent.putExtra("wifipwd", etWifiPwd);
                intent.putExtra("isItemclicked",false);
                setResult(1, intent);
                // finish() only schedules the close, so the preference writes after it still run
                // in this handler.
                finish();
                edit.putString("gson",gsonData);
                edit.putInt("recentlyChoosePosition",arrays.size()-1);
                edit.commit();
                clearData.setEnabled(true);
                clearData.setText(R.string.clear_wifi);
            }
        });
        mWifiSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //开始扫描
                mWifiManager.startScan();
                //得到扫描结果
                List<ScanResult> results = mWifiManager.getScanResults();
                List<String> mBundle = new ArrayList<>();
                //把SSID装进list集合
                for (ScanResult result : results) {
                    mBundle.add(result.SSID);
                }
                Intent intent = new Intent(DeviceWifiActivity.this, DeviceWifiDetailActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, which makes the cast valid; request code 0 routes the
                // chosen name back to onActivityResult.
                bundle.putSerializable("mBundle", (Serializable) mBundle);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() removes every key in this preferences file, and the in-memory lists and
                // adapter are emptied only if the commit reports success.
                if(edit.clear().commit()){
                    showToast(getString(R.string.record_cleared));
                    arrays.clear();
                    arrayPass.clear();
                    rbs.clear();
                    mDataAdapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    clearData.setText(getString(R.string.record_empty));
                    clearData.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cast holds because initView creates list as an ArrayList.
        PreferenceUtil.saveArrayList((ArrayList<String>) list, "wifi");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 does nothing in this switch and is handled by the check below; code 1 with
        // RESULT_OK calls isNext.
        switch (requestCode) {
            case REQUEST_ENABLE_WIFI:
                break;

            case REQUEST_ENABLE_BT:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        isNext();
                        break;
                }
                break;
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Puts the SSID chosen in the picker into the name field and empties the password
                // field.
                String name = data.getStringExtra("name");
                mWifiName.setText(name);
                mWifiPwd.setText("");
            }
        }
    }

    /**
     * Reached only from a successful REQUEST_ENABLE_BT result. It either records the typed pair in
     * the "nowWifi" list or opens BluetoothUi with stored credentials.
     */
    private void isNext() {
        String wifiName = mWifiName.getText().toString().trim();
        String wifiPwd = mWifiPwd.getText().toString().trim();
        if (TextUtils.isEmpty(wifiName) && wifiName.contains(" ")) {
            MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifiname));
            return;
        } else if (TextUtils.isEmpty(wifiPwd) && wifiPwd.contains(" ") && wifiPwd.length() <= 8) {
            MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifipwd));
            return;
        }
        final String nowWifi = PreferenceUtil.getString("nowWifi", "");

        if (nowWifi != null) {
            // With a name of 8+ password characters, a known name just becomes "nowWifi"; a new
            // name is added to list and its password is stored under the name as key.
            if (wifiName.length() != 0) {
                if (wifiPwd.length() < 8) {
                    MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifipwdlong));
                } else {
                    if (list.contains(wifiName)) {
                        PreferenceUtil.commitString("nowWifi", wifiName);
                        mWifi.notifyDataSetChanged();
                    } else {
                        if (!list.contains(wifiName)) {
                            list.add(wifiName);
                        }
                        PreferenceUtil.commitString(wifiName, wifiPwd);
                        PreferenceUtil.commitString("nowWifi", wifiName);
                    }
                }
            } else {
                // An empty name field sends the name stored in "nowWifi" and the password stored
                // under that name.
                final String name = PreferenceUtil.getString("nowWifi", "");
                final String pwd = PreferenceUtil.getString(name, "");
                Intent intent = new Intent(DeviceWifiActivity.this, BluetoothUi.class);
                intent.putExtra("wifiname", name);
                intent.putExtra("wifipwd", pwd);
                startActivity(intent);
            }

        } else {
            // Requires both fields, stores "nowWifi", shows the saved-list panel and passes the
            // typed values to BluetoothUi.
            if (wifiName.length() == 0) {
                MyPrint.toast(this, getString(R.string.guideview2_edit_wifiname));
                return;
            } else if (wifiPwd.length() == 0) {
                MyPrint.toast(this, getString(R.string.wifiactivity_edit_wifipwd));
                return;
            } else {
                PreferenceUtil.commitString("nowWifi", wifiName);
                Intent intent = new Intent(DeviceWifiActivity.this, BluetoothUi.class);
                intent.putExtra("wifiname", wifiName);
                intent.putExtra("wifipwd", wifiPwd);
                rlRy.setVisibility(View.VISIBLE);
                startActivity(intent);
            }
        }
    }

    /**
     * Appends the non-empty values stored under "wifi1" to "wifi3" to list without checking for
     * duplicates, then redraws if the adapter exists.
     */
    private void Update() {
        String str1 = PreferenceUtil.getString("wifi1", "");
        String str2 = PreferenceUtil.getString("wifi2", "");
        String str3 = PreferenceUtil.getString("wifi3", "");
        if (str1 != null && !(str1.length() == 0)) {
            list.add(str1);
        }
        if (str2 != null && !(str2.length() == 0)) {
            list.add(str2);
        }
        if (str3 != null && !(str3.length() == 0)) {
            list.add(str3);
        }
        if (mWifi != null) {
            mWifi.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // This runs after initView, so a non-blank "nowWifi" replaces the values restored from the
        // JSON list.
        if (isFirst == 1) {
            String nowWifi = PreferenceUtil.getString("nowWifi", "");
            String nowWifipwd = PreferenceUtil.getString(nowWifi, "");
            if (nowWifi != null && !(nowWifi.trim().length() == 0)) {
                mWifiName.setText(nowWifi);
                mWifiPwd.setText(nowWifipwd);
            }
            isFirst = 0;
        }
    }

    /**
     * Backs the older list with list. Each row shows a name, a delete button and a check mark when
     * the name equals "nowWifi".
     */
    class WifiAdapter extends BaseAdapter {
        private Toast mToast;

        public WifiAdapter(Context mContext) {
            this.mContext = mContext;
        }

        Context mContext;

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (list != null) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (list != null) {
                return position;
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when none is recycled and caches its child views in the tag for
            // reuse.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.yy_item_adapter_choosewifi, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.wifi_name = (TextView) convertView.findViewById(R.id.net_wifi_name);
                holder.front = (RelativeLayout) convertView.findViewById(R.id.front);
                holder.net_wifi_choose = (ImageView) convertView.findViewById(R.id.iv_choose_wifi);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Listeners are reattached on every bind because a recycled row may now show another
            // position, and each one captures that position.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes only the name from list; the password stored under that name stays.
                    list.remove(position);
                    mWifi.notifyDataSetChanged();
                }
            });

            holder.front.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String pass = PreferenceUtil.getString(list.get(position), "");
                    mWifiName.setText(list.get(position));
                    mWifiPwd.setText(pass);
                    PreferenceUtil.commitString("nowWifi", list.get(position));
                    mWifi.notifyDataSetChanged();
                }
            });
            holder.wifi_name.setText(list.get(position));
            // The check mark is recomputed from "nowWifi" on each bind, so notifyDataSetChanged
            // after a selection moves it.
            String wifiName = PreferenceUtil.getString("nowWifi", "");

            if (list.get(position).equals(wifiName)) {
                holder.net_wifi_choose.setVisibility(View.VISIBLE);
            } else {
                holder.net_wifi_choose.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView wifi_name;
            RelativeLayout front;
            ImageView net_wifi_choose;
            Button btnDelete;
        }
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addItems(ArrayList<ResponseTtModel> list) {
        mDataAdapter.addAll(list);
        // Counts rows added since the last reset of mCurrentCounter.
        mCurrentCounter += list.size();
    }

    private void requestData() {
        // After a 100 ms pause on a pool thread, connectivity is checked and -1 (connected) or -3
        // is posted, so the adapter is touched only on the main thread. An interrupt only prints
        // and continues.
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (NetBroadcastReceiverUtils.isConnectedToInternet(DeviceWifiActivity.this)) {
                    mHandler.sendEmptyMessage(-1);
                } else {
                    mHandler.sendEmptyMessage(-3);//对应请求失败
                }
            }
        });
    }

    private class PreviewHandler extends Handler {
        private WeakReference<DeviceWifiActivity> ref;

        PreviewHandler(DeviceWifiActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceWifiActivity activity = ref.get();
            // Messages arriving after the activity is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    ArrayList<ResponseTtModel> newList = new ArrayList<>();
                    if(activity.isRefresh){
                        activity.mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    int currentSize = activity.mDataAdapter.getItemCount();
                    for (int i = 0; i < rbs.size(); i++) {
                        // Neither value changes inside the loop, so the result is all or nothing.
                        // Example: empty adapter and 10 saved entries copies all 10; 70 saved
                        // entries copies none.
                        if (rbs.size() + currentSize >= TOTAL_COUNTER) {
                            break;
                        }
                        ResponseTtModel rttm = new ResponseTtModel();
                        // Copies are made, so adapter rows are separate objects from the entries
                        // in rbs.
                        rttm.name = rbs.get(i).getName();
                        rttm.pass = rbs.get(i).getPass();
                        newList.add(rttm);
                    }
                    activity.addItems(newList);
                    // Ends the list's refresh state before redrawing.
                    activity.mRecyclerView.refreshComplete(0);
                    activity.notifyDataSetChanged();
                    break;

                case -2:
                    activity.notifyDataSetChanged();
                    break;

                // Without a connection the refresh ends with no rows added, so saved entries
                // appear only when connected.
                case -3:
                    activity.mRecyclerView.refreshComplete(0);
                    activity.notifyDataSetChanged();
                    break;
            }
        }

    }
}
