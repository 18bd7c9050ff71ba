/*
 * Password reset screen: the user enters a phone number or email, requests a verification code,
 * then submits the code and a new password twice. getVerify starts a code request only when
 * isGettingVerifyCode is false. When the server accepts, a pool thread lowers count once a second
 * and posts to a main-thread handler, which shows the seconds left. Once count drops below zero,
 * the handler clears the flag and makes the button clickable again. resetPwd checks the fields in
 * order and stops at the first problem with a toast; RequestResetPwd then posts the hashed
 * password with a timestamped token.
 */
package com.garsatix.ibreezee.atys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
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
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码
 */
@ContentView(R.layout.forgetpwd_ui)
public class ForgetPwd extends BaseAty {

	@ViewInject(R.id.forget_return_login)
	private RelativeLayout mBack;
	
	@ViewInject(R.id.forget_edit_phonenum)
	private EditText mEditPhoneNum;
	
	@ViewInject(R.id.forget_edit_verify)
	private EditText mEditVerify;
	
	@ViewInject(R.id.forget_edit_pwd)
	private EditText mEditPwd;
	
	@ViewInject(R.id.forget_edit_pwdagain)
    private EditText mEditPwdAgain;
	
	@ViewInject(R.id.forget_reset)
	private Button mReset;
	
	@ViewInject(R.id.get_verify)
	private TextView mGetVerify;
	
	@ViewInject(R.id.forget_rela_phonenum)
	private View mPhoneNumRow;
	
	@ViewInject(R.id.forget_rela_verify)
	private View mVerifyRow;
	
	@ViewInject(R.id.forget_rela_pwd)
	private View mPwdRow;
	
	@ViewInject(R.id.forget_rela_pwdagain)
	private View mPwdAgainRow;
	
	@ViewInject(R.id.forget_rela_login)
	private View mLoginRow;
	
	@ViewInject(R.id.iconll)
	private View mIcon;
	
	/**
	 * Volatile because the countdown thread reads it while the main thread writes it; while true,
	 * taps on the code button start no new request and the countdown loop keeps running.
	 */
	private volatile boolean isGettingVerifyCode = false;
	
	/**
	 * Seconds left in the countdown; 60 at its start, and -1 is set to make the handler end it at
	 * once.
	 */
	private volatile int count = 60;
	/**
	 * Created without a Looper on the thread that builds the activity, so handleMessage runs on
	 * the UI thread; message codes 0 and 1 are handled alike and only count decides the branch.
	 */
	Handler reFreshVerifyCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counting from 60, the texts run 59s down to 0s; the next decrement gives -1, which
			// clears the flag so the thread's loop ends.
			if (count >= 0) {
				// 只是改变UI
				mGetVerify.setText(count + "s");
			} else {
				// 停止循环
				isGettingVerifyCode = false;
				mGetVerify.setClickable(true);
				mGetVerify.setText(R.string.reacquire);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout from @ContentView and fills the @ViewInject fields, so it must run
		// before any field is used.
		x.view().inject(this);
		EditTextUtils.setEdNoChinaese(mEditPwd);
		EditTextUtils.setEdNoChinaese(mEditPwdAgain);
		initEvent();
	}
	
	private void initEvent() {
		mBack.setOnClickListener(this);
		
		// Every row slides in from the left; durations rise by 200ms from the login row (300ms) to
		// the phone row (1100ms), so the login row lands first and the phone row last.
		Animation loginAnimation = AnimationUtils.makeInAnimation(this, true);
		loginAnimation.setDuration(300);
		Animation pwdagainAnimation = AnimationUtils.makeInAnimation(this, true);
		pwdagainAnimation.setDuration(500);
		Animation pwdAnimation = AnimationUtils.makeInAnimation(this, true);
		pwdAnimation.setDuration(700);
		Animation verifyAnimation = AnimationUtils.makeInAnimation(this, true);
		verifyAnimation.setDuration(900);
		Animation phonenuAnimation = AnimationUtils.makeInAnimation(this, true);
		phonenuAnimation.setDuration(1100);
		
		mPhoneNumRow.setAnimation(phonenuAnimation);
		mVerifyRow.setAnimation(verifyAnimation);
		mPwdRow.setAnimation(pwdAnimation);
		mPwdAgainRow.setAnimation(pwdagainAnimation);
		mLoginRow.setAnimation(loginAnimation);
		// Drops the icon from 600px above its place to its resting position over 300ms.
		TranslateAnimation animation2 = new TranslateAnimation(0, 0, -600, 0);
		animation2.setDuration(300);

		mIcon.setAnimation(animation2);
		
		// The activity itself is the listener for all three views; onClick dispatches by view id.
		mGetVerify.setOnClickListener(this);
		mReset.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_return_login:
			finish();
			break;
		case R.id.forget_reset:
			resetPwd();
			break;
		case R.id.get_verify:
			getVerify();
			break;
		default:
			break;
		}
	}
	
	private void resetPwd() {
		String account = mEditPhoneNum.getText().toString().trim();
		String verifyCode = mEditVerify.getText().toString().trim();
		String pwd = mEditPwd.getText().toString().trim();
		String pwdAgain = mEditPwdAgain.getText().toString().trim();
		if (account.length() == 0) {
			MyPrint.toast(this, getString(R.string.verify_phone));
			return;
		} else {
			// For a valid phone or email the checks run in order: code non-empty and exactly 6
			// characters, password at least 6, repeat non-empty and equal to the password.
			if (Utils.isMobileNO(account) || Utils.isEmail(account)) {
				if (verifyCode.length() == 0) {
					MyPrint.toast(this, getString(R.string.forget_edit_verify));
					return;
				} else if (verifyCode.length() != 6) {
					MyPrint.toast(this, getString(R.string.myprint_verifiy_wrong));
					return;
				}
				if (pwd.length() == 0) {
					MyPrint.toast(this, this.getString(R.string.forget_edit_pwd));
					return;
				} else if(pwd.length()<6){
					MyPrint.toast(this, this.getString(R.string.login_check_pwd));
					return;
				}
				if(pwdAgain.length()==0){
					MyPrint.toast(this, this.getString(R.string.forget_edit_pwdagain));
					return;
				} else if(!pwd.equals(pwdAgain)) {
					MyPrint.toast(this, this.getString(R.string.forget_check_passwd));
					return;
				}
			} else if(!Utils.isEmail(account)){
				Utils.MyToast(this, getString(R.string.login_username) + getString(R.string.error_tag_gs_empty));
				return;
			}
		}
		
		// Reached only after every check above has passed.
		RequestResetPwd(account, pwd, verifyCode);
	}

	/**
	 * 请求重置密码
	 * @param account
	 * @param pwd
	 * @param verifyCode
	 */
	private void RequestResetPwd(String account, String pwd, String verifyCode) {
		RequestParams params = new RequestParams();
		params.put("password", Utils.stringMD5(pwd));
		params.put("emailOrPhone", account);
		params.put("verifycode", verifyCode);
		String timestamp = "" + System.currentTimeMillis();
		params.put("timestamp", timestamp);
		String token = account + timestamp + "app";
		params.put("token", Utils.stringMD5(token));
		
		HttpRestClient.post("api/resetPwd", params,
				HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
					// The two failure overloads cover a plain-text error body and a JSON one; both
					// show the same toast.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						MyPrint.toast(ForgetPwd.this, getString(R.string.forget_reset_pwddefeat));
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MyPrint.toast(ForgetPwd.this, getString(R.string.forget_reset_pwddefeat));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String resultCode="";
						MyPrint.print("response..."+response);
						// If "resultcode" is missing, the exception is only logged and resultCode
						// keeps its initial value for checkResultCode to judge.
						try {
							resultCode = response.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						boolean checkResult = MyPrint.checkResultCode(ForgetPwd.this, resultCode);
						// On success the screen closes; otherwise the server's "error_msg" is
						// shown.
						if(checkResult){
							MyPrint.toast(ForgetPwd.this, getString(R.string.forget_reset_pwd_success));
							finish();
						}else{
							try {
								MyPrint.toast(ForgetPwd.this, response.getString("error_msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerify() {
		String account = mEditPhoneNum.getText().toString().trim();
		// Checks run in order: empty, phone-or-email format, network, then the in-progress flag.
		if (account.length() == 0) {
			Utils.MyToast(this, getString(R.string.verify_phone_num));
			return;
		} else if(!Utils.isMobileNO(account) && !Utils.isEmail(account)) {
			Utils.MyToast(this, getString(R.string.error_tag_gs_empty));
			return;
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				MyPrint.toast(this, getString(R.string.net_nonet));
				return;
			}
			if (!isGettingVerifyCode) {
				// Set before the request so repeat taps are ignored during the request and the
				// countdown; only the handler clears it, once count is below zero.
				isGettingVerifyCode = true;
				getVeriy(account);
			}
		}
	}
	
	/**
	 * 获取验证码
	 * @param account
	 */
	private void getVeriy(String account) {
		HttpRestClient.getVeriy(account, "reset", new JsonHttpResponseHandler(){
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyPrint.toast(ForgetPwd.this, getString(R.string.forget_getverify_defeat));
				// Setting count to -1 and posting a message makes the handler clear the flag and
				// restore the button text at once, so the user can retry.
				count = -1;
				reFreshVerifyCodeHandler.sendEmptyMessage(1);
			};
			
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyPrint.toast(ForgetPwd.this, getString(R.string.forget_getverify_defeat));
				count = -1;
				reFreshVerifyCodeHandler.sendEmptyMessage(1);
			};
			
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String resultCode="";
				MyPrint.print("response...x"+response);
				try {
					resultCode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				boolean checkResult = MyPrint.checkResultCode(UIUtils.getContext(), resultCode);
				if(checkResult){
					MyPrint.toast(UIUtils.getContext(), getString(R.string.registeraty_verify_succeed));
					// Reset before the thread starts because a previous failure may have left
					// count at -1.
					count = 60;
					ThreadPoolFactory.getmNormalThread().submitTask(
							new GetCerifyCode());
				}else{
					try {
						// A rejected request ends the countdown state the same way as a network
						// failure.
						count = -1;
						reFreshVerifyCodeHandler.sendEmptyMessage(1);
						String msg = response.getString("error_msg");
						MyPrint.toast(UIUtils.getContext(), msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		});
	}
	
	/**
	 * Runs on a pool thread and keeps looping while the flag is set; an interrupt is only logged,
	 * and the loop goes on because the flag is still true.
	 */
	private class GetCerifyCode implements Runnable {
		@Override
		public void run() {
			while (isGettingVerifyCode) {
				try {
					Thread.sleep(1000);
					// Decremented off the main thread and read by the handler, hence count is
					// volatile.
					count--;
					if (reFreshVerifyCodeHandler != null) {
						reFreshVerifyCodeHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
