/*
 * A post-pairing guide screen that receives a device's id, mac and blue name from the starting
 * intent and lets the user choose who the device is for. One button hands the device id to
 * UserAddActivity, the "myself" button posts the device to the server and then records the
 * returned user and guardian locally, and the skip link goes straight to MainActivity. Each path
 * that finishes the guide goes through the "finish_guide" broadcast, which this activity registers
 * for in init and unregisters in onDestroy. On a successful server reply, the flow ends through
 * connUserHandler, which opens MainActivity and sets the isfirstlogin preference to 1.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @des 3新手指导页
 */
@ContentView(R.layout.guide_view3)
public class GuideView3 extends Activity {

    /**
     * Bound by the xUtils inject call in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.guide7_btn)
    private Button mBtn;
    @ViewInject(R.id.guide7_btn1)
    private Button mBtn1;
    @ViewInject(R.id.jump_over)
    private TextView mJumpOver;
    /**
     * Created and registered in init and unregistered in onDestroy, so its life matches the
     * activity's; all it does on receipt is finish.
     */
    private GuideBroadcastReceiver mBroadcastReceiver;
    private String device_id;
    private String mac, blueName;
    /**
     * Static, so it is shared by every instance; this file only reads it, sending the empty string
     * unless other code has set it.
     */
    public static String user_id = "";//用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, and the inject call below sets it from
        // @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Sets the layout and fills the @ViewInject fields, so initEvent has to come after it or
        // the listeners would be set on null buttons.
        x.view().inject(this);
        UIUtils.setDaoHangLan(this, this);
        init();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in init during onCreate, so the receiver is always
        // registered at this point.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void init() {
        Intent intent = getIntent();
        // Any missing extra arrives as null; device_id is forwarded to UserAddActivity and to the
        // server request.
        device_id = intent.getStringExtra("device_id");
        mac = intent.getStringExtra("mac");
        blueName = intent.getStringExtra("blueName");
        MyPrint.print("device_id..." + device_id + "..." + mac + "..." + blueName);
        // Any screen that broadcasts "finish_guide" closes this one, including this activity
        // itself when it sends that broadcast.
        AcceptBroadCast("finish_guide");
    }

    private void initEvent() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideView3.this, UserAddActivity.class);
                intent.putExtra("device_id", device_id);
                startActivity(intent);
                // Removes this screen from the back stack, so backing out of UserAddActivity does
                // not return here.
                finish();
            }
        });
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyselfUsed();//自己用
            }
        });
        mJumpOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//跳过
                // No finish call is made here; the broadcast below reaches this activity's own
                // receiver, which finishes it along with any other screen listening for
                // "finish_guide".
                startActivity(new Intent(GuideView3.this, MainActivity.class));
                PreferenceUtil.commitInt("isfirstlogin", 1);
                BroadCastUtils.sendBroadCast("finish_guide");
            }
        });
    }

    /**
     * 自己用跳转
     */
    private void MyselfUsed() {
        MyPrint.print("MyselfUsed..." + device_id + "..." + user_id + "..." + MApplication.getmGuanli().getGuardian_id());
        RequestParams params = new RequestParams();
        params.put("device_id", device_id);
        // The myself flag set to 1 asks the server to create the user for this device and link the
        // device to the current guardian.
        params.put("myself", 1);
        params.put("user_id", user_id);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        HttpRestClient.post("user/createUserAndRelativeDevice", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // This handles a non-JSON failure body; the JSON-body failure below only calls
                // super, so the user sees no message in that case.
                MyPrint.toast(GuideView3.this, getString(R.string.adduser_servererror));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("添加用户" + device_id + "  statuscode  " + statusCode + " response..." + response.toString());
                try {
                    // A missing resultcode throws to the outer catch, and a code rejected by
                    // checkResultCode returns early; in both cases the guide stays open.
                    String resultcode = response.getString("resultcode");
                    if (!MyPrint.checkResultCode(GuideView3.this, resultcode)) {
                        return;
                    }
                    try {
                        JSONObject userJson = response.getJSONObject("user");
                        User user = new User();
                        MyPrint.print("添加用户3");
                        user.setSex(userJson.getString("sex"));
                        user.setAccount(userJson.getString("phone"));
                        user.setNickname(userJson.getString("nickname"));
                        user.setUid(userJson.getString("user_id"));
                        user.setBirdthday(userJson.getString("birthday"));
                        user.setAvatar(userJson.getString("avatar"));
                        user.setSex(userJson.getString("sex"));
                        // An empty string is replaced with "0" before parsing, so "" gives 0 and
                        // "65" gives 65; a non-numeric value throws NumberFormatException, which
                        // neither catch handles.
                        user.setWeight(Integer.parseInt(userJson.getString("weight").length() == 0 ? "0" : userJson.getString("weight")));
                        user.setHeight(Integer.parseInt(userJson.getString("height").length() == 0 ? "0" : userJson.getString("height")));
                        MyPrint.print("添加用户2");
                        Guandian currentGuardian = MApplication.getGuardian();
                        // The guardian is flagged as having a sub-user and then both it and the
                        // new user are saved to storage and to MApplication.
                        currentGuardian.setHasSubUser(true);
                        Utils.saveCurrentUser(GuideView3.this, user);
                        MApplication.setGuanLi(currentGuardian);
                        MApplication.setCurrentUser(user);
                        MyPrint.print("添加用户1..." + user.toString());
                        Utils.saveUserInfo(GuideView3.this, currentGuardian);
                        MyPrint.print("添加用户1");
                    } catch (JSONException e) {
                    }
                    // Reached even if reading the user object failed, because the inner catch
                    // swallows that error, so the guide still ends after a good resultcode.
                    connUserHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built as a field during construction on the main thread, so its messages are handled there;
     * only what == 0 is acted on.
     */
    Handler connUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // This broadcast also fires this activity's own receiver, so finish may be reached
                // twice.
                BroadCastUtils.sendBroadCast("finish_guide");
                Intent intent = new Intent(GuideView3.this, MainActivity.class);
                startActivity(intent);
                PreferenceUtil.commitInt("isfirstlogin", 1);
                finish();
            }
        }
    };

    private void AcceptBroadCast(String result) {
        // The same receiver object is reused across calls; each call registers it for one more
        // action.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new GuideBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(result);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private class GuideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void shareDeviceToUser(String id) {
        HttpRestClient.shareDeviceToUser(id, MApplication
                .getGuardian().getGuardian_id(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure forms show a toast and still end the guide through connUserHandler.
                MyPrint.toast(GuideView3.this, getString(R.string.ass_user_failed));
                connUserHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(GuideView3.this, getString(R.string.ass_user_failed));
                connUserHandler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String errorCode = "";
                MyPrint.print("response...262626262" + response.toString());
                try {
                    errorCode = response.getString("resultcode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A rejected result shows the server's error_msg and keeps the guide open; only an
                // accepted result stores 0 under "0guanlianuser" and moves on.
                if (!MyPrint.checkResultCode(GuideView3.this, errorCode)) {
                    try {
                        String error = response.getString("error_msg");
                        MyPrint.toast(GuideView3.this, error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    MyPrint.toast(GuideView3.this, getString(R.string.guideview3_associatedusers));
                    PreferenceUtil.commitInt("0guanlianuser", 0);
                    connUserHandler.sendEmptyMessage(0);
                }
            }
        });
    }

}
