/*
 * First guide screen: on creation it registers a receiver for the "finish_guide" action, then asks
 * the server for the device list. The reply fills the application-wide guardian with devices and
 * sub-users, and a handler sets the static isfirstlogin to 1 when the device list is non-empty and
 * 0 when it is empty. The Next button opens GuideView1. The skip label opens MainActivity, saves
 * isfirstlogin as 1 in preferences, and broadcasts "finish_guide", which finishes this activity
 * through its own receiver; onDestroy unregisters that receiver.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.guide_view)
public class GuideView extends Activity {

    @ViewInject(R.id.guide4_btn)
    private Button mBtn;
    @ViewInject(R.id.jump_over)
    private TextView mJumpOver;
    /**
     * Static, so it is shared across instances; it keeps its old value if the request fails, the
     * result check fails, or parsing throws before a message is sent.
     */
    public static int isfirstlogin;
    private GuideBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Sets the layout and fills mBtn and mJumpOver; initEvent dereferences both, so it must
        // run after this.
        x.view().inject(this);
        AcceptBroadCast("finish_guide");
        UIUtils.setDaoHangLan(this,this);
        init();
        initEvent();
    }

    private void init(){
        getDeviceList();
    }

    public void getDeviceList(){
        HttpRestClient.getDeviceList(new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If "resultcode" is missing, the exception is printed and the empty string goes
                // to the check.
                String reco = "";
                try {
                    reco = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(GuideView.this, reco)) {
                    try {
                        JSONArray arr = response.getJSONArray("device_list");
                        if (arr != null) {
                            List<SleepDevice> eqList = JSON.parseArray(arr.toString(), SleepDevice.class);
                            if (eqList.size() != 0){
                                // Posted through deviceQueryHandler, so isfirstlogin changes in a
                                // later main-thread message, not inside this callback.
                                deviceQueryHandler.sendEmptyMessage(1);//说明有设备列表
                            }else {
                                deviceQueryHandler.sendEmptyMessage(0);
                            }
                            // Stored even when the list is empty, so the guardian holds an empty
                            // device list in that case.
                            MApplication.getGuardian().setDeviceList(eqList);
                            // A missing "user_list" makes org.json throw here; the catch below
                            // then skips the sub-users while the devices stay stored.
                            arr = response.getJSONArray("user_list");
                            if (arr != null) {

                                JSONObject json;
                                List<User> conUserList = new ArrayList<>();
                                User dbUser;
                                for (int index = 0; index < arr.length(); ++index) {
                                    json = (JSONObject) arr.get(index);
                                    dbUser = new User();
                                    dbUser.setAvatar(json.getString("avatar"));
                                    dbUser.setAccount(json.getString("phone"));
                                    dbUser.setNickname(json.getString("nickname"));
                                    dbUser.setUsername(json.getString("username"));
                                    dbUser.setRemark(json.getString("remark"));
                                    dbUser.setAvatar(json.getString("avatar"));
                                    // Empty strings become 0: "age":"" gives 0 and "age":"35"
                                    // gives 35. A non-numeric value throws NumberFormatException,
                                    // which ends the loop, so setSubUsers is not called for this
                                    // reply.
                                    dbUser.setAge(Integer.parseInt(json.getString("age").length() == 0 ? "0" : json.getString("age")));
                                    dbUser.setWeight(Integer.parseInt(json.getString("weight").length() == 0 ? "0" : json.getString("weight")));
                                    dbUser.setHeight(Integer.parseInt(json.getString("height").length() == 0 ? "0" : json.getString("height")));
                                    dbUser.setUid(json.getString("user_id"));
                                    conUserList.add(dbUser);
                                }
                                MApplication.getGuardian().setSubUsers(conUserList);
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        // If "error_msg" is missing, the exception is printed and no toast
                        // appears.
                        String msg = response.getString("error_msg");
                        MyPrint.toast(GuideView.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Created during field initialisation, so the handler binds to the looper of the thread that
     * constructs the activity.
     */
    private Handler deviceQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 0 and 1 are sent by getDeviceList; any other value leaves isfirstlogin
            // unchanged.
            switch (msg.what) {
                case 0:
                    isfirstlogin = 0;
                    break;
                case 1:
                    isfirstlogin = 1;
                    break;
            }
        }
    };
    private void initEvent(){
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open behind the next one until a "finish_guide" broadcast
                // arrives.
                startActivity(new Intent(GuideView.this, GuideView1.class));
            }
        });

        mJumpOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideView.this, MainActivity.class));
                PreferenceUtil.commitInt("isfirstlogin", 1);
                // Uses the action string registered in onCreate, so this activity's receiver
                // finishes it, as it would any other screen registered for that action.
                BroadCastUtils.sendBroadCast("finish_guide");
            }
        });
    }

    private void AcceptBroadCast(String action) {
        // Reuses the existing receiver when one has already been created.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new GuideBroadcastReceiver();
        }
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(action);
        registerReceiver(mBroadcastReceiver, intFilter);
    }
    /**
     * 内部类实现广播接收者
     */
    private class GuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes regardless of the intent's extras; the filter already limits delivery to
            // the registered action.
            GuideView.this.finish();

        }
    }
}
