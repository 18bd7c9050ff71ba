/*
 * Runs the sign-up screen: it checks the phone or email form, posts it to api/register, and runs a
 * separate request-and-countdown flow for a phone verification code. Field checks in regist stop
 * at the first failure with a toast, and only a result code accepted by MyPrint.checkResultCode
 * closes the screen. The code flow goes getVerifyCode, then the api/getVerifyCode request, then
 * reFreshVerifyCodeHandler messages (1 start, 2 tick, anything else reset), with the Count
 * runnable ticking on a pool thread. isGettingVerifyCode, count and mPhone are shared between the
 * UI thread and that pool thread, which is why the first two are volatile.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.EditTextUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation and the annotated fields are filled when
 * onCreate calls x.view().inject; the activity itself is the click listener that initEvent
 * registers on five controls.
 */
@ContentView(R.layout.regist_ui)
public class RegistAty extends BaseAty implements View.OnClickListener {

    @ViewInject(R.id.regist_edit_phonenum)
    private EditText mEditPhone;                //电话

    @ViewInject(R.id.regist_edit_emailnum)
    private EditText mEmail;                    //邮箱

    @ViewInject(R.id.regist_edit_verify)
    private EditText mEditVerify;               //验证码

    @ViewInject(R.id.regist_edit_username)
    private EditText mEditUsername;             //用户名

    @ViewInject(R.id.regist_edit_pwd)
    private EditText mEditPwd;                  //密码

    @ViewInject(R.id.regist_btn)
    private Button mRegist;                     //注册按钮

    @ViewInject(R.id.return_login)
    private RelativeLayout mLgoin;              //返回登录

    @ViewInject(R.id.get_verify)
    private TextView mGetVerify;                //获取验证码

    @ViewInject(R.id.regist_iv_icon)
    private ImageView mIcon;

    @ViewInject(R.id.regist_phone_btn)
    private TextView mPhoneBtn;                 //手机注册

    @ViewInject(R.id.regist_email_btn)
    private TextView mEmailBtn;                 //邮箱注册

    /**
     * Chooses which validation branch regist runs; only the two tab listeners in initView change
     * it.
     */
    private int type = 0;                       //0手机注册，1邮箱注册

    @ViewInject(R.id.regist_radio)
    private ImageView RegistRadio;

    /**
     * 0 means the agreement radio is checked, which is the default shown in initView; 1 means
     * unchecked, and then phone registration stops with the pls_agree toast.
     */
    private int RegistRadiotemp = 0;

    @ViewInject(R.id.user_xieyi)
    private TextView mUserXieyi;               //用户协议

    @ViewInject(R.id.regist_rela_phonenum)
    private View mPhoneRela;

    @ViewInject(R.id.regist_rela_verify)
    private View mVerifyRela;

    @ViewInject(R.id.regist_rela_username)
    private View mUsernameRela;

    @ViewInject(R.id.forget_rela_pwd)
    private View mPwdRela;

    @ViewInject(R.id.forget_rela_login)
    private View mLoginRela;

    @ViewInject(R.id.regist_rela_email)
    private RelativeLayout mEmailLayout;

    private PopupWindow pw;

    /**
     * Goes true before a code request is sent. It goes false on a failed request, when the
     * countdown passes zero, or when Count sees a different number. While it is true, further
     * get_verify taps send nothing.
     */
    private volatile boolean isGettingVerifyCode = false;//是否正在获取验证码

    /**
     * Seconds left before a new code may be requested: reset to 60 on a successful request,
     * decremented by Count once per second, shown by the handler.
     */
    private volatile int count = 60;                         //验证码刷新时间

    /**
     * Number last entered when get_verify was tapped; it is reassigned on every tap, even one the
     * flag blocks, and Count compares against it.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView and initEvent, which dereference the injected fields.
        x.view().inject(this);

        initView();
        initEvent();
    }

    public void initView() {
        //设置不可以输入汉字
        EditTextUtils.setEdNoChinaese(mEditPwd);
        // Starts checked, matching RegistRadiotemp's initial 0.
        RegistRadio.setImageResource(R.drawable.radiobutton_selected);
        //默认设置
        mEmailLayout.setVisibility(View.GONE);
        //隐藏选择项
        RelativeLayout mTab = (RelativeLayout) findViewById(R.id.choose);
        // With the choose container hidden and the email row gone, the screen opens in phone mode,
        // matching type's initial 0.
        mTab.setVisibility(View.GONE);

        // Phone tab: sets type 0, swaps the highlight colours, hides the email row and shows the
        // phone and verification rows.
        mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                /*背景色为蓝色，字为白色*/
                mPhoneBtn.setTextColor(getResources().getColor(R.color.baise));
                mPhoneBtn.setBackgroundColor(getResources().getColor(R.color.ibreezee_blueword));
                /*邮箱注册文字为蓝色，背景为默认背景色*/
                mEmailBtn.setTextColor(getResources().getColor(R.color.ibreezee_blueword));
                mEmailBtn.setBackgroundColor(getResources().getColor(R.color.ibreezee_background));

                mEmailLayout.setVisibility(View.GONE);

                mPhoneRela.setVisibility(View.VISIBLE);
                mVerifyRela.setVisibility(View.VISIBLE);
            }
        });
        // Email tab: hides the phone and verification rows but keeps their text, which regist
        // still reads and sends.
        mEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                /*手机注册文字为蓝色，背景为默认背景色*/
                mPhoneBtn.setTextColor(getResources().getColor(R.color.ibreezee_blueword));
                mPhoneBtn.setBackgroundColor(getResources().getColor(R.color.ibreezee_background));
                /*邮箱注册背景色为蓝色，字为白色*/
                mEmailBtn.setTextColor(getResources().getColor(R.color.baise));
                mEmailBtn.setBackgroundColor(getResources().getColor(R.color.ibreezee_blueword));

                mEmailLayout.setVisibility(View.VISIBLE);
                mPhoneRela.setVisibility(View.GONE);
                mVerifyRela.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the clicks registered in initEvent; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.regist_btn:
                regist();
                break;
            case R.id.get_verify:
                getVerifyCode();
                break;
            case R.id.return_login:
                finish();
                break;
            case R.id.regist_radio:
                // First tap from the default 0 shows the unselected image and sets 1; a second tap
                // restores the selected image and 0.
                if (RegistRadiotemp == 0) {
                    RegistRadio.setImageResource(R.drawable.radiobutton_unselected);
                    RegistRadiotemp = 1;
                } else {
                    RegistRadio.setImageResource(R.drawable.radiobutton_selected);
                    RegistRadiotemp = 0;
                }
                break;
            case R.id.user_xieyi:
                startActivity(new Intent(this, AboutProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads all five fields trimmed, whatever the mode, then validates only the fields of the
     * current mode before building one request.
     */
    private void regist() {
        String phone = mEditPhone.getText().toString().trim();
        String verify = mEditVerify.getText().toString().trim();
        String username = mEditUsername.getText().toString().trim();
        String pwd = mEditPwd.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        //手机注册
        if (type == 0) {
            if (phone.length() == 0) {
                MyPrint.toast(this, getString(R.string.verify_phone_num));
                return;
            } else if (!Utils.isMobileNO(phone)) {
                MyPrint.toast(this, getString(R.string.verify_phone));
                return;
            }

            if (verify.length() == 0) {
                MyPrint.toast(this, getString(R.string.forget_edit_verify));
                return;
            } else if (verify.length() != 6) {
                MyPrint.toast(this, getString(R.string.myprint_verifiy_wrong));
                return;
            }

            if (username.length() == 0) {
                MyPrint.toast(this, getString(R.string.regist_edit_username));
                return;
            } else if (username.length() < 2 || username.length() > 20) {
                MyPrint.toast(this, getString(R.string.myprint_username_wrong));
                return;
            }

            if (pwd.length() == 0) {
                MyPrint.toast(this, getString(R.string.forget_edit_pwd));
                return;
            } else if (pwd.length() < 6) {
                MyPrint.toast(this, getString(R.string.login_check_pwd));
                return;
            }

            // The agreement radio is checked only in this branch.
            if (RegistRadiotemp == 1) {
                MyPrint.toast(this, getString(R.string.pls_agree));
                return;
            }
        }
        //邮箱注册
        else {
            // The email branch checks neither the verification code nor the agreement radio.
            if (email.length() == 0) {
                MyPrint.toast(this, getString(R.string.edit_email));
                return;
            }
            if (!Utils.isEmail(email)) {
                MyPrint.toast(this, getString(R.string.edit_true_email));
                return;
            }
            if (username.length() == 0) {
                MyPrint.toast(this, getString(R.string.regist_edit_username));
                return;
            } else if (username.length() < 2 || username.length() > 20) {
                MyPrint.toast(this, getString(R.string.myprint_username_wrong));
                return;
            }

            if (pwd.length() == 0) {
                MyPrint.toast(this, getString(R.string.forget_edit_pwd));
                return;
            } else if (pwd.length() < 6) {
                MyPrint.toast(this, getString(R.string.login_check_pwd));
                return;
            }
        }

        // Phone, email and verifycode are all sent in both modes; the unused ones carry whatever
        // text the hidden or unused fields hold, possibly empty.
        RequestParams params = new RequestParams();
        params.put("appSerialNum", "YOUR_APP_SERIAL_NUM");
        params.put("appOrgCode", "0");
        params.put("username", username);
        params.put("phone", phone);
        params.put("email", email);
        // The password is sent as the output of Utils.stringMD5, not as the typed text.
        params.put("password", Utils.stringMD5(pwd));
        params.put("verifycode",verify);
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        // The token hashes username, timestamp and "app" joined: username "ab" at timestamp
        // "1700000000000" hashes "ab1700000000000app". The same timestamp string is sent alongside
        // it.
        String token = Utils.stringMD5(username + timestamp + "app");
        params.put("token", token);
        HttpRestClient.post("api/register", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(RegistAty.this,getString(R.string.registeraty_timeout));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                MyPrint.toast(RegistAty.this,getString(R.string.registeraty_timeout));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("注册成功。。" + response.toString());
                try {
                    // If resultcode passes, the screen toasts and closes. Otherwise error_msg is
                    // shown. A missing resultcode throws JSONException, which is only printed, so
                    // no toast appears.
                    if (MyPrint.checkResultCode(RegistAty.this, response.getString("resultcode"))) {
                        MyPrint.toast(RegistAty.this, getString(R.string.register));
                        RegistAty.this.finish();
                    } else {
                        try {
                            String errorMsg = response.getString("error_msg");
                            MyPrint.toast(RegistAty.this, errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the click targets, then starts staggered slide-in animations for the form rows,
     * and drops the icon in after the last one ends.
     */
    private void initEvent() {
        mUserXieyi.setOnClickListener(this);
        RegistRadio.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mLgoin.setOnClickListener(this);
        mGetVerify.setOnClickListener(this);

        Animation ani1 = AnimationUtils.makeInAnimation(this, true);
        ani1.setDuration(300);
        Animation ani2 = AnimationUtils.makeInAnimation(this, true);
        ani2.setDuration(400);
        Animation ani3 = AnimationUtils.makeInAnimation(this, true);
        ani3.setDuration(500);
        Animation ani4 = AnimationUtils.makeInAnimation(this, true);
        ani4.setDuration(600);
        Animation ani5 = AnimationUtils.makeInAnimation(this, true);
        ani5.setDuration(700);

        // Durations rise by 100 ms per row, from 300 on the phone row to 700 on the login row, so
        // the rows settle one after another and ani5 ends last.
        mLoginRela.setAnimation(ani5);
        mPwdRela.setAnimation(ani4);
        mUsernameRela.setAnimation(ani3);
        mVerifyRela.setAnimation(ani2);
        mPhoneRela.setAnimation(ani1);

        ani5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon appears only once ani5 has ended, sliding from 600 pixels above its
                // place to rest over 100 ms.
                mIcon.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -600, 0);
                translateAnimation.setDuration(100);
                mIcon.setAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Checks the number is non-empty and valid and that a network exists, then sends a request
     * unless one is already running. mPhone is saved before the guard, so Count sees every new
     * number tapped in.
     */
    public void getVerifyCode() {
        mPhone = mEditPhone.getText().toString().trim();
        if (mPhone.length() == 0) {
            Utils.MyToast(this,getString(R.string.verify_phone_num));
            return;
        }else if (!Utils.isMobileNO(mPhone)) {
            Utils.MyToast(this,getString(R.string.registeraty_phone_error));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MyPrint.toast(this, getString(R.string.net_nonet));
            return;
        }else {
            // Setting the flag before the request makes repeated taps during the request or the
            // countdown do nothing.
            if (!isGettingVerifyCode){
                isGettingVerifyCode = true;
                getVerifyCode(mPhone);
            }
        }
    }

    /**
     * Same token scheme as regist but keyed on the phone number, with tag "register" in the
     * request.
     */
    private void getVerifyCode(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        params.put("tag", "register");
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        String token = Utils.stringMD5(phone + timestamp + "app");
        params.put("token", token);
        HttpRestClient.post("api/getVerifyCode", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.print("获取验证码失败");
                // Message 0 clears the flag, makes the label clickable and shows the retry text,
                // so the user can tap again.
                reFreshVerifyCodeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                MyPrint.print("获取验证码失败 " + "statusCode.." + statusCode +
                        "  response..." + (response != null ? response.toString() : "null"));
                reFreshVerifyCodeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A passing result code sends message 1, which starts the countdown; any other
                    // code shows error_msg and sends message 0 to allow a retry.
                    if (MyPrint.checkResultCode(RegistAty.this, response.getString("resultcode"))) {
                        MyPrint.toast(RegistAty.this, getString(R.string.registeraty_verify_succeed));
                        reFreshVerifyCodeHandler.sendEmptyMessage(1);
                    } else {
                        try {
                            String errorMsg = response.getString("error_msg");
                            MyPrint.toast(RegistAty.this, errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reFreshVerifyCodeHandler.sendEmptyMessage(0);
                    }
                    // Checked apart from the pass/fail branch: this one result code also opens the
                    // popup through msgHandler.
                    if ("SYS007".equals(response.getString("resultcode"))) {
                        msgHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    reFreshVerifyCodeHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Built during activity construction on the main thread, so showMessage runs there; any
     * message content opens the popup.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMessage();
        }
    };

    /**
     * Opens a popup with one confirm button and the mainactivity_have_phone text, dimming the
     * window to half alpha; the dismiss listener brings alpha back to 1.0.
     */
    private void showMessage() {
        View warmMsg = getLayoutInflater().inflate(R.layout.warm_message_ui, null);
        pw = new PopupWindow(warmMsg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(warmMsg, Gravity.CENTER, 30, 30);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1.0f, RegistAty.this);
            }
        });
        MyUtils.setBackgroundAlpha(0.5f, this);
        TextView msg = (TextView) warmMsg.findViewById(R.id.msg);
        msg.setText(getString(R.string.mainactivity_have_phone));
        msg.setTextColor(getResources().getColor(R.color.heise));
        warmMsg.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the listener set above, which undoes the dimming.
                pw.dismiss();
            }
        });
        // Hides the cancel and no-show controls so the confirm button is the only way out.
        warmMsg.findViewById(R.id.quxiao).setVisibility(View.GONE);
        warmMsg.findViewById(R.id.noshow).setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread; Count posts message 2 from the pool thread, and the request
     * callbacks post 1 or 0.
     */
    Handler reFreshVerifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                count = 60;
                mGetVerify.setText(count + "s");
                // Label shows "60s" at once; the Count task on the shared pool thread then
                // decrements each second.
                ThreadPoolFactory.getmNormalThread().submitTask(new Count());
            } else if (msg.what == 2) {
                // Trace: 60 goes to 59 after the first second and shows "59s". At 0 the label
                // shows "0s". The next tick gives -1, which clears the flag, ends Count's loop and
                // shows the retry text. If the flag was already cleared, the retry text replaces
                // the number.
                if (count>=0){
                    mGetVerify.setText(count+"s");
                    if (!isGettingVerifyCode) {
                        mGetVerify.setText(getString(R.string.login_get_again));
                    }
                }else {
                    isGettingVerifyCode = false;
                    mGetVerify.setText(getString(R.string.login_get_again));
                }
            } else {
                isGettingVerifyCode = false;
                mGetVerify.setClickable(true);
                mGetVerify.setText(getString(R.string.login_get_again));
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.push_bottom_out);
    }

    /**
     * Takes the number typed when the countdown starts and loops while the flag is set. Each pass
     * sleeps one second, decrements count and posts message 2. The loop ends when the handler
     * clears the flag after count drops below zero, or when the numbers differ.
     */
    private class Count implements Runnable {
        @Override
        public void run() {
            String phone = mEditPhone.getText().toString().trim();
            while (isGettingVerifyCode) {
                // mPhone changes only when get_verify is tapped again; if the user edits the
                // number and taps, they differ and the countdown stops.
                if (mPhone.equals(phone)) {
                    try {
                        Thread.sleep(1000);
                        count--;
                        reFreshVerifyCodeHandler.sendEmptyMessage(2);
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop goes on; count is not decremented
                        // for that pass.
                        e.printStackTrace();
                    }
                } else {
                    isGettingVerifyCode = false;
                }
            }
        }
    }

}
