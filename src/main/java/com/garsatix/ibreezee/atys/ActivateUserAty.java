/*
 * Drives account activation by phone: the user requests an SMS verification code, enters it, and
 * is forwarded to ActivateAty once the server accepts the phone and code pair. getVerifyCode()
 * validates the number and sets isGettingVerifyCode, then getVerifyCode(String) posts the request.
 * Its callbacks send message codes to reFreshVerifyCodeHandler, where 1 starts a 60-second
 * countdown Task on a pooled thread and 0 resets the button. Task posts a code-2 tick each second
 * until the flag clears. A SYS007 result also goes to msgHandler, which shows a popup.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activate_user_ui)
public class ActivateUserAty extends SwipeActivity implements View.OnClickListener {
    @ViewInject(R.id.regist_edit_phonenum)
    private EditText mEditPhone;
    @ViewInject(R.id.regist_edit_verify)
    private EditText mEditVerify;
    @ViewInject(R.id.get_verify)
    private TextView mGetVerify;
    /**
     * Phone number captured when a code is requested; Task compares it with the edit text to stop
     * the countdown if the number differs.
     */
    private String mPhone;
    @ViewInject(R.id.regist_btn)
    private Button mNext;
    @ViewInject(R.id.anTvTitle)//标题
    private TextView mTitle;
    @ViewInject(R.id.anLlBack)//返回
    private LinearLayout mLeftBack;
    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;
    /**
     * nickname and uid come from the launching intent in init and are only forwarded to
     * ActivateAty; they stay null if those extras are absent.
     */
    private String nickname;
    private String uid;
    @Override
    public void initView() {
        // Injection must run before init and the setText calls below, since they dereference
        // injected views.
        x.view().inject(this);
        init();
        mTitle.setText(getString(R.string.active_user));
        mRight.setVisibility(View.GONE);
    }

    private void init() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        nickname = intent.getStringExtra("nickname");
    }

    @Override
    public void initEvent() {
        mLeftBack.setOnClickListener(this);
        mGetVerify.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anLlBack:
                finish();
                break;
            case R.id.get_verify:
                getVerifyCode();
                break;
            case R.id.regist_btn:
                next();
                break;
        }
    }

    /**
     * Checks run in order: empty phone, malformed phone, empty code, then length; each failure
     * toasts and returns without a request. The code must be exactly 6 characters after trimming,
     * so "12345" is rejected locally. Network failures only reach super, so the user sees no
     * message for them.
     */
    private void next() {
        final String phone = mEditPhone.getText().toString().trim();
        final String verifyCode = mEditVerify.getText().toString().trim();
        if (phone.length() == 0) {
            MyPrint.toast(ActivateUserAty.this, getString(R.string.verify_phone_num));
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            MyPrint.toast(ActivateUserAty.this, getString(R.string.verify_phone));
            return;
        }
        if (verifyCode.length() == 0) {
            MyPrint.toast(ActivateUserAty.this, getString(R.string.forget_edit_verify));
            return;
        }
        if (verifyCode.length() != 6) {
            MyPrint.toast(ActivateUserAty.this, getString(R.string.myprint_verifiy_wrong));
            return;
        } else {
            HttpRestClient.checkVerifycode(phone, verifyCode, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Defaults to an empty string when "resultcode" is missing, so checkResultCode
                    // is still called with a value.
                    String code = "";
                    try {
                        code = response.getString("resultcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (MyPrint.checkResultCode(ActivateUserAty.this, code)) {
                        // phone and verifyCode are the final locals read at click time, so edits
                        // made while the request is in flight are not forwarded; finish() removes
                        // this screen from the back stack.
                        Intent intent = new Intent(ActivateUserAty.this, ActivateAty.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("verifycode", verifyCode);
                        intent.putExtra("nickname",nickname);
                        intent.putExtra("uid",uid);
                        startActivity(intent);
                        finish();
                    } else {
                        try {
                            String msg = response.getString("error_msg");
                            MyPrint.toast(ActivateUserAty.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }
    }

    private PopupWindow pw;
    /**
     * Written on the main thread and read in Task's loop on a worker thread, hence volatile; it
     * stays true from the request until failure, the end of the countdown or a phone change, which
     * blocks repeat requests.
     */
    private volatile boolean isGettingVerifyCode = false;
    /**
     * Validates the phone and network, then issues at most one request while isGettingVerifyCode
     * is set; extra taps during a countdown do nothing.
     */
    public void getVerifyCode() {
        mPhone = mEditPhone.getText().toString().trim();
        if (mPhone.length() == 0) {
            Utils.MyToast(this, getString(R.string.verify_phone_num));
            return;
        }
        if (!Utils.isMobileNO(mPhone)) {
            Utils.MyToast(this, getString(R.string.registeraty_phone_error));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MyPrint.toast(this, getString(R.string.net_nonet));
            return;
        }
        if (!isGettingVerifyCode) {
            isGettingVerifyCode = true;
            getVerifyCode(mPhone);


        }

    }
    /**
     * Any message shows the popup; the message code is ignored.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                showMessage();
        }
    };
    private void getVerifyCode(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("tag", "activate");
        // The timestamp is in milliseconds, and the token is the MD5 of phone, timestamp and the
        // literal "app" joined as one string, so each request carries a different token.
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("token", Utils.stringMD5(phone + timestamp + "app"));

        HttpRestClient.post("api/getVerifyCode", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Code 0 clears isGettingVerifyCode and restores the button, so the user can ask
                // again after a failure.
                reFreshVerifyCodeHandler.sendEmptyMessage(0);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                reFreshVerifyCodeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success sends code 1 to start the countdown; any other result shows the
                    // server's error_msg and sends 0 to reset.
                    if (MyPrint.checkResultCode(ActivateUserAty.this, response.getString("resultcode"))) {
                        MyPrint.toast(ActivateUserAty.this, getString(R.string.registeraty_verify_succeed));
                        reFreshVerifyCodeHandler.sendEmptyMessage(1);
                    } else {
                        try {
                            String msg = response.getString("error_msg");
                            MyPrint.toast(ActivateUserAty.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reFreshVerifyCodeHandler.sendEmptyMessage(0);
                    }
                    //用户存在
                    if ("SYS007".equals(response.getString("resultcode"))) {
                        // Checked separately from the branch above, so a SYS007 response follows
                        // that branch and also shows the popup.
                        msgHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing resultcode resets the button rather than leaving the flag set.
                    reFreshVerifyCodeHandler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * Seconds left in the countdown, decremented by Task and displayed by the code-2 branch.
     */
    private volatile int count = 60;

    /**
     * Message codes: 1 starts the countdown, 2 is a one-second tick, and anything else resets the
     * button.
     */
    Handler reFreshVerifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Resets to 60 before submitting Task so the label reads "60s" at once; Task
                // depends on isGettingVerifyCode already being true.
                count = 60;
                mGetVerify.setText(count + "s");
                ThreadPoolFactory.getmNormalThread().submitTask(new Task());
            } else if(msg.what == 2){
                // The label shows the remaining seconds down to "0s"; on the next tick count is
                // -1, so the flag clears and the label reverts, which also ends Task's loop. If
                // the flag was cleared by a phone change, the get-again text replaces the seconds.
                if (count >= 0 ) {
                    mGetVerify.setText(count + "s");
                    if(!isGettingVerifyCode){
                        mGetVerify.setText(getString(R.string.login_get_again));
                    }
                } else {
                    isGettingVerifyCode = false;
                    mGetVerify.setText(getString(R.string.login_get_again));
                }
            }else{
                // Code 0 path: a failed or rejected request ends the attempt and lets the user tap
                // again.
                isGettingVerifyCode = false;
                mGetVerify.setClickable(true);
                mGetVerify.setText(getString(R.string.login_get_again));
            }
        }
    };

    /**
     * Runs the countdown off the main thread and sends one code-2 message per second while
     * isGettingVerifyCode holds.
     */
    private class Task implements Runnable {
        @Override
        public void run() {
            // Snapshot taken once at start; because it never updates, the comparison only tests it
            // against mPhone.
            String s = mEditPhone.getText().toString().trim();

            while (isGettingVerifyCode) {
                if (mPhone.equals(s)) {
                    try {
                        Thread.sleep(1000);
                        count--;
                        reFreshVerifyCodeHandler.sendEmptyMessage(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the flag makes the loop condition false, so continue exits the
                    // loop.
                    isGettingVerifyCode = false;
                    continue;
                }


            }
        }
    }

    /**
     * Inflates the notice layout on each call; the PopupWindow itself is created on the first call
     * and reused after that.
     */
    private void showMessage() {
        View inflate = getLayoutInflater().inflate(R.layout.warm_message_ui, null);

        if (pw == null) {
            pw = new PopupWindow(inflate, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        // Centered on screen and shifted by 30 pixels on each axis.
        pw.showAtLocation(inflate, Gravity.CENTER, 30, 30);
        TextView mtittle = (TextView) inflate.findViewById(R.id.msg);
        mtittle.setText(getString(R.string.mainactivity_have_phone));
        mtittle.setTextColor(getResources().getColor(R.color.heise));
        inflate.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only dismisses the popup; the cancel and "noshow" views are
                // hidden below, so it is the only action.
                pw.dismiss();
            }
        });
        inflate.findViewById(R.id.quxiao).setVisibility(View.GONE);
        inflate.findViewById(R.id.noshow).setVisibility(View.GONE);
    }
}
