/*
 * Single-line edit screen that opens with text from the launching Intent, picks a title from the
 * "biaoti" extra and asks for the soft keyboard. Tapping the right-hand "complete" text checks
 * that the trimmed input is at most 18 characters and sends it through
 * HttpRestClient.changeFriendAlias for the guardian id of the "friend" extra. When the server's
 * result code is accepted, the text goes back as the "nickName" extra with result code 7 and the
 * screen finishes. The back area returns the current trimmed text the same way but makes no
 * request.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommEditSingleActivity extends SwipeActivity {

	private LinearLayout anLlBack;
	private TextView anTvBack;
	private ProgressBar anPb;
	private TextView anTvTitle;
	private LinearLayout anLlRight;
	private TextView anTvRight;
	private ImageView anIvRight;
	private ImageView anIvBack;
	/**
	 * Title selector read from the "biaoti" extra; it is compared with the remarks and nickname
	 * strings to choose the header text.
	 */
	private String biaoti;
	private String data;
	private EditText mBeizhu;
	private View view;
	private Guandian friend;
	/**
	 * Result code used by both exit paths that return "nickName"; it is public static so the
	 * launching activity can compare against it.
	 */
	public static int resultCodeActivity=7;

	@Override
	public void initView() {
		// 加载布局
		setContentView(R.layout.activity_commeditsing);
		anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		anTvBack = (TextView) findViewById(R.id.anTvBack);
		anPb = (ProgressBar) findViewById(R.id.anPb);
		anTvTitle = (TextView) findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		anTvRight = (TextView) findViewById(R.id.anTvRight);
		anIvRight = (ImageView) findViewById(R.id.anIvRight);
		anIvBack = (ImageView) findViewById(R.id.anIvBack);
		
		
		// Hides the right icon so the right area shows only the "complete" text.
		anIvRight.setVisibility(View.GONE);
		anTvRight.setText(R.string.complete);
		anTvBack.setText(R.string.cancel);
		
		anTvTitle.getPaint().setFakeBoldText(false);
		Intent intent = getIntent();
		biaoti = intent.getStringExtra("biaoti");
		data = intent.getStringExtra("data");
		// Must be non-null by the time "complete" is tapped, because its guardian id is read when
		// the request is built.
		friend=(Guandian) getIntent().getSerializableExtra("friend");
		mBeizhu=(EditText) findViewById(R.id.edit_thing);
		mBeizhu.setText(data);
		// biaoti must be present, since equals is called on it. If it equals the remarks string
		// the title is change_remarks, if it equals the nickname string the title is
		// StringNiCheng, and any other value gives StringUserDetailNick.
		if (biaoti.equals(getString(R.string.remarks))) {
			anTvTitle.setText(R.string.change_remarks);
		} else if(biaoti.equals(getString(R.string.nickname))){
			anTvTitle.setText(getString(R.string.StringNiCheng));
		}else{
			anTvTitle.setText(getString(R.string.StringUserDetailNick));
		}

		// The back area returns the box's current text, trimmed, under "nickName" with result code
		// 7, the same extra the success path uses. For example, " Tom " comes back as "Tom"
		// without any server call.
		anLlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				data = mBeizhu.getText().toString().trim();
				
				Intent intent = new Intent();
				
				intent.putExtra("nickName", data);
				setResult(resultCodeActivity, intent);
				CommEditSingleActivity.this.finish();
			}
		});
		
		// 强制显示键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager m = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示键盘
		m.showSoftInput(mBeizhu, 0);
		// 切换键盘
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Wired last, because the listener reads mBeizhu and friend, which are both set above.
		initDatas();
	}

	private void initDatas() {
		anTvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String alias = mBeizhu.getText().toString().trim();
				// The length is counted after trimming: 18 characters pass, while 19 show the
				// length_can_no toast and send nothing.
				if (alias.length() > 18) {
					MyPrint.toast(CommEditSingleActivity.this, getString(R.string.length_can_no));
					return;
				}
				changeAlias(friend.getGuardian_id(),alias);
			}
		});
	}
	
	/**
	 * Finishes without setting a result; the public (View) signature lets a layout bind it through
	 * android:onClick.
	 */
	public void BackClick(View v) {
		finish();
	}
	

	/**
	 * 修改备注
	 * @param uid
	 * @param alias
	 */
	private void changeAlias(String uid, final String alias) {
		// Both onFailure overrides only call super, so on a failed request the screen stays open
		// and shows no message.
		HttpRestClient.changeFriendAlias(uid,alias, 
				new JsonHttpResponseHandler() {
					
                    
					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						super.onFailure(i, headers, s, throwable);
					}
					
					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, JSONObject jsonobject) {
						
						super.onFailure(i, headers, throwable, jsonobject);
					}
					
					@Override
					public void onSuccess(int i, Header[] headers,
							JSONObject jsonobject) {
						super.onSuccess(i, headers, jsonobject);
						// If reading "resultcode" throws, resultCode keeps its initial value and
						// the check below still runs on it.
						String resultCode = "";
						try {
							resultCode = jsonobject.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On an accepted code, the alias that was sent (captured as final) is
						// returned as "nickName" with result code 7, and the screen finishes.
						if (MyPrint.checkResultCode(CommEditSingleActivity.this, resultCode)) {
							
							MyPrint.toast(CommEditSingleActivity.this, getString(R.string.FriendsManage_change_beizhu));
							Intent intent = new Intent();
							intent.putExtra("nickName", alias);
							setResult(resultCodeActivity, intent);
							CommEditSingleActivity.this.finish();
						}else{
							// On a rejected code, the server's "error_msg" is shown. If that key
							// is missing, only a stack trace is printed and the screen stays open.
							try {
								String error_msg = jsonobject.getString("error_msg");
								MyPrint.toast(CommEditSingleActivity.this, error_msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

}
