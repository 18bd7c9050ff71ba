/*
 * Activation screen for an account. The caller passes phone, verification code, uid and optionally
 * a nickname as intent extras, and the user picks a username and password. After local length
 * checks, the activation request is sent with those extras; a success reply sets
 * UserDetailsAtivity.activeAccount_status to "1" and closes the screen. The Activity itself is the
 * click listener for the back arrow and the submit button, and it dispatches by view id.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.EditTextUtils;
import com.garsatix.ibreezee.utils.MyPrint;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 激活用户界面
 */
@ContentView(R.layout.activate_ui)
public class ActivateAty extends SwipeActivity implements View.OnClickListener {
    @ViewInject(R.id.anLlBack)
    private LinearLayout mLeftBack;// 返回箭头
    @ViewInject(R.id.anTvTitle)
    private TextView mTitle;// 标题
    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;// 右边显示
    @ViewInject(R.id.regist_edit_username)
    private EditText mEditUsername;// 用户名
    @ViewInject(R.id.regist_edit_pwd)
    private EditText mEditPwd;// 密码
    @ViewInject(R.id.regist_btn)
    private Button mRegist;// 激活

    private String mPhone;
    private String mUid;
    private String mVerifycode;
    private String username;
    private String password;
    private String nickname;
    private Intent intent;



    /**
     * Nothing is loaded here, because all input comes from the intent in init().
     */
    @Override
    public void initData() {
    }

    // 初始化控件
    @Override
    public void initView() {
        // 控件注册绑定
        x.view().inject(this);
        // 初始化数据
        init();
    }

    // 初始化数据
    private void init() {
        // The password field is passed through EditTextUtils.setEdNoChinaese before any input is
        // read from it.
        EditTextUtils.setEdNoChinaese(mEditPwd);
        intent = getIntent();
        // Extras are stored as given, so a missing one stays null until activeRequest passes it
        // on.
        mPhone = intent.getStringExtra("phone");
        mVerifycode = intent.getStringExtra("verifycode");
        mUid = intent.getStringExtra("uid");
        nickname = intent.getStringExtra("nickname");
        // Only a non-null nickname prefills the username, and the field stays editable.
        if (nickname != null) {
            mEditUsername.setText(nickname);
        }
        mTitle.setText(R.string.active_user);
        mRight.setVisibility(View.GONE);
    }

    // 初始化事件
    @Override
    public void initEvent() {
        // 返回
        mLeftBack.setOnClickListener(this);
        // 完成按钮
        mRegist.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 完成
            case R.id.regist_btn:
                jihuo();
                break;
            // 返回
            case R.id.anLlBack:
                finish();
                break;
        }
    }



    // 校验输入后激活
    private void jihuo() {
        username = mEditUsername.getText().toString().trim();
        // Both values are trimmed, then checked in order, stopping at the first failure: an empty
        // username, a username length outside 2 to 20 ("a" fails, "ab" passes), an empty password,
        // then a password shorter than 6 ("12345" fails, "123456" passes).
        password = mEditPwd.getText().toString().trim();
        // 参数判定
        if (username.length() == 0) {
            MyPrint.toast(this, getString(R.string.regist_edit_username));
            return;
        } else if (username.length() < 2 || username.length() > 20) {
            MyPrint.toast(this, getString(R.string.myprint_username_wrong));
            return;
        } else if (password.length() == 0) {
            MyPrint.toast(this, getString(R.string.forget_edit_pwd));
            return;
        } else if (password.length() < 6) {
            MyPrint.toast(this, getString(R.string.login_check_pwd));
            return;
        }
        //激活用户请求
        activeRequest();
    }
    //激活用户请求
    private void activeRequest() {
        HttpRestClient.activateUser(mUid, mPhone, mVerifycode, username, password, new JsonHttpResponseHandler() {
            // Both failure callbacks only call the superclass, so a transport or HTTP error shows
            // nothing and leaves the screen open.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // resultCode stays empty when the reply lacks the field, and that empty value goes
                // to checkResultCode unchanged.
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(ActivateAty.this, resultCode)) {
                    MyPrint.toast(ActivateAty.this,
                            getString(R.string.activate_success));
                    // The shared static status on UserDetailsAtivity is set before the screen
                    // closes.
                    UserDetailsAtivity.activeAccount_status = "1";
                    finish();
                } else {
                    // When checkResultCode rejects the code, the server's error_msg is shown as a
                    // toast if present. A missing error_msg is only logged.
                    String error_msg;
                    try {
                        error_msg = response.getString("error_msg");
                        MyPrint.toast(ActivateAty.this, error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
