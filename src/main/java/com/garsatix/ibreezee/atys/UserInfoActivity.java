/*
 * Shows one person's profile (avatar, nickname, sex, birthday, height, weight and remark) and
 * sends each edit to the server as soon as it is made. initView reads the intent extras and seeds
 * the working copy changeUser from the application's master user. initData then fills the views,
 * either from that master user or from the Guandian passed in the intent. Each picker, and each
 * result from EditUserInfoActivity, changes changeUser and calls saveInfo, which posts
 * api/modifyInfo, updates the global and persisted user state in MApplication and Utils, and
 * redraws the views. Avatar changes go through the photo popup, then takeSuccess, then
 * upLoadAvatar, which posts api/changeAvatar and caches the new image in the app cache directory
 * under the master user's uid.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener;
import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.glide.GlideCatchUtil;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.CustomHelper;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity, so photos chosen through getTakePhoto() come back through the
 * takeSuccess, takeFail and takeCancel overrides below.
 */
public class UserInfoActivity extends TakePhotoActivity {

	private LinearLayout anLlBack;
	private TextView anTvBack, anTvTitle, anTvRight,beizhu_text;
	private ProgressBar anPb;
	private LinearLayout anLlRight;
	private ImageView anIvRight,mNichengView,mBeizhuView;
	private CircleImageView miCon;
	private TextView mName, mSex, mShengri, mShengao, mTizhong,mBeizhu;
	/**
	 * Set by initView when some sub user's uid equals mUser's guardian id; while it stays false
	 * the nickname and remark arrow icons are shown.
	 */
	private boolean isEdit = false;

	/**
	 * Profile passed in as the "UserInfo" extra; initData fills the views from it when hasSubUser
	 * is false, and saveInfo hands it back in the activity result.
	 */
	private Guandian mUser;
	/**
	 * Captured when the activity is built, so the birthday picker opens at that moment's date, not
	 * at the stored birthday.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Picker indexes; each is also written to PreferenceUtil so the next picker opens on the last
	 * choice.
	 */
	private int currentTizhong = 0; 
	private int currentXingbie = 0;
	private int currentShengao = 0;
	private PopupWindow iconpw;
	private CustomHelper customHelper;
	private Uri imageUri;
	/**
	 * True only when the "user" extra equals "1"; it decides whether a successful save is copied
	 * into the guardian, master and current users.
	 */
	private boolean isMaster = false;
	/**
	 * Working copy that every edit changes before saveInfo. It starts as the global master user
	 * and is replaced by the server's parsed user after each successful save.
	 */
	private User changeUser;
	/**
	 * Compressed path of the last photo picked; upLoadAvatar's success handler decodes this same
	 * file to show and cache it.
	 */
	private String imagepath;
	private Calendar now = Calendar.getInstance();
	/**
	 * Server sex code. It keeps its last value when the user's sex matches none of the strings
	 * checked in saveInfo.
	 */
	private String sexTemp = "M";
	private BitmapUtils bitmapUtils;
	private Bitmap mBitmap;
	/**
	 * Nickname returned by the editor screen; when it is non-empty it replaces the user's nickname
	 * in the next request, and it is cleared on any success response.
	 */
	private String nickname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because it assigns mUser and all the views that
		// initData reads and fills.
		super.onCreate(savedInstanceState);
		initView();
		initData(mUser.getHasSubUser());
		initEvent();
	}

	/** 
	* @Description: 对应的事件
	*/
	private void initEvent() {
	}

	/** 
	* @Description: 对应的view
	*/
	public void initView() {
		setContentView(R.layout.activity_user_info);
		UIUtils.setDaoHangLan(this,this);
		Intent intent = getIntent();
		// The caller must supply the "user" extra, because equals is called on its value directly.
		mUser = (Guandian) intent.getSerializableExtra("UserInfo");
		// Edits build on the global master user, so fields not touched here keep their stored
		// values when sent.
		changeUser = MApplication.getMasterUser();
		if(intent.getStringExtra("user").equals("1")){
			isMaster = true;
		}
		anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		anTvBack = (TextView) findViewById(R.id.anTvBack);
		beizhu_text = (TextView) findViewById(R.id.beizhu_text);
		anPb = (ProgressBar) findViewById(R.id.anPb);
		anTvTitle = (TextView) findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		anTvRight = (TextView) findViewById(R.id.anTvRight);
		anIvRight = (ImageView) findViewById(R.id.anIvRight);

		anTvRight.setVisibility(View.INVISIBLE);
		anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);// 标题字体不加粗

		anTvTitle.setText(getString(R.string.StringPersonalInfo));
		// Back in the title bar does the same as the back key and BackClick: it finishes with the
		// slide-right transition.
		anLlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		mNichengView = (ImageView) findViewById(R.id.nicheng_next);
		mBeizhuView = (ImageView) findViewById(R.id.beizhu_next);
		miCon = (CircleImageView) findViewById(R.id.edit_icon);
		// Placeholder avatar; initData replaces it once a cached, downloaded or Glide image is
		// available.
		miCon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
		mName = (TextView) findViewById(R.id.edit_name);
		mSex = (TextView) findViewById(R.id.edit_sex);
		mShengao = (TextView) findViewById(R.id.edit_shengao);
		mShengri = (TextView) findViewById(R.id.edit_shengri);
		mTizhong = (TextView) findViewById(R.id.edit_tizhong);
		mBeizhu = (TextView) findViewById(R.id.edit_beizhu);
		
		anTvBack.setVisibility(View.INVISIBLE);
		anLlRight.setVisibility(View.INVISIBLE);
		
		// Scans all sub users of the guardian; a single uid match is enough to set isEdit.
		List<User> list = MApplication.getGuardian().getSubUsers();
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getUid().equals(mUser.getGuardian_id())){
				isEdit = true;
			}
		}
		if(!isEdit){
			
			mNichengView.setVisibility(View.VISIBLE);
			mBeizhuView.setVisibility(View.VISIBLE);
		}
		// Tapping the avatar opens AvatarAty with the master user's avatar URL, or with an empty
		// path when there is no master user or its avatar string is empty.
		miCon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, AvatarAty.class);
				if(null == MApplication.getMasterUser() || MApplication.getMasterUser().getAvatar().equals("")){
					intent.putExtra("path", "");
				}else{
					String pathInfo = HttpRestClient.BASE_URL + "api/getAvatar?uid=" + MApplication.getMasterUser().getUid();
					intent.putExtra("path", pathInfo);
				}
				startActivity(intent);
		}
	});
	}

	/** 
	* @Description: 对应的data数据
	* @param hasSubUser
	*/
	private void initData(boolean hasSubUser) {
		// With hasSubUser true the views show the global master user; otherwise they show mUser
		// from the intent.
		MyPrint.print("hasSubUser..."+hasSubUser);
		if (!TextUtils.isEmpty(mUser.getPhone())) {
			mUser.getPhone();
		} else {
			mUser.getEmail();
		}

		if(hasSubUser){
			MyPrint.print("hasSubUser..."+MApplication.getMasterUser().toString());
			// The avatar is looked up only when the master user has a non-empty avatar. The local
			// file in the cache directory named by uid is tried first, and this same file is
			// written by the download callback below and by upLoadAvatar.
			if(MApplication.getMasterUser().getAvatar()!= null &&MApplication.getMasterUser().getAvatar().length()!=0){
				bitmapUtils = new BitmapUtils(this);
				// decodeFile gives null when the cache file is missing or unreadable, which sends
				// the code to the network download.
				mBitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath()+"/"+MApplication.getMasterUser().getUid()); 
				if(mBitmap != null){
					miCon.setImageBitmap(mBitmap);
				}else{
					final String urlInfo = HttpRestClient.BASE_URL + "api/getAvatar?uid=" + MApplication.getMasterUser().getUid();
		        	bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
					// xUtils shows the default avatar while loading. When loading completes, the
					// bitmap is shown and saved to the uid-named cache file so the next visit
					// loads it locally. A failed load leaves the default image, and errors during
					// the save are ignored.
					bitmapUtils.display(miCon, urlInfo, new BitmapLoadCallBack<ImageView>() {
						
						@Override
						public void onLoadFailed(ImageView view, String uri,
								Drawable drawable) {
							
						}
						
						@Override
						public void onLoadCompleted(ImageView view, String uri,
								Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							miCon.setImageBitmap(bitmap);
							String file_path = getCacheDir().getAbsolutePath()+"/";
							if (!urlInfo.equals("")) {
								try {
									Utils.saveBitmap(bitmap, file_path, MApplication.getMasterUser().getUid());
								} catch (Exception e) {
								}
					   }
					}});
				}
			}
			// A nickname that is null or the literal string "null" is shown as empty.
			if (MApplication.getMasterUser().getNickname() != null && !MApplication.getMasterUser().getNickname().equals("null")) {
				mName.setText(MApplication.getMasterUser().getNickname());
			} else {
				mName.setText("");
			}
			MyPrint.PrintLog("yanguif", "userInfo_sex  == " +MApplication.getMasterUser().getSex());
			// "M" and "男" map to the man label, and "F" and "女" map to the women label; any other
			// value falls back to man.
			if (MApplication.getMasterUser().getSex().equals("M")) {
				mSex.setText(getString(R.string.man));
			} else if(MApplication.getMasterUser().getSex().equals("F")){
				mSex.setText(getString(R.string.women) );
			}else if(MApplication.getMasterUser().getSex().equals("女")){
				mSex.setText(getString(R.string.women) );
			}else if(MApplication.getMasterUser().getSex().equals("男")){
				mSex.setText(getString(R.string.man) );
			}else{
				mSex.setText(getString(R.string.man) );
			}
			// Today's date in the R.string.dataformate pattern stands in for a birthday that is
			// null or empty.
			String current_date = Utils.getStringDate(Calendar.getInstance().getTime(), getString(R.string.dataformate));
			MyPrint.print("mUser.getBirdthday()..."+MApplication.getMasterUser().getBirthday());
			if(MApplication.getMasterUser().getBirthday() == null){
				mShengri.setText(current_date);
			}else{
				if("".equals(MApplication.getMasterUser().getBirthday())){
					mShengri.setText(current_date);
				} else {
					String birdth = MApplication.getMasterUser().getBirthday();
					// Expects "yyyy-MM-dd": "1990-05-17" becomes "1990", the year label, "05", the
					// month label, "17", then the day label. Strings shorter than 9 characters are
					// shown unchanged.
					if (birdth.length() >= 9) {
						String content_date = birdth.substring(0, 4) + getString(R.string.year) + birdth.substring(5, 7)
								+ getString(R.string.month) + birdth.substring(8, birdth.length())
								+ getString(R.string.dayn);
						birdth = content_date;
					}
					mShengri.setText(birdth);
				}
			}
			
			if(String.valueOf(MApplication.getMasterUser().getHeight())!= null){
				// Height and weight are shown with "CM" and "KG" suffixes appended to the numeric
				// values.
				mShengao.setText(MApplication.getMasterUser().getHeight()+"CM");
			}
			else{
				mShengao.setText("100cm");
			}

			if(String.valueOf(MApplication.getMasterUser().getWeight())!= null){
				mTizhong.setText(MApplication.getMasterUser().getWeight() + "KG");
			}else{
				mTizhong.setText(30 + "kg");
			}
			if(!"".equals(MApplication.getMasterUser().getRemark())){
				beizhu_text.setText(MApplication.getMasterUser().getRemark());
			} else {
				beizhu_text.setText(MApplication.getMasterUser().getRemark());
			}
			
		}else{
			// Here the avatar comes from mUser's own uid through Glide at high priority, and an
			// empty or null avatar shows the default image.
			if(mUser.getAvatar()!=null&&mUser.getAvatar().length()!=0){
				String urlInfo = HttpRestClient.BASE_URL + "api/getAvatar?uid=" + mUser.getUid();
		        GlideCatchUtil.requestPics(this, urlInfo, miCon,Priority.HIGH);
			}else{
				miCon.setImageResource(R.drawable.default_avatar);	
			}
			if (mUser.getNickname() != null&&!mUser.getNickname().equals("null")) {
				mName.setText(mUser.getNickname());
			} else {
				mName.setText(mUser.getNickname());
			}
			// The sex string is shown as stored, without the M/F mapping used for the master user;
			// null or "null" shows man.
			if (mUser.getSex() != null&&!mUser.getSex().equals("null")) {
				mSex.setText(mUser.getSex());
			} else {
				mSex.setText(getString(R.string.man));
			}
			String current_date = Utils.getStringDate(Calendar.getInstance().getTime(), getString(R.string.dataformate));
			 // With no birthday, today's formatted date is rebuilt with the year, month and day
			 // labels. The day part runs from index 8 up to one before the last character, so the
			 // final character of the formatted date is dropped.
			 if(mUser.getBirdthday() == null||mUser.getBirdthday().equals("null")){
					if(current_date.length()>=9){
						String content_date = current_date.substring(0,4)+getString(R.string.year)+current_date.substring(5,7)+getString(R.string.month)+current_date.substring(8,current_date.length()-1)+getString(R.string.dayn);
						mShengri.setText(content_date);
					} else {
						mShengri.setText(current_date);
					}
				
				} else {
					String birdth = mUser.getBirdthday();
					// A birthday shorter than 9 characters leaves mShengri with whatever text it
					// already had.
					if(birdth.length()>=9){
						String content_date = birdth.substring(0,4)+getString(R.string.year)+birdth.substring(5,7)+getString(R.string.month)+birdth.substring(8,birdth.length())+getString(R.string.dayn);
						mShengri.setText(content_date);
					} 
				}
			// Null or the literal "null" is shown as "0CM" or "0KG".
			if(mUser.getHeight() != null&&!mUser.getHeight().equals("null")){
				mShengao.setText(mUser.getHeight()+"CM");
			}else{
				mShengao.setText("0CM");
			}
			if(mUser.getWeight() != null&&!mUser.getWeight().equals("null")){
				if(MApplication.getMasterUser() != null) String.valueOf(MApplication.getMasterUser().getWeight());
				mTizhong.setText(mUser.getWeight()+ "KG");
			}else{
				mTizhong.setText("0KG");
			}
			beizhu_text.setText("");
		}
	}

	/** 
	* @Description: 返回键事件
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes the screen. The method returns false
		// in every case, so the key is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}
	


	/** 
	* @Description: 屏蔽输入
	* @param v
	*/
	public void onTips(View v){
		// Shows a not-editable toast for whatever view this click handler is attached to.
		Toast.makeText(this, getString(R.string.not_editable), Toast.LENGTH_SHORT).show();
	}
	
	/** 
	* @Description: 保存修改的信息
	* @param user
	*/
	public void saveInfo(final User user) {
		// Maps the label chosen in the picker to the server code: the adduser_man label gives "M",
		// and the adduser_woman label or "F" gives "F".
		if (user.getSex().equals(getString(R.string.adduser_man))) {
			sexTemp = "M";
		} else if (user.getSex().equals(getString(R.string.adduser_woman)) || user.getSex().equals("F")) {
			sexTemp = "F";
		}

		RequestParams params = new RequestParams();
		
		// Picker dates are already "yyyy-MM-dd". A date in the 年/月/日 form is converted, e.g.
		// "1990年05月17日" becomes "1990-05-17".
		String birdthday = user.getBirdthday();
		if (birdthday != null) {
			birdthday = birdthday.replaceAll("年", "-");
			birdthday = birdthday.replaceAll("月", "-");
			birdthday = birdthday.replaceAll("日", "");
		}
		params.put("user_id", user.getUid());
		params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
		params.put("username", MApplication.getGuardian().getUsername());
		// A nickname waiting from the editor screen takes priority over the one stored in the
		// user.
		if(nickname.length() == 0){
			params.put("nickname", user.getNickname());
		}else{
			params.put("nickname", nickname);
		}
		params.put("height", user.getHeight()+"");
		params.put("weight", user.getWeight()+"");
		params.put("age", user.getAge()+"");
		params.put("sex", sexTemp);
		params.put("remark", user.getRemark());
		params.put("birthday", birdthday == null ? "" : birdthday);
		// The token is the MD5 of username plus timestamp plus "app", and the same timestamp is
		// sent alongside it.
		String timestamp = System.currentTimeMillis() + "";
		params.put("timestamp", timestamp);
		params.put("token", Utils.stringMD5(MApplication.getGuardian().getUsername() + timestamp + "app"));
		MyPrint.print("params..."+params.toString());
		HttpRestClient.post("api/modifyInfo", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only the JSON failure shows the no-network toast; the string failure below just
				// calls super.
				MyPrint.toast(UserInfoActivity.this, getString(R.string.edituserinfoaty_nonet));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Cleared before the result code is checked, so even a rejected save drops the
				// pending nickname.
				nickname = "";
				String resultCode = "";
				try {
					// If "resultcode" is missing, an empty string goes to checkResultCode.
					resultCode = response.getString("resultcode");
					MyPrint.print("修改信息response..." + response.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (MyPrint.checkResultCode(UserInfoActivity.this, resultCode)) {

					try {
						// The server's "user" object is shown in the name field and parsed by Gson
						// into changeUser. If the JSON throws, changeUser keeps its earlier value.
						JSONObject json = response.getJSONObject("user");
						mName.setText(json.getString("nickname"));
						String userinfo = response.getString("user");
						Gson gson = new Gson();
						changeUser = gson.fromJson(userinfo, User.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserInfo", mUser);
					intent.putExtras(bundle);
					// Result code 1 returns mUser as it was passed in.
					setResult(1 ,intent);

					// For the master profile, the fields of the saved user are copied into the
					// global guardian before the master and current users are updated.
					if(isMaster){
						Guandian masterUser = MApplication.getGuardian();
	        			masterUser.setNickname(changeUser.getNickname());
	        			masterUser.setWeight(String.valueOf(changeUser.getWeight()));
	        			masterUser.setHeight(String.valueOf(changeUser.getHeight()));
	        			masterUser.setAge(String.valueOf(changeUser.getAge()));
	        			masterUser.setBirdthday(changeUser.getBirdthday());
	        			masterUser.setRemark(changeUser.getRemark());
	        			masterUser.setSex(changeUser.getSex());
	        			MyPrint.print("masterUserresponse..." + masterUser.toString());
	        			MApplication.setGuanLi(masterUser);
						// When the guardian had no sub user yet, the saved user becomes both
						// current and master, the guardian is marked as having a sub user, and all
						// three are persisted. Exceptions here are ignored.
						if(!MApplication.getGuardian().getHasSubUser()){
	        				try{
	        				MApplication.setCurrentUser(changeUser);
	        				Guandian guardian = MApplication.getGuardian();
	        				guardian.setHasSubUser(true);
	        				Utils.saveCurrentUser( UserInfoActivity.this, changeUser);
	        				Utils.saveMasterUser(UserInfoActivity.this, changeUser);
	        				MApplication.setGuanLi(guardian);
	        				MApplication.setMasterUser(changeUser);
							Utils.saveUserInfo(UserInfoActivity.this, guardian);
	        				}catch(Exception e){

	        				}
					}else{
						try {
							// A current user is replaced only if one exists, and the saved current
							// user is written only if none was stored. Because the current user
							// was already replaced above whenever one existed, the uid check below
							// holds whenever a current user exists.
							if(MApplication.getCurrentUser() != null){
								MApplication.setCurrentUser(changeUser);
							}
							MApplication.setMasterUser(changeUser);
							Guandian guadian = MApplication.getGuardian();
							guadian.setHasSubUser(true);
							Utils.saveMasterUser(UserInfoActivity.this,changeUser);
							if(Utils.getCurrentUser(UserInfoActivity.this) == null){
								Utils.saveCurrentUser( UserInfoActivity.this, changeUser);
							}						
							MyPrint.PrintLog("yangseticon", "masterUser1.getUid() = :"+changeUser.getUid()+"MApplication.getCurrentUser().getUid()"+(MApplication.getCurrentUser() == null ? null : MApplication.getCurrentUser().getUid()));
	        				if(MApplication.getCurrentUser() != null && changeUser.getUid().equals(MApplication.getCurrentUser().getUid())){
	        					MyPrint.PrintLog("yangseticon", "更改了MasterUser头像");
	        					MApplication.setCurrentUser(changeUser);
	        					Utils.saveCurrentUser( UserInfoActivity.this, changeUser);
	        				}
						    MApplication.setMasterUser(changeUser);
							MApplication.setGuanLi(guadian);
							Utils.saveUserInfo(UserInfoActivity.this,guadian);
	        			} catch (Exception e) {
							e.printStackTrace();
						}
	        			
					}
				}
					// Runs after every successful save. It broadcasts "EditIcon" and redraws the
					// views from the global master user on the UI thread.
					BroadCastUtils.sendBroadCast("EditIcon");
					UIUtils.postTaskSafely(new Runnable() {
						@Override
						public void run() {
							initData(true);
						}
					});

				} else {
					try {
						// A rejected save shows the server's error_msg as a toast.
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserInfoActivity.this, error_msg);
						MyPrint.print("hasSubUser...initData"+MApplication.getGuardian().getHasSubUser());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}


	/** 
	* @Description: 修改头像
	* @param v
	*/
	public void IconClick(View v) {
		HideKeyboard(v);
		showiconPop();
	}

	/**
	 * The bottom popup is focusable and touchable outside, and it has a background drawable so
	 * taps outside it dismiss it. The background alpha is set to 1 both on show and on dismiss.
	 */
	private void showiconPop() {
		View view = getLayoutInflater().inflate(R.layout.yy_item_chooseicon_pop_ui, null);
		iconpw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		iconpw.setFocusable(true);
		iconpw.setOutsideTouchable(true);
		iconpw.setBackgroundDrawable(new BitmapDrawable());
		iconpw.setAnimationStyle(R.style.myanimation);
		iconpw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		iconpw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				MyUtils.setBackgroundAlpha(1f, UserInfoActivity.this);
			}
		});
		MyUtils.setBackgroundAlpha(1f, this);
		// CustomHelper is built from the popup's view. Both pick buttons pass their click and
		// getTakePhoto() to it, and the result returns through takeSuccess.
		customHelper = CustomHelper.of(view, iconpw);
		TextView btnPickBySelect = (TextView) view.findViewById(R.id.btnPickBySelect);
		TextView btnPickByTake = (TextView) view.findViewById(R.id.btnPickByTake);
		TextView quxao = (TextView) view.findViewById(R.id.quxiao);
		TextView look_icon = (TextView) view.findViewById(R.id.look_icon);
		View look_icon_fenge = (View) view.findViewById(R.id.look_icon_fenge);
		
		look_icon.setVisibility(View.VISIBLE);
		look_icon_fenge.setVisibility(View.VISIBLE);
		
		// "Look" opens the same AvatarAty preview as tapping the avatar, then closes the popup.
		look_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, AvatarAty.class);
				if(null == MApplication.getMasterUser() || MApplication.getMasterUser().getAvatar().equals("")){
					intent.putExtra("path", "");
				}else{
					String pathInfo = HttpRestClient.BASE_URL + "api/getAvatar?uid=" + MApplication.getMasterUser().getUid();
					intent.putExtra("path", pathInfo);
				}
				startActivity(intent);
				iconpw.dismiss();
			}
		});
		btnPickByTake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customHelper.onClick(v, getTakePhoto());
			}
		});
		btnPickBySelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customHelper.onClick(v, getTakePhoto());
			}
		});
		quxao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iconpw.dismiss();
				
			}
		});
	}

	public void BackClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	/** 
	* @Description: 昵称点击事件
	* @param v
	*/
	public void NichengClick(View v) {
		// Opens the editor with request code 0 and the current name; onActivityResult handles
		// result code 1 carrying the "nickname" extra.
		Intent intent = new Intent(this,EditUserInfoActivity.class);	
		intent.putExtra("data", mName.getText().toString());
		intent.putExtra("biaoti", getString(R.string.adduser_nickname));
		startActivityForResult(intent, 0);
	}

	
	
	/**
	 * 拍照失败、选取失败、取消监听
	 */

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(final TResult result) {
		super.takeSuccess(result);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first image's compressed path is used. Upload starts on the UI thread,
				// and imagepath is set first because the success handler reads it.
				imagepath = result.getImages().get(0).getCompressPath();
				upLoadAvatar(imagepath);
			}
		});
	}

	/** 
	* @Description: 性别改变
	* @param v
	*/
	public void XingbieClick(View v) {
		HideKeyboard(v);
		showSexPop();
	}


	/** 
	* @Description: 隐藏键盘
	* @param v
	*/
	public static void HideKeyboard(View v) {
		// Static helper that hides the soft keyboard only while the input method is active.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	/** 
	* @Description: 性别弹窗
	*/
	private void showSexPop() {
		// Index 0 is man and index 1 is women. The label picked is stored in changeUser's sex and
		// saved at once. The index is persisted as "currentXingbie" and defaults to 1 the first
		// time.
		final ArrayList<String> options1Items = new ArrayList<String>();
		options1Items.add(getString(R.string.man));
		options1Items.add(getString(R.string.women));
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2,
					int options3, View v) {
				String tx = options1Items.get(options1);
				currentXingbie = options1;
				PreferenceUtil.commitInt("currentXingbie",currentXingbie);
				changeUser.setSex(tx);
				saveInfo(changeUser);
			}
		}).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E)
		 .setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF)
		.setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2)
		.setLineSpacingMultiplier(1.5f)
		.setDividerColor(0xFF201824).build(); 
		
		pvOptions.setPicker(options1Items);
		pvOptions.setSelectOptions(PreferenceUtil.getInt("currentXingbie", 1));
		pvOptions.show();
	}

	/** 
	* @Description: 生日点击事件
	* @param v
	*/
	public void ShengriClick(View v) {
		showShengri();
	}
	/** 
	* @Description: 生日选择
	*/
	private void showShengri() {

		TimePickerView pvTime = new TimePickerView.Builder(UserInfoActivity.this,
				new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						// The chosen date is stored as "yyyy-MM-dd" on changeUser's birthday and
						// saved immediately.
						SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dataformate),Locale.CHINA);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
						
						MyPrint.print("setBirdthday..."+format .format(date));
						changeUser.setBirdthday(format .format(date));
						saveInfo(changeUser);
					}
				}).setType(TimePickerView.Type.YEAR_MONTH_DAY).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E)
				 .setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF)
				.setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2)
				.setLineSpacingMultiplier(1.5f)
				.setDividerColor(0xFF201824).isCyclic(true).build();

		pvTime.setDate(calendar);
		pvTime.show();
	}

	/** 
	* @Description: 身高修改
	* @param v
	*/
	public void ShengaoClick(View v) {
		showShengao(v);

	}
	/** 
	* @Description: 身高弹窗
	*/
	private void showShengao(View v) {
        HideKeyboard(v);
		final ArrayList<String> options1Items = new ArrayList<String>();
		// Every entry of StringArrayHeight must be an integer string, because the chosen value
		// goes through Integer.parseInt. The index persists as "currentShengao" with a default of
		// 1.
		String[] pickers = getResources().getStringArray(R.array.StringArrayHeight);
		for (String value : pickers) {
			options1Items.add(value);
		}
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(
				this, new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						String tx = options1Items.get(options1);
						currentShengao = options1;
						PreferenceUtil.commitInt("currentShengao",currentShengao);
						changeUser.setHeight(Integer.parseInt(tx));
						saveInfo(changeUser);
					}
				}).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E).setLabels("cm              ", null, null)
				 .setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF)
				.setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2)
				.setLineSpacingMultiplier(1.5f)
				.setDividerColor(0xFF201824).setCyclic(true,true,true).build();
		pvOptions.setSelectOptions(PreferenceUtil.getInt("currentShengao", 1));
		pvOptions.setPicker(options1Items);
		pvOptions.show();
	}

	/** 
	* @Description: 体重
	* @param v
	*/
	public void TizhongClick(View v) {
		showTizhong(v);
	}

	private void showTizhong(View v) {
		HideKeyboard(v);
		final ArrayList<String> options1Items = new ArrayList<String>();
		// Weight works like height: entries of StringArrayWeight are parsed as integers, the index
		// persists as "currentTizhong", and the chosen value is saved immediately.
		String[] pickers = getResources().getStringArray(R.array.StringArrayWeight);
		for (String value : pickers) {
			options1Items.add(value);
		}
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this
				, new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						String tx = options1Items.get(options1);
					
						changeUser.setWeight(Integer.parseInt(tx));
						currentTizhong = options1;
						PreferenceUtil.commitInt("currentTizhong",currentTizhong);
						saveInfo(changeUser);
					}
				}).setTitleBgColor(0xFF262F4C).setLabels("kg              ", null, null).setBgColor(0xFF1E243E)
				 .setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF)
				.setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2)
				.setLineSpacingMultiplier(1.5f)
				.setCyclic(true,true,true)
				.setDividerColor(0xFF201824).build();
		pvOptions.setSelectOptions(PreferenceUtil.getInt("currentTizhong",1));
		pvOptions.setPicker(options1Items);
		pvOptions.show();
	}

	
	/** 
	* @Description: 备注
	* @param v
	*/
	public void BeizhuClick(View v){
		
		// Uses the same request code 0 as the nickname editor; the reply is told apart by result
		// code 2 and its "beizhu" extra.
		Intent intent=new Intent(this,EditUserInfoActivity.class);
		intent.putExtra("biaoti", getString(R.string.adduser_remark));
		intent.putExtra("data", beizhu_text.getText().toString());
		startActivityForResult(intent, 0);
		
	}
	
	/** 
	* @Description: 上传头像
	* @param file_path
	*/
	public void upLoadAvatar(String file_path) {
		File file;
		file = new File(file_path);
		String timestamp = System.currentTimeMillis() + "";
		RequestParams params = new RequestParams();

		try {
			// If the file is missing, the exception is logged and the request is still sent
			// without a file part.
			params.put("file", file);

		} catch (FileNotFoundException e) {
			MyPrint.print("icon...。。。。。。。。。。。。。。FileNotFoundException");
			e.printStackTrace();
		}
		params.put("guardian_id",MApplication.getmGuanli().getGuardian_id() == null ? "" : MApplication.getmGuanli().getGuardian_id());
		// An empty user_id is sent when there is no master user or it has no uid.
		params.put("user_id", MApplication.getMasterUser() == null || MApplication.getMasterUser().getUid() == null ? "" : MApplication.getMasterUser().getUid());
		params.put("timestamp", timestamp);
		MyPrint.PrintLog("yanguf", "MApplication.getMasterUser().getUid(): "+(MApplication.getMasterUser() == null ? null : MApplication.getMasterUser().getUid()));

		final CustomProgressDialog dialog = DialogUtils.getProgressDialog(this);
		DialogUtils.showLoadingDialog(this, getResources().getString(R.string.upload), false, dialog);
		// The loading dialog is dismissed in both failure callbacks and in the success callback.
		HttpRestClient.post("api/changeAvatar", params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						DialogUtils.dismissLoadingDialog(dialog);
						MyPrint.toast(UserInfoActivity.this, getString(R.string.change_failed));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						DialogUtils.dismissLoadingDialog(dialog);
						MyPrint.toast(UserInfoActivity.this, getString(R.string.change_failed));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DialogUtils.dismissLoadingDialog(dialog);
						try {
							String resultCode = response.getString("resultcode");
							MyPrint.print("修改头像...response...."+response.toString());
							if (MyPrint.checkResultCode(UserInfoActivity.this,resultCode)) {
								MyPrint.toast(UserInfoActivity.this, getString(R.string.edituserinfoaty_icon));
								// mUser takes the server's new file name, and the local compressed
								// image is shown instead of downloading it again.
								mUser.setAvatar(response.getString("fileName"));
								
								Bitmap BitmapIcon = BitmapFactory.decodeFile(imagepath);
								MyPrint.print("avater====" + BitmapIcon.toString());
								miCon.setImageBitmap(BitmapIcon);
								String file_path = getCacheDir().getAbsolutePath()+"/";
								try {
									// Writes the image to the same uid-named cache file that
									// initData reads. Any exception, including the one raised when
									// there is no master user, is caught here.
									Utils.saveAvatarFile( UserInfoActivity.this, BitmapIcon, file_path, MApplication.getMasterUser().getUid());
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// With no master user yet, one is built from the response's "user"
								// object; empty age, weight or height become 0 (for example ""
								// becomes "0", which becomes 0). It is then set as master, the
								// guardian is marked as having a sub user, both are persisted, and
								// the user becomes current only if no current user exists.
								if (MApplication.getMasterUser() == null||MApplication.getMasterUser().getUid() == null||"".equals(MApplication.getMasterUser().getUid())) {
									JSONObject json = response.getJSONObject("user");
									User masterUser = new User();
									
									masterUser.setSex(json.getString("sex"));
									masterUser.setRemark(json.getString("remark"));
									masterUser.setAccount(json.getString("phone"));
									masterUser.setNickname(json.getString("nickname"));
									masterUser.setUid(json.getString("user_id"));
									masterUser.setBirdthday(json.getString("birthday"));
									masterUser.setSex(json.getString("sex"));
									masterUser.setAvatar(json.getString("avatar"));
									masterUser.setGuardian_id(json.getString("guardian_id"));
									masterUser.setActiveAccount_status(json.getString("activeAccount_status"));
									masterUser.setAge(Integer.parseInt(json.getString("age").length() == 0 ? "0": json.getString("age")));
									masterUser.setWeight(Integer.parseInt(json.getString("weight").length() == 0 ? "0": json.getString("weight")));
									masterUser.setHeight(Integer.parseInt(json.getString("height").length() == 0 ? "0": json.getString("height")));
									MApplication.setMasterUser(masterUser);
									Utils.saveAvatarFile( UserInfoActivity.this,BitmapIcon, file_path, MApplication.getMasterUser().getUid());
									Guandian guardian = MApplication.getGuardian();
				    				guardian.setHasSubUser(true);
									Utils.saveMasterUser(UserInfoActivity.this, masterUser);
									MApplication.setGuanLi(guardian);
									Utils.saveUserInfo( UserInfoActivity.this, guardian);
									if(MApplication.getCurrentUser() == null||MApplication.getCurrentUser().getUid() == null||"".equals(MApplication.getCurrentUser().getUid())){
										MApplication.setCurrentUser(masterUser);
										Utils.saveCurrentUser( UserInfoActivity.this, masterUser);
									}		
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
					}
				}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both editors reply to request code 0: result 1 carries a new nickname and result 2
		// carries a remark. Other result codes, including cancel, change nothing.
		if(resultCode == 1){
			nickname = data.getStringExtra("nickname");
			mName.setText(nickname);
			saveInfo(changeUser);
		}
		if(resultCode == 2){
			String bz=data.getStringExtra("beizhu");
			changeUser.setRemark(bz);
			saveInfo(changeUser);
		}
	}
	
}
