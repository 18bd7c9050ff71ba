/*
 * Logs a user in with name and password and, on success, stores the returned guardian and user
 * profiles before opening a guide or the main screen. onCreate injects the views, binds the
 * "user_login" preferences, runs staggered entry animations and wires the click handlers.
 * ClickLogin validates the input and the network, shows a progress dialog and sends the request
 * through HttpRestClient. The response handler fills application-wide and persisted user state and
 * queues a push-alias registration on mHandler. Five icon clicks reaching onClick with under two
 * seconds between them open a popup that writes a server choice into preferences, and a receiver
 * registered for two actions finishes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jpushdemo.ExampleUtil;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.EditTextUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;
import com.garsatix.ibreezee.view.widget.ClearEditText;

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

@ContentView(R.layout.activity_login)
public class LoginAty extends BaseAty implements Animation.AnimationListener, View.OnClickListener {

    /**
     * 0：正常登陆
     */
    public static final int PASSWORD_LOGIN_MODE = 0;
    /**
     * Made visible and slid up from below in onAnimationEnd; a click on it opens RegistAty.
     */
    @ViewInject(R.id.login_linear_bottom)
    private View mLinearBottom;// 注册入口
    /**
     * Shown and dropped in from above once the username row's entry animation ends.
     */
    @ViewInject(R.id.login_iv_icon)
    private ImageView mIcon;
    /**
     * Taken from preferences in onCreate and kept for the activity's life; its changes reach the
     * file only on the commit in the login success handler.
     */
    private SharedPreferences.Editor editor;// 配置文件
    /**
     * Private "user_login" file; the success handler writes pushAlias and isLogin through editor
     * and reads pushAlias back through this object.
     */
    private SharedPreferences preferences;// 配置文件
    @ViewInject(R.id.login_rela_login)
    private View mRelaLogin;
    @ViewInject(R.id.linear_user)
    private View mLinearUser;
    /**
     * Created on the first showPop call and kept for later ones.
     */
    private PopupWindow pw;
    @ViewInject(R.id.linear_pwd)
    private View mLinearPwd;
    @ViewInject(R.id.login)
    private Button mLogin;
    @ViewInject(R.id.username)
    private EditText mUserName;
    @ViewInject(R.id.pwd)
    private ClearEditText mPassWord;
    /**
     * A new dialog is made for each login attempt; it is closed by the response callbacks or,
     * failing that, by disMissHandler after ten seconds.
     */
    private CustomProgressDialog mLoginDialog;// 登录时加载的dialog
    /**
     * Passed unchanged as the third argument of HttpRestClient.login; nothing in this class
     * reassigns it.
     */
    private String type = "0";

    @ViewInject(R.id.login_forget_pwd)
    private TextView mForgetPwd;

    @ViewInject(R.id.login_verify_login)
    private TextView mVerifyLogin;

    /**
     * What-code for mHandler messages whose obj carries the alias string.
     */
    private static final int MSG_SET_ALIAS = 1001;

    // 记录登录方式，0为密码登录
    private int mLoginMode = PASSWORD_LOGIN_MODE;
    private ArrayList<String> mHistoryKeywords;
    /**
     * One instance serves both registrations made in initEvent, so the single unregisterReceiver
     * in onDestroy removes it for every filter.
     */
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Action string; a broadcast with this action, or with "finish_guide", closes this screen
     * through MyBroadcastReceiver.
     */
    public static String FINISH = "finish";

    //点击修改服务器ip
    Handler reFreshHandler = new Handler() {

        // Message 0 arrives two seconds after the latest icon click unless a newer click removed
        // it first, and it clears the count, so the five clicks must come without a two-second
        // pause.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                times = 0;
            }
        }
    };
    /**
     * Icon clicks counted toward opening the server popup; changed only by onClick and
     * reFreshHandler, both on the main thread.
     */
    private int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set by the inject call below, since requesting a
        // window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Placed after injection because mPassWord is null until then.
        EditTextUtils.setEdNoChinaese(mPassWord);
        preferences = getSharedPreferences("user_login", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Animations and the saved username are set up first, then initEvent adds the click
        // listeners and the finish receivers.
        initData();
        initEvent();
    }

    private void initEvent() {
        mLogin.setOnClickListener(this);
        mVerifyLogin.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);

        AcceptBroadCast(FINISH);
        AcceptBroadCast("finish_guide");
    }

    /**
     * 注册广播
     */
    private void AcceptBroadCast(String action) {
        // The receiver is created once and reused, so both actions share a single object that
        // onDestroy can unregister.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initData() {
        // Each row slides in from the left; durations of 500, 700 and 800 ms make the username,
        // password and login rows arrive one after another.
        Animation animation = AnimationUtils.makeInAnimation(this, true);
        animation.setDuration(500);
        mLinearUser.setAnimation(animation);

        // 限制输入框20个字符
        mUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        Animation pwdAnimation = AnimationUtils.makeInAnimation(this, true);
        pwdAnimation.setDuration(700);
        mLinearPwd.setAnimation(pwdAnimation);


        Animation loginAnimation = AnimationUtils.makeInAnimation(this, true);
        loginAnimation.setDuration(800);
        mRelaLogin.setAnimation(loginAnimation);



        // Only the 500 ms username animation has a listener, so the icon and bottom bar start
        // moving as soon as that row lands, while the password and login rows are still sliding.
        animation.setAnimationListener(this);
        mLinearBottom.setOnClickListener(this);
        // Prefills the name saved by the last successful login reply, or nothing if none was
        // saved; with the 20-character filter already set, a longer saved name is cut to 20
        // characters.
        String name = PreferenceUtil.getString("rememberusername", "");

        mUserName.setText(name);
        // Places the cursor after the last character; for an 11-character name the selection index
        // is 11.
        mUserName.setSelection(mUserName.getText().length());
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mIcon.setVisibility(View.VISIBLE);
        // Starts 600 px above the icon's final place and moves down to it in 100 ms; the bottom
        // bar below does the mirror move from 600 px underneath.
        TranslateAnimation animationYG = new TranslateAnimation(0, 0, -600, 0);
        animationYG.setDuration(100);
        mIcon.setAnimation(animationYG);
        mLinearBottom.setVisibility(View.VISIBLE);
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, 600, 0);
        bottomAnimation.setDuration(100);
        mLinearBottom.setAnimation(bottomAnimation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login: // 本地登陆
                ClickLogin();
                break;
            case R.id.login_iv_icon:
                // Cancels the pending reset so the two-second window counts from this click. For
                // clicks at 0, 1, 2, 3 and 3.5 s, the fifth opens the popup; if the clicks come at
                // 0, 1 and then 3.5 s, the reset at 3 s starts the count again from zero.
                reFreshHandler.removeMessages(0);
                times++;
                if (times >= 5) {
                    times = 0;
                    showPop();
                } else {
                    reFreshHandler.sendEmptyMessageDelayed(0, 2000);
                }

                break;


            case R.id.login_verify_login:
                startActivity(new Intent(this, VerifyAty.class));
                break;
            case R.id.login_forget_pwd:
                startActivity(new Intent(this, ForgetPwd.class));
                break;
            case R.id.login_linear_bottom:
                startActivity(new Intent(this, RegistAty.class));
                // Exit animation 0 means only the new screen slides up from the bottom, while this
                // one does not animate.
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 选择服务器弹窗
     */
    private void showPop() {
        // A fresh layout is inflated on every call, but the popup keeps the view it was first
        // built with.
        View v = getLayoutInflater().inflate(R.layout.chooseserver, null);
        if (pw == null) {
            pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        // Returns early when the popup is already up, so repeated triggers do not stack it.
        if (pw.isShowing()) {
            return;
        }
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The dismiss listener passes 1 to undo the 0.5 that is passed just below while the popup
        // is shown.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, LoginAty.this);
            }
        });
        MyUtils.setBackgroundAlpha(0.5f, LoginAty.this);
        // Seven entries; tapping one writes its own integer under "server", from 1 for the tv3
        // entry through 2, 3, 4, 5 and 6 for tv2, tv1, tv4, tv5 and tv6, up to 7 for the tv7
        // entry. It then shows a toast and closes the popup.
        TextView tv1 = (TextView) v.findViewById(R.id.kaifa);
        TextView tv2 = (TextView) v.findViewById(R.id.ceshi);
        TextView tv3 = (TextView) v.findViewById(R.id.kehu);
        TextView tv4 = (TextView) v.findViewById(R.id.haowei);
        TextView tv5 = (TextView) v.findViewById(R.id.mapei);
        TextView tv6 = (TextView) v.findViewById(R.id.qige);
        TextView tv7 = (TextView) v.findViewById(R.id.fangzhen);

        final EditText mIp = (EditText) v.findViewById(R.id.ip);
        tv1.setText("开发");
        tv2.setText("测试");
        tv3.setText("客户");
        tv4.setText("明远");
        tv5.setText("青石");
        tv6.setText("李总");
        tv7.setText("仿真");
        mIp.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Forces the keyboard up for the IP field; setSoftInputMode replaces the mode each
                // time it is called, so ADJUST_RESIZE is the mode the popup keeps.
                LoginAty.showInputMethodForQuery(LoginAty.this, v);
                pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

                pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
        });
        tv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 7);

                MyPrint.toast(LoginAty.this, "切换为仿真服务器");
                pw.dismiss();
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 6);

                MyPrint.toast(LoginAty.this, "切换为李总服务器");
                pw.dismiss();
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 5);

                MyPrint.toast(LoginAty.this, "切换为青石服务器");
                pw.dismiss();
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this entry reads the IP field. A trimmed value that is not empty is stored
                // under "devhost"; a blank field leaves any earlier devhost in place. In both
                // cases server 4 is written.
                String ip = mIp.getText().toString().trim();
                if (ip.length() != 0) {
                    PreferenceUtil.commitString("devhost", ip);
                }
                PreferenceUtil.commitInt("server", 4);

                MyPrint.toast(LoginAty.this, "切换为明远服务器");
                pw.dismiss();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 3);

                MyPrint.toast(LoginAty.this, "切换为开发服务器");
                pw.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 2);

                MyPrint.toast(LoginAty.this, "切换为测试服务器");

                pw.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.commitInt("server", 1);
                MyPrint.toast(LoginAty.this, "切换为客户服务器");
                pw.dismiss();
            }
        });
    }

    /**
     * 强制显示虚拟键盘
     */
    public static void showInputMethodForQuery(Context context, View v) {
        // getSystemService can return null, so the keyboard request is skipped in that case;
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 密码登陆
     */
    private void ClickLogin() {
        // mLoginMode is only ever assigned PASSWORD_LOGIN_MODE in this class, so this branch
        // always runs.
        if (mLoginMode == PASSWORD_LOGIN_MODE) {
            String name = mUserName.getText().toString().trim();
            String pwd = mPassWord.getText().toString().trim();

            // Both fields are trimmed before checking; a name needs at least 2 characters and a
            // password at least 6. For example, "  ab " passes as "ab", while "12345 " fails as
            // the 5-character "12345".
            if (TextUtils.isEmpty(name)) {
                MyPrint.toast(this, getString(R.string.login_edit_username));
                return;
            } else {
                if (name.length() < 2) {
                    MyPrint.toast(this, getString(R.string.login_error_username));
                    return;
                }
            }
            if (TextUtils.isEmpty(pwd)) {
                MyPrint.toast(this, getString(R.string.login_null_pwd));
                return;
            } else {
                if (pwd.length() < 6) {
                    MyPrint.toast(this, getString(R.string.login_check_pwd));
                    return;
                }
            }
            // The offline check comes after the input checks, so bad input is reported even
            // without a network.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                UIUtils.toast(getString(R.string.net_nonet));
                return;
            }
            mLoginDialog = CustomProgressDialog.createDialog(this);
            // Back can cancel the dialog, but a touch outside it cannot; cancelling does not stop
            // the request.
            mLoginDialog.setCancelable(true);
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setMessage(getString(R.string.login_logining));

            mLoginDialog.show();
            // After 10 000 ms disMissHandler dismisses whatever dialog mLoginDialog refers to at
            // that time; the message is not removed when a response arrives first.
            disMissHandler.sendEmptyMessageDelayed(0,10000);
            loadData(name, pwd, type);
        }
    }

    /**
     * 发起登录请求
     */
    private void loadData(final String name, final String pwd, String type) {
        // Forwards its arguments unchanged to login.
        login(name, pwd, type);
    }

    private Handler disMissHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing a dialog that is already closed has no effect, so a late timeout message
            // is harmless when the response came first.
            if (mLoginDialog!=null){
                mLoginDialog.dismiss();
            }
        }
    };

    /**
     * 设置别名handler
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:

                    // Runs on the main thread, both for the first request and for each retry; the
                    // outcome is reported to mAliasCallback.
                    JPushInterface.setAliasAndTags(LoginAty.this, (String) msg.obj, null, mAliasCallback);
                    break;

                default:
            }
        }
    };

    /**
     * 设置别名callBack
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 only logs the result. Code 6002 posts the same alias back to mHandler 60 000
            // ms later while the device is connected, so timeouts keep retrying each minute. Any
            // other code is ignored.
            switch (code) {
                case 0:
                    logs = "...................Set alias success" + alias;
                    Log.i("haha", logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.d("haha", logs);

                    if (ExampleUtil.isConnected(LoginAty.this)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
            }
        }
    };

    /**
     * 网络请求
     */
    private void login(final String name, final String pwd, String type) {
        // The handler is created on the main thread, so these callbacks run there and may touch
        // views directly.
        HttpRestClient.login(name, pwd, type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject repsoneObj) {
                super.onSuccess(statusCode, headers, repsoneObj);
                // Written before the result code is read, so both values are saved for any reply
                // that reaches onSuccess, including a rejected login; initData prefills the name
                // from here.
                PreferenceUtil.commitString("rememberusername", name);
                PreferenceUtil.commitString("rememberpassword", pwd);
                MyPrint.print("logsssss" + repsoneObj.toString());
                mLoginDialog.dismiss();
                // Stays empty when the reply has no resultcode, and that empty string is what
                // checkResultCode then receives.
                String stingCode = "";
                // 登录操作
                try {
                    stingCode = repsoneObj.getString("resultcode");
                } catch (JSONException E) {
                    E.printStackTrace();
                }
                MyPrint.print(repsoneObj.toString());
                if (MyPrint.checkResultCode(LoginAty.this, stingCode)) {
                    // SYS015 calls Utils.clearUserPassword for this name and stops here; no
                    // profile is stored and no screen is opened.
                    if (stingCode.equals("SYS015")) {
                        // 清理本地信息
                        Utils.clearUserPassword(LoginAty.this, name);
                        return;
                    }
                    final Guandian gl = new Guandian();
                    try {
                        MyPrint.print("response...login"+repsoneObj.toString());
                        // A missing guardian object or any of these keys throws a JSONException,
                        // which skips everything below and shows the network toast from the outer
                        // catch.
                        JSONObject gu = repsoneObj.getJSONObject("guardian");
                        gl.setPhone(gu.getString("phone"));
                        gl.setUserOrgCode(gu.getString("userOrgCode"));
                        gl.setPushAlias(gu.getString("pushAlias"));
                        gl.setUsername(gu.getString("username"));
                        gl.setEmail(gu.getString("email"));

                        gl.setGuardian_id(gu.getString("guardian_id"));
                        try {
                            // Kept both in a static field on HttpRestClient and in preferences.
                            HttpRestClient.appAccount = gu.getBoolean("appAccount");
                            MyPrint.print("appAccount..." + gu.getBoolean("appAccount"));
                            PreferenceUtil.commitBoolean("appAccount", HttpRestClient.appAccount);
                        } catch (Exception e1) {
                            // A reply without the flag counts as an app account, as MainActivity's default.
                            HttpRestClient.appAccount = true;
                            PreferenceUtil.commitBoolean("appAccount", true);
                        }
                        // Copies permissions in their first-seen order and drops repeats; for
                        // example, ["a","b","a"] becomes ["a","b"].
                        final JSONArray permission = gu.getJSONArray("permissionList");
                        List<String> strings = new ArrayList<String>();
                        for (int i = 0; i < permission.length(); i++) {
                            String permissions = (String) permission.get(i);
                            if (!strings.contains(permissions))
                                strings.add(permissions);
                        }
                        gl.setPermissionList(strings);

                        // A failure in either profile block lands in the catch below, which sets
                        // hasSubUser to false; the guardian is still saved and navigation still
                        // happens, and a master user stored before the failure stays stored.
                        try {
                            //自己信息
                            MyPrint.print("loginuser1" + gu.getJSONObject("loginSelfUser"));
                            JSONObject gu2 = gu.getJSONObject("loginSelfUser");
                            User loginuser1 = new User();
                            if (gu2 != null) {
                                loginuser1.setBirdthday(gu2.getString("birthday"));
                                loginuser1.setAccount(gu2.getString("phone"));
                                loginuser1.setSex(gu2.getString("sex"));
                                // An empty weight, height or age is turned into "0" before
                                // parsing, so "" gives 0 and "65" gives 65. A non-numeric value
                                // throws NumberFormatException, which the catch below turns into
                                // hasSubUser false.
                                String weightString = gu2.getString("weight");
                                weightString = (weightString.length() == 0) ? "0" : gu2.getString("weight");
                                loginuser1.setWeight(Integer.parseInt(weightString));
                                loginuser1.setNickname(gu2.getString("nickname"));
                                loginuser1.setRemark(gu2.getString("remark"));
                                loginuser1.setAvatar(gu2.getString("avatar"));
                                String heightString = gu2.getString("height");
                                heightString = (heightString.length() == 0) ? "0" : gu2.getString("height");

                                loginuser1.setHeight(Integer.parseInt(heightString));
                                String ageString = gu2.getString("age");
                                ageString = (ageString.length() == 0) ? "0" : gu2.getString("age");

                                loginuser1.setAge(Integer.parseInt(ageString));
                                loginuser1.setUid(gu2.getString("user_id"));
                                // Also published through a static field on GuideView3.
                                GuideView3.user_id = gu2.getString("user_id");
                                // The own profile is set application-wide and saved locally.
                                MApplication.setMasterUser(loginuser1);
                                Utils.saveMasterUser(LoginAty.this, loginuser1);
                                gl.setLoginSelfUser(loginuser1);
                                MyPrint.print("loginuser1" + "...");

                            }
                            //观察对象账号
                            final JSONObject gu4 = repsoneObj.getJSONObject("observerUser");
                            MyPrint.print("loginuserobserverUser" + "..." + repsoneObj.getJSONObject("observerUser"));
                            User loginuser2 = new User();
                            if (gu4 != null) {
                                loginuser2.setBirdthday(gu4.getString("birthday"));
                                loginuser2.setAccount(gu4.getString("phone"));
                                loginuser2.setSex(gu4.getString("sex"));
                                String weightString = gu4.getString("weight");
                                weightString = (weightString.length() == 0) ? "0" : gu4.getString("weight");
                                loginuser2.setWeight(Integer.parseInt(weightString));
                                loginuser2.setNickname(gu4.getString("nickname"));
                                loginuser2.setRemark(gu4.getString("remark"));
                                loginuser2.setAvatar(gu4.getString("avatar"));
                                String heightString = gu4.getString("height");
                                heightString = (heightString.length() == 0) ? "0" : gu4.getString("height");

                                loginuser2.setHeight(Integer.parseInt(heightString));
                                String ageString = gu4.getString("age");
                                ageString = (ageString.length() == 0) ? "0" : gu4.getString("age");

                                loginuser2.setAge(Integer.parseInt(ageString));
                                loginuser2.setUid(gu4.getString("user_id"));
                                MyPrint.print("initData" + ".....setCurrentUser");
                                // The observed profile becomes the application's current user and
                                // is saved locally, separate from the master user.
                                MApplication.setCurrentUser(loginuser2);
                                Utils.saveCurrentUser(LoginAty.this, loginuser2);
                                loginuser2.setGuardian_id(gu4.getString("guardian_id"));

                            }
                            // hasSubUser is false only when both parsed uids are empty; for
                            // example, "" and "17" give true.
                            if (loginuser2.getUid().length() == 0 && loginuser1.getUid().length() == 0) {
                                gl.setHasSubUser(false);
                            } else {
                                gl.setHasSubUser(true);
                            }
                        } catch (Exception e) {
                            gl.setHasSubUser(false);
                        }
                        // The guardian, with its permissions and sub-user flag, is set
                        // application-wide and saved.
                        MApplication.setGuanLi(gl);
                        editor.putString("pushAlias", gu.getString("pushAlias"));
                        Utils.saveUserInfo(LoginAty.this, gl);

                        // 保存登陆信息

                        editor.putBoolean("isLogin", true);
                        // A single commit writes pushAlias and isLogin together.
                        editor.commit();
                        // Reads back the value just committed, so it matches the reply's
                        // pushAlias; the default applies only if nothing was stored.
                        String pushAlias = preferences.getString("pushAlias", gu.getString("pushAlias"));
                        // 调用JPush API设置Alias
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, pushAlias));

                        // -1 is the default for a key never written. In that case GuideView opens
                        // and this screen stays open until a "finish_guide" or FINISH broadcast
                        // reaches the receiver; otherwise MainActivity opens and this screen
                        // finishes at once.
                        if (PreferenceUtil.getInt("isfirstlogin", -1) == -1) {
                            Intent intent = new Intent(LoginAty.this, GuideView.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(LoginAty.this, MainActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyPrint.toast(LoginAty.this, getString(R.string.realtimefragment_out_net));
                    }

                } else {
                    try {
                        // Shows the server's message; if error_msg is missing, nothing is shown,
                        // and the SYS015 cleanup below still runs.
                        String msg = repsoneObj.getString("error_msg");
                        MyPrint.toast(LoginAty.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (stingCode.equals("SYS015")) {
                        // 清理本地信息
                        Utils.clearUserPassword(LoginAty.this, name);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The JSON failure callback both closes the dialog and shows the network-error
                // toast.
                mLoginDialog.dismiss();
                MyPrint.toast(LoginAty.this, getString(R.string.realtimefragment_out_net));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The text failure callback only closes the dialog, with no toast.
                mLoginDialog.dismiss();
            }
        });
    }

    /**
     * 广播接收者，用于关闭自身
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any broadcast matching either registered action; the intent's contents
            // are not read.
            LoginAty.this.finish();
        }
    }

}
