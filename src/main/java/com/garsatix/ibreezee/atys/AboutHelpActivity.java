/*
 * Feedback screen: the user types feedback and an optional contact, and tapping the right
 * title-bar text sends both, together with the guardian's username and id, to the server. Views
 * are bound by xUtils injection in initView, which must run before initEvent attaches listeners to
 * them. A reply whose resultcode is SYS000 closes the screen with a success toast; any other reply
 * leaves it open.
 */
package com.garsatix.ibreezee.atys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description:意见反馈
 * 
 */
@ContentView(R.layout.activity_suggestion)
public class AboutHelpActivity extends SwipeActivity {

	@ViewInject(R.id.anLlBack)
	private LinearLayout anLlBack;//返回键
	@ViewInject(R.id.anTvTitle)
	private TextView anTvTitle;//标题
	@ViewInject(R.id.anIvRight)
	private ImageView anIvRight;//右边图片
	@ViewInject(R.id.anTvBack)
	private TextView anTvBack;// 返回
	@ViewInject(R.id.anTvRight)
	private TextView anTvRight;// 确定
	@ViewInject(R.id.llcoord)
	private LinearLayout llcoord;
	@ViewInject(R.id.add_content)
	private EditText add_content;// 反馈内容
	@ViewInject(R.id.etInfo)
	private EditText etInfo;// 联系方式
	@ViewInject(R.id.llcoord2)
	private LinearLayout llcoord2;

	@Override
	public void initView() {
		x.view().inject(this);
		anIvRight.setVisibility(View.GONE);
		anTvRight.setText(getString(R.string.StringSuggestionComlete));
		anTvBack.setText(getString(R.string.StringAbout));
		anTvTitle.setText(getString(R.string.StringHelpCallbackTips));
		// The back label is given text but then hidden, leaving only the back area's other
		// contents visible.
		anTvBack.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initEvent() {
		anTvRight.setOnClickListener(new View.OnClickListener() {
			// 意见反馈提交
			@Override
			public void onClick(View v) {
				String content = add_content.getText().toString().trim();
				// Length is counted after trimming, so "  abcd  " (4 characters) is rejected with
				// a toast while "abcde" is sent.
				if (content.length() < 5) {
					showToast(getString(R.string.rebook_notice));
					return;
				}
				// The contact field has no check and may be sent empty.
				String info = etInfo.getText().toString().trim();
				doQuest(content, info);
			}
		});
		// 返回上一页
		anLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 请求
	private void doQuest(String content, String info) {
		// getGuardian() is read without a null check, so this screen expects a guardian to be set
		// in MApplication.
		String guardian_id = MApplication.getGuardian().getGuardian_id();
		HttpRestClient.doQuest(MApplication.getGuardian().getUsername(),
				guardian_id, content, info,
				new JsonHttpResponseHandler() {
					// Both failure callbacks show the generic failure toast; the screen stays
					// open.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MyPrint.toast(AboutHelpActivity.this,
								getString(R.string.suggestionaty_edit_defeat));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MyPrint.toast(AboutHelpActivity.this,
								getString(R.string.suggestionaty_edit_defeat));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
                         
						super.onSuccess(statusCode, headers, response);
						//提交成功
						try {
							// A reply without resultcode throws JSONException into the outer
							// catch, which only logs it and shows no toast.
							if (response.getString("resultcode").equals(
									"SYS000")) {
								MyPrint.toast(AboutHelpActivity.this,
										getString(R.string.suggestionaty_edit_success));
								finish();
							} else {
								// When the code is not SYS000, the user sees two toasts in turn:
								// first the server's error_msg if present, then the generic
								// failure text. The generic text is shown even when error_msg is
								// missing.
								String error_msg;
								try {
									error_msg = response.getString("error_msg");
									MyPrint.toast(AboutHelpActivity.this,
											error_msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
                                //提交失败
								MyPrint.toast(AboutHelpActivity.this,
										getString(R.string.suggestionaty_edit_defeat));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

}
