/*
 * Lets the user reset a password through a two-step flow: request a verification code for a phone
 * number or email, then submit the code together with a new password typed twice. initView binds
 * the fields and attaches text watchers that gate the get-code button and strip CJK characters
 * from both password fields. onclickGetVerify validates the account and calls getVeriy. On a good
 * server result, getVeriy starts a worker thread that counts down from 60 and posts to
 * reFreshVerifyCodeHandler, which updates the button on the main thread. onClickNext validates the
 * form and hands off to RequestResetPwd, which posts an MD5-hashed password with a timestamp-based
 * token.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ReSetPwd extends Activity {
    /**
     * These four field references are first bound by id and then replaced with the EditText inside
     * each TextInputLayout in initView, so the later assignments are the ones the watchers and
     * validators use.
     */
    private EditText etPhone;
    private EditText etVerify;
    private EditText mNewPwd;
    private EditText mNewPwd1;
    private Button btnGetVerify;
    private Button btnLogin;
    private TextView tvNewAccount;

    /**
     * Seconds left on the resend countdown. getVeriy resets it to 60 and the worker thread
     * decrements it, while the handler reads it on the main thread; it is volatile so the main
     * thread sees the worker's writes.
     */
    private volatile int count = 60;
    /**
     * Set by the phone watcher only while the phone field holds exactly 11 characters.
     */
    private boolean is1 = false;
    /**
     * Set by the code watcher while the verification code field holds at least 4 characters.
     */
    private boolean is2 = false;
    /**
     * Set by the new-password watcher while that field holds at least 3 characters.
     */
    private boolean is3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getverify);

        initView();
    }

    public void initView() {
        // Slides the header view in from the left over one second when the screen opens.
        Animation animation = AnimationUtils.makeInAnimation(this, true);
        animation.setDuration(1000);
        findViewById(R.id.wangjimima).setAnimation(animation);

        etPhone = (EditText) findViewById(R.id.et_phone_verify);
        etVerify = (EditText) findViewById(R.id.etInputVerficyCode);
        btnGetVerify = (Button) findViewById(R.id.btnGetVerify);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        mNewPwd = (EditText) findViewById(R.id.new_pwd);
        mNewPwd1 = (EditText) findViewById(R.id.new_pwd1);
        tvNewAccount = (TextView) findViewById(R.id.tvNewAccount);
        // setFlags replaces the paint's whole flag set, so the underline becomes the only flag on
        // this text.
        tvNewAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextInputLayout tilPhone = (TextInputLayout) findViewById(R.id.til_phone);
        // Hints are set on the TextInputLayout rather than the EditText so the layout can float
        // the label above the input.
        etPhone = tilPhone.getEditText();
        tilPhone.setHint(getString(R.string.registeraty_edit_phone));

        TextInputLayout tilPwd = (TextInputLayout) findViewById(R.id.til_VerficyCode);
        etVerify = tilPwd.getEditText();
        tilPwd.setHint(getString(R.string.registeraty_edit_verify));

        TextInputLayout tilNewPwd = (TextInputLayout) findViewById(R.id.til_pwd);
        mNewPwd = tilNewPwd.getEditText();
        tilNewPwd.setHint(getString(R.string.getverifyaty_new_pwd));

        TextInputLayout tilPwdAgain = (TextInputLayout) findViewById(R.id.til_pwdagain);
        mNewPwd1 = tilPwdAgain.getEditText();
        tilPwdAgain.setHint(getString(R.string.getverifyaty_new_pwdagain));

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Enables the get-code button only at exactly 11 characters; for example, 10 or 12
                // characters leave it disabled with black text.
                if (arg0.length() == 11) {
                    btnGetVerify.setEnabled(true);
                    btnGetVerify.setClickable(true);
                    btnGetVerify.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.CommBgColorWhite));
                    is1 = true;
                } else {
                    is1 = false;
                    btnGetVerify.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.CommTxtColorBlack));
                    btnGetVerify.setEnabled(false);
                    btnGetVerify.setClickable(false);
                }
                // An empty field already falls into the else branch above, so this block repeats
                // that outcome.
                if (arg0.length() == 0) {
                    is1 = false;
                    btnGetVerify.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.CommTxtColorBlack));
                    btnGetVerify.setEnabled(false);
                    btnGetVerify.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() >= 4) {
                    is2 = true;
                } else {
                    is2 = false;
                }
                if (arg0.length() == 0) {
                    is2 = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        mNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Scans the new text for the first character in the range U+4E00 to U+9FA5 (CJK
                // unified ideographs) and deletes it. For example, "ab中c" matches at i=2, becomes
                // "abc", and the cursor moves to the end at 3.
                char[] c = s.toString().toCharArray();
                for (int i = 0; i < c.length; i++) {
                        String ss = new String(String.valueOf(c[i]));
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                        Matcher m = p.matcher(ss);
                    // setText fires this watcher again, so any further matching characters are
                    // removed in that nested call. The break is needed because after the edit, the
                    // indexes in c no longer match the field's text.
                    if (m.matches()) {
                        mNewPwd.setText(mNewPwd.getText().toString()
                                .substring(
                                        0,
                                        i) + mNewPwd.getText().toString().substring(i + 1));
                        mNewPwd.setSelection(mNewPwd.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Counts the length after the CJK filter in onTextChanged has run, because
                // afterTextChanged fires after it.
                if (arg0.length() >= 3) {
                    is3 = true;
                } else {
                    is3 = false;
                }
                if (arg0.length() == 0) {
                    is3 = false;
                }
            }
        });
        mNewPwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Applies the same one-character-per-pass CJK removal to the confirmation field,
                // so the two password fields filter input identically.
                char[] c = s.toString().toCharArray();
                for (int i = 0; i < c.length; i++) {
                        String ss = new String(String.valueOf(c[i]));
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                        Matcher m = p.matcher(ss);
                    if (m.matches()) {
                        mNewPwd1.setText(mNewPwd1.getText().toString()
                                .substring(
                                        0,
                                        i) + mNewPwd1.getText().toString().substring(i + 1));
                        mNewPwd1.setSelection(mNewPwd1.getText().toString()
                                .length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Unlike the first password field, the confirmation field sets no length flag.
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Its public signature taking a View matches the form Android requires for a handler named in
     * a layout's onClick attribute.
     */
    public void BackClick(View view) {
        this.finish();
    }

    /**
     * Checks the fields in order: phone, code, new password, then confirmation. The first empty
     * field shows its own toast and stops. Because the text is trimmed, input made only of spaces
     * counts as empty.
     */
    public void onClickNext(View view) {
        if (etPhone.getText().toString().trim().length() == 0) {
            Utils.MyToast(this, getString(R.string.adduser_edit_phone));
            return;
        } else if (etVerify.getText().toString().trim().length() == 0) {
            Utils.MyToast(this, getString(R.string.edit_yanzm));
            return;
        } else if (mNewPwd.getText().toString().trim().length() == 0) {
            Utils.MyToast(this, getString(R.string.edit_passwd));
            return;
        } else if (mNewPwd1.getText().toString().trim().length() == 0) {
            Utils.MyToast(this, getString(R.string.pwd_again));
            return;
        }
        String s = mNewPwd.getText().toString().trim();
        String s3 = mNewPwd1.getText().toString().trim();
        // The passwords are compared after trimming, so "abc " and "abc" count as equal, and the
        // trimmed value is the one sent.
        if (!s.equals(s3)) {
            Utils.MyToast(ReSetPwd.this, getString(R.string.pwd_wrong));
            return;
        }
        String code = etVerify.getText().toString().trim();
        RequestResetPwd(etPhone.getText().toString().trim(),s,code);
    }

    /**
     * Builds the reset request. The password goes out as an MD5 hash, never as plain text. The
     * timestamp is the current time in milliseconds, sent as a string. The token is the MD5 of the
     * phone, the timestamp and the literal "app" joined together; for example, phone "12345678901"
     * with timestamp 1000 hashes "123456789011000app".
     */
    private void RequestResetPwd(String phone, String pwd, String code){
        RequestParams params = new RequestParams();
        params.put("password", Utils.stringMD5(pwd));
        params.put("emailOrPhone", phone);
        params.put("verifycode",code);
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", "" + timestamp);
        String token = Utils.stringMD5(phone
                + timestamp + "app");
        params.put("token", token);
        MyPrint.print("reset....");
        HttpRestClient.post("api/resetPwd", params,
                HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Utils.MyToast(ReSetPwd.this, getString(R.string.chang_pwd_fail));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        MyPrint.print("重置密码失败 statusCode.." + statusCode + "  response..." + (errorResponse != null ? errorResponse.toString() : "null"));
                        Utils.MyToast(ReSetPwd.this, getString(R.string.chang_pwd_fail));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyPrint.print("response...1111" + response);
                        // An empty string remains if "resultcode" is missing, and
                        // MyPrint.checkResultCode then decides how that is treated.
                        String resultCode = "";
                        try {
                            resultCode = response.getString("resultcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (MyPrint.checkResultCode(ReSetPwd.this, resultCode)) {
                            MyPrint.toast(ReSetPwd.this,
                                    getString(R.string.change_pwd_scucess));
                            // Closes the screen only after the server confirms the reset. On any
                            // other result code, the server's "error_msg" is shown and the form
                            // stays open for another try.
                            ReSetPwd.this.finish();
                        } else {
                            try {
                                MyPrint.toast(ReSetPwd.this,response.getString("error_msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Accepts the input only if Utils recognises it as a mobile number or an email. The button is
     * made unclickable before the request so repeated taps cannot send a second request while one
     * is pending or a countdown is running.
     */
    public void onclickGetVerify(View v) {
        MyPrint.print("phone..."+etPhone.getText().toString());
        if (etPhone.getText().length() == 0) {
            Utils.MyToast(this, getString(R.string.adduser_edit_phone));
            return;
        } else if (!Utils.isMobileNO(etPhone.getText().toString()) && !Utils.isEmail(etPhone.getText().toString())) {
            Utils.MyToast(this, getString(R.string.error_tag_gs_empty));
            return;
        }
        btnGetVerify.setClickable(false);
        // 请求获取验证码
        if (!isGettingVerifyCode) {
            getVeriy();
        }
    }

    /**
     * True while the countdown runs. It is the worker thread's loop condition, and the handler
     * clears it once count drops below zero; it is volatile so the worker sees that write and
     * exits.
     */
    private volatile boolean isGettingVerifyCode = false;

    private void getVeriy() {
        // Sends the trimmed phone field with the string "reset" as the second argument. All three
        // callbacks below either start the countdown or make the button clickable again.
        HttpRestClient.getVeriy(etPhone.getText().toString().trim(), "reset", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.print("获取验证码失败");
                MyPrint.toast(ReSetPwd.this,getString(R.string.huoquyanzhengmashibai));
                btnGetVerify.setClickable(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.print("获取验证码失败 statusCode.." + statusCode + "  response..." + (errorResponse != null ? errorResponse.toString() : "null"));
                MyPrint.toast(ReSetPwd.this,getString(R.string.huoquyanzhengmashibai));
                btnGetVerify.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("response...x" + response);
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                    // The uid is read in its own try block, so a missing "uid" key does not affect
                    // the resultcode already read. When present, it is stored in the shared
                    // MApplication.uid.
                    try {
                        MApplication.uid = response.getString("uid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(ReSetPwd.this, resultCode)) {
                    MyPrint.toast(ReSetPwd.this,getString(R.string.get_mark_secu));
                    // Shows "60s" at once, then the worker lowers it each second: "59s" after one
                    // second, "0s" after 60 seconds, and at -1 the handler ends the countdown.
                    count = 60;
                    btnGetVerify.setText(count + "s");
                    isGettingVerifyCode = true;
                    ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sleeps one second, decrements count and posts an empty
                            // message. The loop stops only when the handler clears
                            // isGettingVerifyCode.
                            while (isGettingVerifyCode) {
                                try {
                                    Thread.sleep(1000);
                                    count--;
                                    reFreshVerifyCodeHandler.sendEmptyMessage(0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                } else {
                    try {
                        String getString = response.getString("error_msg");
                        MyPrint.toast(ReSetPwd.this, getString);
                        // Makes the button clickable again so the user can retry after the server
                        // rejects the request.
                        btnGetVerify.setClickable(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created as a field while the Activity is constructed on the main thread, so handleMessage
     * runs on the main looper and may touch the button that the worker thread cannot.
     */
    Handler reFreshVerifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values from 60 down to 0 are displayed as "Ns". The first negative value ends the
            // countdown, restores the button's clickability and shows the resend label.
            if (count >= 0) {
                btnGetVerify.setText(count + "s");
            } else {
                isGettingVerifyCode = false;
                btnGetVerify.setClickable(true);
                btnGetVerify.setText(R.string.get_newone);
            }
        }
    };
}
