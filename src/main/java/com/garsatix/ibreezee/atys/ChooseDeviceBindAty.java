/*
 * Shows the account's devices, fetched from the server, and shares a tapped device with the user
 * whose id arrived in the launching Intent. initView fills mUser with the guardian's sub-users,
 * attaches DeviceListAdapter to mDevices and calls loadData, while initEvent wires the back button
 * and the row taps. Each row names the sub-user whose uid matches the device's userId. After a
 * successful share, the device MAC goes into UserDetailsAtivity.deviceMac and the list is fetched
 * again, so the row shows its new owner.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.choose_device_bind_ui)
public class ChooseDeviceBindAty extends SwipeActivity  {

    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;
    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;
    // 头标题的标题内容
    @ViewInject(R.id.anTvTitle)
    private TextView anTvTitle;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;
    /**
     * Id of the user to share with, read from the "uid" extra and sent with every share request;
     * it is null if the extra is absent.
     */
    private String uid;

    @Override
    public void initView() {
        // Binds the @ViewInject fields, so it must run before any of them is touched below.
        x.view().inject(this);
        anTvTitle.setText(getString(R.string.devicebindaty_add_device));
        anLlRight.setVisibility(View.GONE);
        anTvBack.setVisibility(View.GONE);
        uid = getIntent().getStringExtra("uid");
        // If the guardian has no sub-users, mUser stays empty and every row shows the
        // not-configured text.
        if(MApplication.getGuardian().getSubUsers()!=null){

            mUser.addAll(MApplication.getGuardian().getSubUsers());
        }
        mDeviceList = (ListView) findViewById(R.id.device_list);
        // The adapter is created before loadData, whose callback calls
        // adapter.notifyDataSetChanged.
        adapter=new DeviceListAdapter();
        mDeviceList.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tap position indexes mDevices directly, the same list that getCount and
                // getItem read.
                SleepDevice device = mDevices.get(position);
                String deviceId = String.valueOf(device.getDeviceId());
                String deviceMac=device.getDeviceMac();
                shareDeviceToUser(deviceId,deviceMac);
            }

        });

    }

    /**
     * deviceMAC is final because the anonymous callback reads it once the request returns.
     */
    private void shareDeviceToUser(String deviceId,final String deviceMAC) {
        // Without a network the user only gets a toast and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(ChooseDeviceBindAty.this)) {
            MyPrint.toast(this, getString(R.string.realtimefragment_out_net));
            return;
        }
        HttpRestClient.shareDeviceToUser(deviceId, uid, new JsonHttpResponseHandler() {
            // Both onFailure overloads, for a plain-text body and for a JSON body, show the same
            // toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(ChooseDeviceBindAty.this, getString(R.string.login_lost));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(ChooseDeviceBindAty.this, getString(R.string.login_lost));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("resultCode...mmm" + response.toString());

                // If "resultcode" is missing, the empty default is what checkResultCode receives.
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(ChooseDeviceBindAty.this, resultCode)) {
                    // The MAC is stored in a static field of UserDetailsAtivity before the list
                    // reload starts.
                    UserDetailsAtivity.deviceMac=deviceMAC;
                    loadData();

                }else{
                    // When "error_msg" is missing too, only the stack trace is printed and the
                    // user sees nothing.
                    try {
                        String errorMsg = response.getString("error_msg");
                        MyPrint.toast(ChooseDeviceBindAty.this, errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private ListView mDeviceList;
    /**
     * Filled once in initView and only read afterwards, to turn a device's userId into a display
     * name.
     */
    private List<User> mUser = new ArrayList<User>();
    /**
     * Replaced with a new list by each successful load rather than refilled; the adapter reads
     * this field on every call, so it sees the replacement.
     */
    private List<SleepDevice> mDevices=new ArrayList<>();
    private DeviceListAdapter adapter;

    class DeviceListAdapter extends BaseAdapter {
        private SparseBooleanArray isSelected;
        private int choosePostion = -1;

        public DeviceListAdapter() {
            isSelected = new SparseBooleanArray();
            initSelected();
        }

        private void initSelected() {

        }

        private SparseBooleanArray getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelection(int postion) {
            choosePostion = postion;
        }

        /**
         * Rows are recycled: a new view is inflated only when convertView is null, otherwise the
         * ViewHolder stored in its tag is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(ChooseDeviceBindAty.this,
                        R.layout.yy_item_devicelist, null);
                holder.iv=(ImageView)view.findViewById(R.id.ivDeviceListImage);
                holder.name = (TextView) view
                        .findViewById(R.id.device_list_username);
                holder.device_name = (TextView) view.findViewById(R.id.tvDeviceItemMac);
                holder.tvChoose=(TextView)view.findViewById(R.id.tvDeviceName);
                holder.ivIcon=(ImageView)view.findViewById(R.id.right_icon);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Both views are hidden on every bind because a recycled row keeps whatever state it
            // had before; tvChoose still gets the MAC text.
            holder.tvChoose.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.GONE);
            holder.device_name.setText(mDevices.get(position).getBluetoothName());
            holder.tvChoose.setText(mDevices.get(position).getDeviceMac());
            String userId = mDevices.get(position).getUserId();
            boolean isBind = false;
            String name = "";
            // The loop does not stop at a match, so if several users had the same uid the last one
            // wins. A nickname of "  " trims to "", so the user name is shown instead.
            for (User user : mUser) {
                if (user.getUid().equals(userId)) {
                    isBind = true;
                    name = user.getNickname().trim();
                    if (name.length() == 0) {
                        name = user.getUserName();
                    }
                }
            }

            if (isBind) {
                holder.name.setText(name);
            } else {
                holder.name.setText(getString(R.string.devicelistaty_no_config));
            }
            // deviceConfig picks the icon: 1 gives Bluetooth, 5 gives NB, 3 gives GPRS, and any
            // other value, for example 2 or 0, gives Wi-Fi.
            int deviceType=mDevices.get(position).getDeviceConfig();
            if(1==deviceType){
                holder.iv.setImageResource(R.drawable.ic_bluetooth);
            }else if(5==deviceType){
                holder.iv.setImageResource(R.drawable.ic_nb);
            }else if(3==deviceType){
                holder.iv.setImageResource(R.drawable.ic_gprs);
            }else{
                holder.iv.setImageResource(R.drawable.ic_wifi);
            }
            return view;
        }

        /**
         * Caches a row's child views so getView does not call findViewById again for a recycled
         * row.
         */
        class ViewHolder {
            private TextView name;
            private ImageView iv;
            private ImageView ivIcon;
            private TextView device_name;
            private TextView tvChoose;
            private CheckBox check;
        }
    }
    /**
     * Requests the device list and rebuilds mDevices from the reply; the failure callbacks leave
     * the current list as it is.
     */
    public void loadData() {
        HttpRestClient.getDeviceList(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(ChooseDeviceBindAty.this, getString(R.string.login_lost));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(ChooseDeviceBindAty.this, getString(R.string.login_lost));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultCode = "";
                // The list is emptied and the view refreshed before the reply is checked, so a bad
                // result code or a parse error leaves an empty list on screen.
                mDevices.clear();
                adapter.notifyDataSetChanged();
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(ChooseDeviceBindAty.this, resultCode)) {
                    try {
                        // A missing "device_list" key throws JSONException, which the catch below
                        // swallows, so the list stays empty.
                        JSONArray jsonArray = response.getJSONArray("device_list");
                        if (null != jsonArray) {
                            // fastjson returns a fresh list; the assignment swaps it in without
                            // touching mUser.
                            mDevices = JSON.parseArray(jsonArray.toString(),SleepDevice.class);
                            // The guardian's device list is set to a copy of the list the
                            // adapter shows.
                            MApplication.getGuardian().setDeviceList(new ArrayList<>(mDevices));
                            // Called only after the new list is assigned, so getCount reports its
                            // size.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resultCode.equals(HttpRestClient.LOGINAGAIN)){
                    try {
                        String errorMsg = response.getString("error_msg");
                        Intent intent=new Intent();
                        intent.setAction("loginagain");
                        intent.putExtra("loginagain", errorMsg);
                        sendBroadcast(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }  else {
                    // Any other result code shows the server's "error_msg" as a toast, or only a
                    // stack trace if that key is missing.
                    try {
                        String errorMsg = response.getString("error_msg");
                        MyPrint.toast(ChooseDeviceBindAty.this, errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
