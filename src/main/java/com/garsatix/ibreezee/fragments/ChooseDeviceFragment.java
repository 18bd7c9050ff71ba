/*
 * Shows the account's devices in a pull-to-refresh list and lets the user pick one. loadData asks
 * the server for the device list. On success it parses device_list on a pool thread into
 * SleepDevice objects, which go into the guardian and the static mDevices. It then posts message
 * 1, and the main-thread handler rebuilds the adapter rows from the guardian's list. Every server
 * reply also posts message 2 to stop the refresh indicator. Tapping a row records its MAC in
 * MainActivity.device, broadcasts "ChooseDevice" and closes the host activity.
 */
package com.garsatix.ibreezee.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDeviceFragment extends Fragment {

    /**
     * Wrapped by mLRecyclerViewAdapter; the wrapper, not deviceAdapter, is what the view holds, so
     * changes are announced through the wrapper.
     */
    private LRecyclerView mRecyclerView;
    private MyCustomAdapter deviceAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not applied; the list view is kept
        // for initData, which runs later.
        View view = inflater.inflate(R.layout.choose_device_look,null);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.realtime_devicelist);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here rather than in onCreateView because it needs getActivity() for the
        // adapter and layout manager, and mRecyclerView must already exist.
        initData();
    }

    private void initData() {
        deviceAdapter = new MyCustomAdapter(this.getActivity());
        // The wrapper adds the refresh header and load-more footer around deviceAdapter's rows.
        mLRecyclerViewAdapter=new LRecyclerViewAdapter(deviceAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.mipmap.base_refresh_head_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // A pull clears the rows, then starts a fresh request; the handler's messages end the
        // refresh.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the rows straight away; message 1 replaces them once the new list
                // arrives.
                deviceAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // The first load runs without clearing, since the adapter starts empty.
        loadData();
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper; the network
     * callbacks and the pool task post here to touch views. Message 1 refills rows from the
     * guardian's list, and message 2 only ends the refresh. On success both arrive, 2 first and
     * then 1 once parsing ends.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    deviceAdapter.clear();
                    // Rows come from MApplication.getGuardian().getDeviceList(), which loadData's
                    // task set just before posting message 1, not from mDevices.
                    deviceAdapter.addAll(MApplication.getGuardian().getDeviceList());
                    mRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extra named "devicename" carries whatever is passed as mac; the row click passes the
     * Bluetooth name there, and the device config as a string in "device_type".
     */
    private void SendBroadCast(String action,String mac,String device_type){
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("devicename", mac);
        intent.putExtra("device_type", device_type);
        this.getActivity().sendBroadcast(intent);
    }

    /**
     * Static, so it is shared by every instance of this fragment; it is cleared and refilled on
     * the pool thread.
     */
    public static List<SleepDevice> mDevices = new ArrayList<>();
    private void loadData(){
        HttpRestClient.getDeviceList(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Sent before the result code is even checked, so the spinner stops on any reply;
                // the rows change only when message 1 follows.
                handler.sendEmptyMessage(2);
                String resultcode = "";
                try {
                    // If the key is missing, resultcode stays "" and that is what checkResultCode
                    // receives.
                    resultcode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is parsed only when MyPrint.checkResultCode accepts the code; otherwise
                // the server's error_msg is shown as a toast and the rows stay as they were.
                if (MyPrint.checkResultCode(getActivity(), resultcode)){
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getJSONArray throws when device_list is missing; the catch below
                                // then skips message 1, so after a pull the list stays empty.
                                JSONArray jsonArray = response.getJSONArray("device_list");
                                if(jsonArray!=null){
                                    // mDevices is emptied before parsing, so if parseArray throws,
                                    // mDevices stays empty while the guardian keeps its old list.
                                    mDevices.clear();
                                    List<SleepDevice> decivelist = JSON.parseArray(jsonArray.toString(), SleepDevice.class);
                                    MApplication.getGuardian().setDeviceList(decivelist);
                                    MyPrint.print("deviceList...." + jsonArray.toString());
                                    mDevices.addAll(decivelist);
                                    handler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Parsing runs on the pool thread so the main thread is not blocked; only the
                    // handler touches views afterwards.
                    ThreadPoolFactory.getmNormalThread().submitTask(runnable);
                }else {
                    try {
                        String errormsg = response.getString("error_msg");
                        MyPrint.toast(getActivity(), errormsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both failure overloads just end the refresh; after a pull the rows stay empty
            // because onRefresh already cleared them.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Inner, not static, so it can call SendBroadCast and getActivity() on the fragment. Each row
     * is bound from mDataList, which the handler fills.
     */
    public class MyCustomAdapter extends ListBaseAdapter<SleepDevice> {

        public MyCustomAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.popview_device_item;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            final RoundImageView head = holder.getView(R.id.ivPopHead);
            final RelativeLayout device = holder.getView(R.id.device);
            final TextView name = holder.getView(R.id.tvPopName);
            final TextView mac = holder.getView(R.id.tvPopmac);
            final ImageView status = holder.getView(R.id.ivPopStatus);
            // position indexes deviceAdapter's own data, which the wrapper's header has already
            // been subtracted from.
            final SleepDevice deviceBean = mDataList.get(position);
            if(deviceBean!=null) {
                int deviceConfig = deviceBean.getDeviceConfig();

                // The icon is chosen by device config: 1 gives ic_bluetooth, 3 gives ic_gprs, 5
                // gives ic_nb, and any other value, such as 2, falls to ic_wifi.
                if (1==deviceConfig){
                    head.setImageResource(R.drawable.ic_bluetooth);
                }else if (3==deviceConfig){
                    head.setImageResource(R.drawable.ic_gprs);
                }else if (5==deviceConfig){
                    head.setImageResource(R.drawable.ic_nb);
                }else {
                    head.setImageResource(R.drawable.ic_wifi);
                }
                // A non-empty nickname is appended in brackets: Bluetooth name "B1" with nickname
                // "Bed" shows "B1(Bed)"; an empty nickname shows just "B1".
                if (!"".equals(deviceBean.getNickname())){
                    name.setText(deviceBean.getBluetoothName()+"("+deviceBean.getNickname()+")");
                }else{
                    name.setText(deviceBean.getBluetoothName());
                }
                mac.setText(deviceBean.getDeviceMac());
            }


            // Only the row whose MAC equals the current MainActivity.device gets the location
            // marker; every other row hides it, which also clears markers left on recycled
            // holders.
            if (MainActivity.device.equals(deviceBean.getDeviceMac())){
                status.setImageResource(R.drawable.ic_location);
                status.setVisibility(View.VISIBLE);
            }else{
                status.setVisibility(View.GONE);
            }

            device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static selection is written before the broadcast goes out and the
                    // activity finishes.
                    MainActivity.device = deviceBean.getDeviceMac();
                    SendBroadCast("ChooseDevice",deviceBean.getBluetoothName(),String.valueOf(deviceBean.getDeviceConfig()));
                    getActivity().finish();
                    // Must follow finish() to replace the default exit animation with the zoom
                    // pair.
                    getActivity().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
                }
            });
        }


    }

}
