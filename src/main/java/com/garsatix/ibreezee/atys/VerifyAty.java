/*
 * Drives a login screen where the user enters a phone number or email and a one-time verification
 * code. Tapping the get-code button runs getVerify, which requests a code over HTTP. On success it
 * starts a per-second countdown: a pooled worker thread lowers count, and reFreshVerifyCodeHandler
 * updates the button text on the UI thread. Tapping login runs Login and then loadData, which
 * parses the guardian and user records from the response into MApplication and preferences. It
 * then registers the push alias with JPush, retrying on timeout, and opens either MainActivity or
 * GuideView. The two share isGettingVerifyCode, count and num.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jpushdemo.ExampleUtil;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.verify_login_ui)
public class VerifyAty extends BaseAty {

    /**
     * Both are bound to the "user_login" preferences file in onCreate; the single editor is reused
     * by loadData to store pushAlias and isLogin before one commit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * login_edit_phonenum is injected twice: as mPhonenum, a plain View used only for its entry
     * animation, and as mPhoneNum below, the EditText whose text is read.
     */
    @ViewInject(R.id.iconll)
    private View mIcon;
    @ViewInject(R.id.login_edit_phonenum)
    private View mPhonenum;
    @ViewInject(R.id.verify_login_rela_verify)
    private View mVerify;
    @ViewInject(R.id.verify_login_rela_login)
    private View mlogin;
    @ViewInject(R.id.login)
    private Button mLogin;
    @ViewInject(R.id.login_edit_verify)
    private EditText mVerifycode;
    @ViewInject(R.id.get_verify)
    private TextView mGetVerify;
    @ViewInject(R.id.login_edit_phonenum)
    private EditText mPhoneNum;
    @ViewInject(R.id.return_login)
    private RelativeLayout mReturnLogin;
    /**
     * A new dialog is created for each login attempt that gets past validation, replacing the
     * previous reference; disMissHandler and the HTTP callbacks dismiss whichever instance is
     * current.
     */
    private CustomProgressDialog mLoginDialog;
    /**
     * What 6 broadcasts LoginAty.FINISH; every other code dismisses the current login dialog if
     * one exists, which Login uses as a three-second timeout.
     */
    private Handler disMissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                BroadCastUtils.sendBroadCast(LoginAty.FINISH);
            } else {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        }
    };
    private String mVerifyCode;
    private Object verify;
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Runs JPush alias registration on the main looper, both for the first request after login and
     * for delayed retries queued by mAliasCallback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(VerifyAty.this,
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
            }
        }
    };
    /**
     * Result 0 only logs; result 6002 (timeout) reposts the same alias to mHandler after 1000 * 60
     * = 60000 ms, but only while a connection is present; other codes are ignored, so those
     * failures are not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("haha", "...................Set alias success" + alias);
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    Log.d("haha", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (ExampleUtil.isConnected(VerifyAty.this)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initEvent, because the @ContentView layout and all @ViewInject
        // fields are only populated by x.view().inject(this).
        preferences = getSharedPreferences("user_login", MODE_PRIVATE);
        editor = preferences.edit();
        x.view().inject(this);
        initData();
        initEvent();
    }

    /**
     * The three clicks all route to onClick. The form rows slide in from the left with staggered
     * durations: phone row 900 ms, code row 700 ms, login row 500 ms. Meanwhile the icon drops
     * from 600 px above its place over 300 ms.
     */
    private void initEvent() {
        mReturnLogin.setOnClickListener(this);
        mGetVerify.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        Animation animation = AnimationUtils.makeInAnimation(this, true);
        animation.setDuration(500);
        Animation animation2 = AnimationUtils.makeInAnimation(this, true);
        animation2.setDuration(700);
        Animation animation3 = AnimationUtils.makeInAnimation(this, true);
        animation3.setDuration(900);
        mPhonenum.setAnimation(animation3);
        mVerify.setAnimation(animation2);
        mlogin.setAnimation(animation);
        TranslateAnimation translate = new TranslateAnimation(0, 0, -600, 0);
        translate.setDuration(300);
        mIcon.setAnimation(translate);

    }

    /**
     * Dispatches by view id; return_login simply finishes this activity, going back to whatever
     * screen started it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                getVerify();
                break;
            case R.id.login:
                Login();
                break;
            case R.id.return_login:
                finish();
                break;
        }
    }

    /**
     * An empty field only shows a toast. A phone number also needs exactly six characters of code,
     * so "12345" is rejected with a toast. An email address goes straight to the request without
     * that length check. Input that is neither phone nor email gets no feedback here.
     */
    private void Login() {
        String phoneNum = mPhoneNum.getText().toString().trim();
        String verifyCode = mVerifycode.getText().toString().trim();
        if (phoneNum.length() == 0) {
            MyPrint.toast(this, getString(R.string.adduser_edit_phone));
        } else {
            if (Utils.isMobileNO(phoneNum)) {
                if (verifyCode.length() == 6) {
                    mLoginDialog = CustomProgressDialog.createDialog(this);
                    mLoginDialog.setCancelable(true);
                    mLoginDialog.setCanceledOnTouchOutside(false);
                    mLoginDialog.setMessage(getString(R.string.login_logining));
                    mLoginDialog.show();
                    // Dismisses the dialog after 3000 ms even if no response has arrived yet; the
                    // response handlers also dismiss it, so it closes at whichever comes first.
                    disMissHandler.sendEmptyMessageDelayed(0, 3000);
                    // Type "2" is passed to the server together with the entered code in the
                    // password slot of HttpRestClient.login.
                    loadData(phoneNum, verifyCode, "2");
                } else {
                    MyPrint.toast(this, getString(R.string.myprint_verifiy_wrong));
                }
            } else if (Utils.isEmail(phoneNum)) {
                mLoginDialog = CustomProgressDialog.createDialog(this);
                mLoginDialog.setCancelable(true);
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setMessage(getString(R.string.login_logining));
                mLoginDialog.show();
                disMissHandler.sendEmptyMessageDelayed(0, 3000);
                loadData(phoneNum, verifyCode, "2");
            }
        }
    }

    private void loadData(final String username, String password, String type) {
        // Without a network, a toast is shown and no request is made; the dialog already shown by
        // Login is left to the three-second dismiss message.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MyPrint.toast(this, getString(R.string.net_nonet));
            return;
        }
        HttpRestClient.login(username, password, type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mLoginDialog.dismiss();
                // If "resultcode" is missing, the empty default is passed to checkResultCode and
                // never matches "SYS015".
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyPrint.print(response.toString());
                if (MyPrint.checkResultCode(VerifyAty.this, resultCode)) {
                    // SYS015 clears the saved password for this username, whether or not
                    // checkResultCode accepted it.
                    if (resultCode.equals("SYS015")) {
                        Utils.clearUserPassword(VerifyAty.this, username);
                    } else {
                        Guandian guandian = new Guandian();
                        try {
                            JSONObject guardian = response.getJSONObject("guardian");
                            guandian.setPhone(guardian.getString("phone"));
                            guandian.setUserOrgCode(guardian.getString("userOrgCode"));
                            guandian.setPushAlias(guardian.getString("pushAlias"));
                            guandian.setUsername(guardian.getString("username"));
                            guandian.setEmail(guardian.getString("email"));
                            guandian.setGuardian_id(guardian.getString("guardian_id"));


                            // Duplicates are dropped while keeping first-seen order, so
                            // ["a","b","a"] becomes ["a","b"]; a non-string element would throw
                            // ClassCastException, which the JSONException catch below does not
                            // handle.
                            JSONArray jsonArray = guardian.getJSONArray("permissionList");
                            List<String> permissionList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String key = (String) jsonArray.get(i);
                                if (!permissionList.contains(key)) {
                                    permissionList.add(key);
                                }
                            }
                            guandian.setPermissionList(permissionList);

                            // Any exception here sets hasSubUser to false, including a missing
                            // "loginSelfUser" or "observerUser" key or a non-numeric weight,
                            // height or age. The guardian already parsed is still saved and
                            // navigation still happens.
                            try {
                                MyPrint.print("loginuser1" + guardian.getJSONObject("loginSelfUser"));
                                JSONObject masterUserJsonObj = guardian.getJSONObject("loginSelfUser");
                                User masterUser = new User();
                                if (masterUserJsonObj != null) {
                                    masterUser.setBirdthday(masterUserJsonObj.getString("birthday"));
                                    masterUser.setAccount(masterUserJsonObj.getString("phone"));
                                    masterUser.setSex(masterUserJsonObj.getString("sex"));
                                    // An empty string is mapped to "0" before parsing, so "" gives
                                    // 0 and "65" gives 65.
                                    masterUser.setWeight(Integer.parseInt(masterUserJsonObj.getString("weight").length() == 0 ? "0" : masterUserJsonObj.getString("weight")));
                                    masterUser.setNickname(masterUserJsonObj.getString("nickname"));
                                    masterUser.setRemark(masterUserJsonObj.getString("remark"));
                                    masterUser.setAvatar(masterUserJsonObj.getString("avatar"));
                                    masterUser.setHeight(Integer.parseInt(masterUserJsonObj.getString("height").length() == 0 ? "0" : masterUserJsonObj.getString("height")));
                                    masterUser.setAge(Integer.parseInt(masterUserJsonObj.getString("age").length() == 0 ? "0" : masterUserJsonObj.getString("age")));
                                    masterUser.setUid(masterUserJsonObj.getString("user_id"));
                                    // The guardian's own user becomes both master and current; if
                                    // an observerUser follows, it replaces the current user but
                                    // not the master.
                                    MApplication.setMasterUser(masterUser);
                                    MApplication.setCurrentUser(masterUser);
                                    Utils.saveMasterUser(VerifyAty.this, masterUser);
                                }
                                // The observer user is read from the top-level response, not from
                                // the guardian object, and additionally carries guardian_id.
                                JSONObject userJsonObj = response.getJSONObject("observerUser");
                                User user = new User();
                                if (userJsonObj != null) {
                                    user.setBirdthday(userJsonObj.getString("birthday"));
                                    user.setAccount(userJsonObj.getString("phone"));
                                    user.setSex(userJsonObj.getString("sex"));
                                    user.setWeight(Integer.parseInt(userJsonObj.getString("weight").length() == 0 ? "0" : userJsonObj.getString("weight")));
                                    user.setNickname(userJsonObj.getString("nickname"));
                                    user.setRemark(userJsonObj.getString("remark"));
                                    user.setAvatar(userJsonObj.getString("avatar"));
                                    user.setHeight(Integer.parseInt(userJsonObj.getString("height").length() == 0 ? "0" : userJsonObj.getString("height")));
                                    user.setAge(Integer.parseInt(userJsonObj.getString("age").length() == 0 ? "0" : userJsonObj.getString("age")));
                                    user.setUid(userJsonObj.getString("user_id"));
                                    user.setGuardian_id(userJsonObj.getString("guardian_id"));
                                    MApplication.setCurrentUser(user);
                                    Utils.saveCurrentUser(VerifyAty.this, user);
                                }
                                // hasSubUser is false only when both uids are empty strings; a
                                // non-empty uid on either the master or the observer makes it
                                // true.
                                if (user.getUid().length() == 0 && masterUser.getUid().length() == 0) {
                                    guandian.setHasSubUser(false);
                                } else {
                                    guandian.setHasSubUser(true);
                                }
                            } catch (Exception ex) {
                                guandian.setHasSubUser(false);
                            }
                            MApplication.setGuanLi(guandian);
                            // pushAlias and isLogin are staged on the shared editor and written
                            // together by the single commit below.
                            editor.putString("pushAlias", guardian.getString("pushAlias"));
                            Utils.saveUserInfo(VerifyAty.this, guandian);
                            editor.putBoolean("isLogin", true);
                            editor.commit();
                            // Reads back the alias just committed; the default is the same server
                            // value, so both paths yield the guardian's pushAlias.
                            String alias = preferences.getString("pushAlias", guardian.getString("pushAlias"));
                            // Posted instead of calling JPush directly, so the first attempt and
                            // the 60-second retries all go through mHandler's MSG_SET_ALIAS case.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
                            if (guandian.getHasSubUser()) {
                                startActivity(new Intent(VerifyAty.this, MainActivity.class));
                                finish();
                            } else {
                                // -1 means "isfirstlogin" was never stored, so the guide is opened
                                // without finishing, which leaves this screen on the back stack;
                                // otherwise the user goes to MainActivity and this screen closes.
                                if (PreferenceUtil.getInt("isfirstlogin", -1) == -1) {
                                    startActivity(new Intent(VerifyAty.this, GuideView.class));
                                } else {
                                    startActivity(new Intent(VerifyAty.this, MainActivity.class));
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a rejected result the server's error_msg is toasted if present.
                    try {
                        String msg = response.getString("error_msg");
                        MyPrint.toast(VerifyAty.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resultCode.equals("SYS015")) {
                        Utils.clearUserPassword(VerifyAty.this, username);
                    }
                }
            }

            // Both failure overloads only close the dialog; no message is shown to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mLoginDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mLoginDialog.dismiss();
            }
        });
    }
    /**
     * count is written by the worker thread and read by the UI handler, hence volatile; message 1
     * resets it to 60 before each countdown, so its initial value is overwritten.
     */
    private volatile int count = 59;
    /**
     * Set by getVerify before the request so repeated taps don't send a second request, cleared by
     * every failure path and at the end of the countdown, and polled by VerifyCodeCount as its
     * loop condition.
     */
    private volatile boolean isGettingVerifyCode = false;
    /**
     * The number the code was requested for; VerifyCodeCount compares it to the field's current
     * text to detect an edit.
     */
    private String num;
    /**
     * Message 1 starts a countdown after a successful request, message 2 shows one tick, and any
     * other value (0 is used) clears the flag and restores a clickable retry button.
     */
    Handler reFreshVerifyCodeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 先把count的值设置为初值
                count = 60;
                // 把获取验证码按钮上文字设置为60s
                mGetVerify.setText(count + "s");
                // 子线程去判断是否已过60s
                ThreadPoolFactory.getmNormalThread().submitTask(new VerifyCodeCount());
            } else if (msg.what == 2) {
                MyPrint.print("isGettingVerifyCode...1" + count);
                // From 60 the display runs "59s", "58s" … "0s"; the tick that takes count to -1
                // clears the flag and shows the retry text, which ends the worker's loop.
                if (count >= 0) {
                    MyPrint.print("isGettingVerifyCode...2" + count);
                    mGetVerify.setText(count + "s");
                    // If the flag was cleared between the worker's tick and this message, the
                    // retry text overrides the number just set.
                    if (!isGettingVerifyCode) {
                        mGetVerify.setText(getString(R.string.login_get_again));
                    }
                } else {
                    isGettingVerifyCode = false;
                    mGetVerify.setText(getString(R.string.login_get_again));
                }
            } else {
                isGettingVerifyCode = false;
                // 把获取验证码按钮设为可点击
                mGetVerify.setText(getString(R.string.login_get_again));
                mGetVerify.setEnabled(true);
                mGetVerify.setClickable(true);
            }
        }
    };
    /**
     * Loops while isGettingVerifyCode is true, sleeping one second per tick and sending message 2.
     * If the phone field no longer matches num, it clears the flag and sends message 0, so the
     * countdown ends early and the button is reset.
     */
    private class VerifyCodeCount implements Runnable {

        @Override
        public void run() {
            // The field is read once when the task starts, so the comparison with num is made
            // against that snapshot on every pass of the loop.
            String num1 = mPhoneNum.getText().toString().trim();
            while (isGettingVerifyCode) {
                if (num.equals(num1)) {
                    MyPrint.print("isGettingVerifyCode..." + count);
                    try {
                        Thread.sleep(1000);
                        count--;
                        reFreshVerifyCodeHandler.sendEmptyMessage(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {// 手机号码发生变化
                    isGettingVerifyCode = false;
                    reFreshVerifyCodeHandler.sendEmptyMessage(0);
                }
            }
        }

    }

    public void getVerify() {
        // num is stored before validation so that VerifyCodeCount can later compare against the
        // number this request used.
        num = mPhoneNum.getText().toString().trim();
        if (num.length() == 0) {
            MyPrint.toast(this, getString(R.string.adduser_edit_phone));
        } else {
            // Phone and email are both accepted for requesting a code; anything else gets a
            // combined format-error toast.
            if (Utils.isMobileNO(num) || Utils.isEmail(num)) {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    MyPrint.toast(this, getString(R.string.net_nonet));
                    return;
                }
                // The flag is set before the asynchronous request starts, so a second tap during
                // the request or the countdown does nothing.
                if (!isGettingVerifyCode) {
                    isGettingVerifyCode = true;
                    getVeriy(num);
                }

            } else {
                Utils.MyToast(this, getString(R.string.usernameorphone) + getString(R.string.error_tag_gs_empty));
            }
        }
    }
    /**
     * Requests a code with purpose "login". Success sends message 1 to start the countdown. Every
     * error path sends message 0: a rejected result code, unparsable JSON or either HTTP failure.
     * That clears isGettingVerifyCode so the user can request again.
     */
    private String getVeriy(String phone) {
        HttpRestClient.getVeriy(phone, "login", new JsonHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, JSONObject response) {
                super.onSuccess(status, headers, response);
                try {
                    String resultCode = response.getString("resultcode");
                    MyPrint.print("resultCode...1" + resultCode);
                    // Uses the application context from UIUtils for the check and toasts rather
                    // than the activity.
                    if (MyPrint.checkResultCode(UIUtils.getContext(), resultCode)) {
                        MyPrint.toast(UIUtils.getContext(), getString(R.string.registeraty_verify_succeed));
                        reFreshVerifyCodeHandler.sendEmptyMessage(1);
                    } else {
                        try {
                            String msg = response.getString("error_msg");
                            MyPrint.toast(UIUtils.getContext(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reFreshVerifyCodeHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    reFreshVerifyCodeHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                reFreshVerifyCodeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                reFreshVerifyCodeHandler.sendEmptyMessage(0);
            }
        });
        return mVerifyCode;
    }

    private void initData() {
    }
}
