/*
 * Shows one user's sleep history for a single day inside a StatisticsUiHelp view. initView builds
 * the view and helper, and initData reads the "uid", "time" and "bundle" extras, then gives the
 * helper a new StatisticsDataUtils and the User. onStart requests the quick sleep report for that
 * user and date, and onSuccess parses the response section by section into static MApplication
 * slots. A "DetailSleepReport" broadcast carrying the date then tells listeners to read those
 * slots. A loading dialog covers the request and is dismissed at the end of each failure callback
 * and of onSuccess.
 */
package com.garsatix.ibreezee.atys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.RealSleepStatus;
import com.garsatix.ibreezee.data.SleepQuality;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.dataloadhelp.StatisticsDataUtils;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.jsonbean.HrStatistics;
import com.garsatix.ibreezee.jsonbean.RrStatistics;
import com.garsatix.ibreezee.jsonbean.SleepReport;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.StatisticsUiHelp;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class DetailAty extends SwipeActivity {

    private LinearLayout detailView;
    private StatisticsUiHelp uiHelp;
    private ImageView mDetailBack;
    private StatisticsDataUtils dataUtils;
    /**
     * Mode tag passed to uiHelp.initData.
     */
    private String type="DetailAty";
    /**
     * Filled from the "uid" extra, but the request below uses user.getUid() instead.
     */
    private String uid;
    private Dialog mCustomProgressDialog;
    private String time;
    private User user;
    
    @Override
    public void initView() {
        setContentView(R.layout.detail_ui);
        detailView = (LinearLayout) findViewById(R.id.detailView);
    	
    	TextView title=(TextView) findViewById(R.id.details_date);
        title.setText(R.string.stringHistorys);
        
        // The helper is created here and used in initData, so initView has to run before initData.
        uiHelp = new StatisticsUiHelp(getLayoutInflater(), null, this);
        detailView.addView(uiHelp.getView());
        mDetailBack = (ImageView) findViewById(R.id.details_back);
    }

    @Override
    public void initData(){
        super.initData();
        Intent intent=getIntent();
		uid=intent.getStringExtra("uid");
    	time=intent.getStringExtra("time");
    	Bundle b=intent.getBundleExtra("bundle");
    	// The "bundle" extra is required, because get is called on it directly. Its "user" entry
    	// is used both for the helper and for the request in onStart.
    	user=(User)b.get("user");
    	
        dataUtils=new StatisticsDataUtils();
        uiHelp.setDataUtils(dataUtils);
        uiHelp.initData(type);
        uiHelp.setUser(user);
    }
    
    
    @Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so returning to it requests the
		// report again and shows a new dialog.
		getSleepReport(user.getUid(), time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scrolls the helper's view back to the top on every resume.
		uiHelp.scrollTop();
	}

	
    
    
    
    /**
     * Each call replaces mCustomProgressDialog, and the callbacks dismiss whichever dialog is
     * stored at that moment.
     */
    private void getSleepReport(String uid, final String date) {
		// 获取数据

		mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(this,
				getString(R.string.StatisticFragment_working), true, false);
		HttpRestClient.getQuickSleepReport(uid, date,
				new JsonHttpResponseHandler() {

					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Failure paths clear only the report and the status, leaving the other
						// MApplication lists as they were before.
						MApplication.setSleepReport(null);
						MApplication.setSleepStatus(null);
						mCustomProgressDialog.dismiss();
					
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MApplication.setSleepReport(null);
						MApplication.setSleepStatus(null);
						mCustomProgressDialog.dismiss();
						
						
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MyPrint.print("获取睡眠报告statusCode...." + response.toString());
						// All slots are cleared before parsing, so a section missing from this
						// response is left null instead of keeping data from an earlier day.
						MApplication.setSleepReport(null);
						MApplication.setSleepStatus(null);
						
						// 重置数据
						MApplication.setHrDataList(null);
						MApplication.setRrDataList(null);
						MApplication.setQualityList(null);
						MApplication.setEmotionContentList(null);
						MApplication.setSleepCycleData(null);
						MApplication.setHrStatisticsList(null);
						MApplication.setRrStatisticsList(null);

						String resultCode;
						try {
							// If "resultcode" is missing, the JSONException is caught below,
							// parsing and the broadcast are skipped, and the dialog is still
							// dismissed.
							resultCode = response.getString("resultcode");
							MyPrint.print("获取睡眠数据成功");
							if (MyPrint.checkResultCode(DetailAty.this,resultCode)) {
								
								Gson gson = new Gson();
								
								// Each section has its own try, so a missing key or malformed JSON
								// leaves only that slot null. For example, a response without
								// "sleepQuality" still stores the report, the status and the rate
								// lists.
								try {
									String e1 = response.getString("emotionContent");
									LogUtil.e("emotionContent",response.getString("emotionContent"));
									EmotionContent emotion = gson.fromJson(
											e1, EmotionContent.class);
									MApplication.setEmotionContentList(emotion);
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									String sleepReport = response
											.getString("sleepReport");
									LogUtil.e("sleepReport1",sleepReport);
									SleepReport mSleepReport = gson.fromJson(sleepReport,SleepReport.class);
									MApplication.setSleepReport(mSleepReport);
								} catch (Exception e) {
								}
								
							
								try {
								    String sleepQuality = response.getString("sleepQuality");
								    SleepQuality sleepQuality2 = gson.fromJson(sleepQuality, SleepQuality.class);
								    LogUtil.e("sleepQuality",sleepQuality);
								    MApplication.setQualityList(sleepQuality2);
                                } catch (Exception e) {
                                }
								
								
								
								try {
									// The array sections are parsed with fastjson from the
									// JSONArray's text, while the object sections use Gson.
									JSONArray hrStatisticsList = response.getJSONArray("hrStatisticsContent");
									LogUtil.e("hrStatisticsContent",response.getString("hrStatisticsContent"));
									List<HrStatistics> parseArray = JSON
											.parseArray(hrStatisticsList.toString(),
													HrStatistics.class);
									MApplication.setHrStatisticsList(parseArray);
								} catch (Exception e) {
									e.printStackTrace();
								
								}
								
								try {

									String realSleepStatus = response.getString("realSleepStatus");
									
									RealSleepStatus s = gson.fromJson(realSleepStatus, RealSleepStatus.class);
									LogUtil.e("realSleepStatus",realSleepStatus);
									MApplication.setSleepStatus(s);
								} catch (Exception e) {
									
								}
								try {
									JSONArray rrStatisticsList = response
											.getJSONArray("rrStatisticsContent");
									LogUtil.e("rrStatisticsContent",response.getString("rrStatisticsContent"));
									List<RrStatistics> parseArray = JSON.parseArray(
											rrStatisticsList.toString(),
											RrStatistics.class);
									MApplication.setRrStatisticsList(parseArray);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// realRr and realHr are only logged, not stored.
								try {
									LogUtil.e("realRr", response
											.getString("realRr"));
								} catch (Exception e) {

								}
								try {
									LogUtil.e("realHr", response
											.getString("realHr"));
								} catch (Exception e) {

								}

								
								
								
									// Sent only after every slot has been set, so receivers read
									// the final state; the day travels under the "date" extra.
									SendBroadCast("DetailSleepReport");
							
							} else {
								// On a rejected code, the server's "error_msg" is toasted if
								// present, and the report and status slots are cleared again.
								try {
									String error_msg;
									error_msg = response
											.getString("error_msg");
									MyPrint.toast(DetailAty.this, error_msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
								MApplication.setSleepReport(null);
								MApplication.setSleepStatus(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						mCustomProgressDialog.dismiss();
					}
				});
	}

    
    /**
     * Sends a broadcast with the given action and this screen's time under "date".
     */
    private void SendBroadCast(String action) {
		Intent intent=new Intent();
		intent.putExtra("date", time);
		intent.setAction(action);
		sendBroadcast(intent);
	}
    
    
    @Override
	protected void initEvent() {
		mDetailBack.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Finishes first, then plays the slide-out animation; the BACK key below does the
				// same.
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}
	
    
    /**
     * Returns false for every key, including BACK after it has finished the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            return false;
        }
        return false;
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	// Releases the receiver held by uiHelp when the activity is torn down.
    	uiHelp.unRegisterReceiver();
	}
}
