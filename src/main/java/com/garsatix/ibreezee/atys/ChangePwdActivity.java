/*
 * Reads the three fields, checks them locally in a fixed order, and only then posts the change
 * through HttpRestClient.changePwd. Each check stops at the first failure with its own toast: old
 * password empty, new one empty, new length outside 6 to 16, confirmation empty, then the two new
 * entries differing. The server's reply is judged by its resultcode through
 * MyPrint.checkResultCode; success shows a toast and closes the screen, and any other result shows
 * the server's error_msg. Both transport failure callbacks show the same failure toast.
 */
package com.garsatix.ibreezee.atys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码: the logged-in guardian changes the password with the current one, the new one and
 * the new one again.
 */
@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends SwipeActivity {
    @ViewInject(R.id.anLlBack)
    private LinearLayout mLeftBack;//返回键
    @ViewInject(R.id.anTvTitle)
    private TextView mTitle;//标题
    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;//右边
    @ViewInject(R.id.old_pwd)
    private EditText mOldPwd;//原密码
    @ViewInject(R.id.new_pwd)
    private EditText mNewPwd;//新密码
    @ViewInject(R.id.new_pwd1)
    private EditText mNewPwd1;//确认新密码
    @ViewInject(R.id.btn_change_pwd)
    private Button mSubmit;//提交

    @Override
    protected void initView() {
        // Fills the @ViewInject fields; it must run before any of them is used below.
        x.view().inject(this);
        mTitle.setText(getString(R.string.changepwd_title));
        // The title bar's right-hand action has no use on this screen.
        mRight.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // trim drops spaces around each entry, so " abc123 " counts as six characters.
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String newPwd1 = mNewPwd1.getText().toString().trim();
        if (oldPwd.length() == 0) {
            MyPrint.toast(this, getString(R.string.changepwd_old_pwd));
            return;
        } else if (newPwd.length() == 0) {
            MyPrint.toast(this, getString(R.string.edit_passwd));
            return;
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            MyPrint.toast(this, getString(R.string.login_check_pwd));
            return;
        } else if (newPwd1.length() == 0) {
            MyPrint.toast(this, getString(R.string.pwd_again));
            return;
        }
        // Compared only after both are known to be non-empty, so an empty confirmation gets its
        // own message first.
        if (!newPwd.equals(newPwd1)) {
            MyPrint.toast(this, getString(R.string.pwd_wrong));
            return;
        }
        HttpRestClient.changePwd(oldPwd, newPwd, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(ChangePwdActivity.this, getString(R.string.chang_pwd_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(ChangePwdActivity.this, getString(R.string.chang_pwd_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("changePwd..." + response);
                // Stays empty when the reply has no resultcode, and checkResultCode decides on
                // that value.
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(ChangePwdActivity.this, resultCode)) {
                    MyPrint.toast(ChangePwdActivity.this, getString(R.string.change_pwd_scucess));
                    // The screen closes only on success, so after a refusal the fields stay filled
                    // for another try.
                    finish();
                } else {
                    try {
                        MyPrint.toast(ChangePwdActivity.this, response.getString("error_msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
