/*
 * Shows the details of one user passed in the launching Intent as "UserInfo", and lets the viewer
 * edit that user's remark or remove them. The "usertype" extra (0 shared, anything else followed)
 * selects the delete label, the confirmation text, the delete request and the remark request
 * throughout. initView fills the labels from mUser and loads the avatar through setIcon, and
 * initEvent opens EditUserInfoActivity for the remark, whose result returns through
 * onActivityResult into changeAlias. Remark edits go through Retrofit and deletes through
 * HttpRestClient. A delete reported as "SYS000" prunes the matching list held by
 * MApplication.getGuardian() and finishes the activity.
 */
package com.garsatix.ibreezee.atys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitParms;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SharedUserDetail extends SwipeActivity {
	private RoundImageView mIcon;
	private User mUser;
	private TextView mSign;
	private TextView mSex;
	private TextView mAge;
	private LinearLayout mLeftBack;
	private LinearLayout mRight;
	private Bitmap mBitmap;
	/**
	 * Read from the Intent with a default of 0, so a missing extra means shared user; every branch
	 * on it tests only ==0, so any other value acts as a followed user.
	 */
	private int usertype;//0.共享用户，1.关注用户
	private BitmapUtils bitmapUtils;
	private TextView mShareMessage;
	private AlertDialog cardDLG;
	private TextView tv_age;
	private ImageView iv_sex;
	private RelativeLayout remark;
	@Override
	public void initView() {
		setContentView(R.layout.shared_user_detail_ui);

		mLeftBack = (LinearLayout) findViewById(R.id.anLlBack);
		mRight = (LinearLayout) findViewById(R.id.anLlRight);
		remark= (RelativeLayout) findViewById(R.id.remark);
		TextView title = (TextView) findViewById(R.id.anTvTitle);
		TextView nickName = (TextView) findViewById(R.id.userdetail_nickname);
		mSign = (TextView) findViewById(R.id.userdetail_sign);
		tv_age = (TextView) findViewById(R.id.tv_age);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		TextView org = (TextView) findViewById(R.id.tv_userdetail_org);
		TextView deviceMac = (TextView) findViewById(R.id.userdetail_device);
		TextView guanliren = (TextView) findViewById(R.id.guanlijigou);
		Button btnDelete = (Button) findViewById(R.id.btnDelete);
		
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent i = getIntent();
		// mUser is dereferenced here and in later methods without a null check, so the launching
		// Intent must always carry a serializable User under "UserInfo".
		mUser = (User) i.getSerializableExtra("UserInfo");
		usertype=i.getIntExtra("usertype", 0);
		mSign.setText(mUser.getRemark());
		deviceMac.setText(mUser.getDevice_mac());
		guanliren.setText(getString(R.string.StringUserGuardian));
		org.setText(mUser.getGuardian_name());
		
		// The nickname falls back to the user name only when it is empty; getNickname() must not
		// return null because length() is called on it.
		if (mUser.getNickname().length() == 0) {
			nickName.setText(mUser.getUserName());
		} else {
			nickName.setText(mUser.getNickname());
		}
		
		title.setText(getString(R.string.StringPersonalInfo));
		// The button text chosen here matches the dialog chosen in its click handler below: 0 gets
		// the delete-shared-user flow, any other value the unfollow flow.
		if(usertype==0){
			btnDelete.setText(getString(R.string.UserDetailsAty_delete));
		}else{
			btnDelete.setText(getString(R.string.UserDetailsAty_delete_guanzhu));
		}
		mRight.setVisibility(View.GONE);
		mIcon = (RoundImageView) findViewById(R.id.userdetail_icon);
		bitmapUtils=new BitmapUtils(SharedUserDetail.this);
		
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(usertype==0){
					AlertDailog(mUser.getUid());
				}else{
					cancleAlertDailog(mUser.getUid());
				}
			}
		});
		mSex = (TextView) findViewById(R.id.tv_userdetail_sex);
		String gender=mUser.getSex();
		
		/*用户性别*/  
		if (gender.equals("F") || gender.equals("女")){
			mSex.setText(getString(R.string.women));
			iv_sex.setImageDrawable(UIUtils.getResources().getDrawable(R.drawable.ic_female));
		}else{
			mSex.setText(getString(R.string.man));
			iv_sex.setImageDrawable(UIUtils.getResources().getDrawable(R.drawable.ic_male));
		}	
		mAge = (TextView) findViewById(R.id.tv_userdetail_age);
		// mAge shows the bare number while tv_age appends the age_year string, e.g. an age of 30
		// gives "30" and "30" followed by that suffix.
		mAge.setText(mUser.getAge() + "");
		tv_age.setText(mUser.getAge()+UIUtils.getString(R.string.age_year));
		// Runs last because it needs mIcon and bitmapUtils, both assigned above.
		setIcon();
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SharedUserDetail.this ,EditUserInfoActivity.class);
				intent.putExtra("biaoti", getString(R.string.adduser_remark));
				intent.putExtra("data", mUser.getRemark());
				// Request code 0 is sent, but onActivityResult checks only the result code, so any
				// child result of 2 is treated as an edited remark.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the result code is 2, data is expected to be non-null and to carry the new text
		// under "beizhu".
		if(resultCode==2){
			String beizhu=data.getStringExtra("beizhu");
			// The label and mUser's remark are only replaced once the server reports success.
			//调用修改分享人或者关注人备注接口
			changeAlias(beizhu);
		}
	}
	/**
	 * Routes to the endpoint that matches the relation type; both paths update mUser and mSign
	 * only on success.
	 */
	private void changeAlias(String beizhu) {
		if(usertype==0){//0.共享用户
			changeSharedAlias(beizhu);
		}else{//1.关注用户
			changeConcernAlias(beizhu);
		}
	}
	private void changeConcernAlias(String beizhu) {
		MyPrint.print("changeConcernAlias");
		// Followed users are addressed by guardian id plus the user's uid, while shared users use
		// guardian id plus guardian_share_user_id; a null params map skips the request with no
		// message.
		Map<String, String> params=RetrofitParms.updateConcernUserRemark(mUser.getGuardian_id(),mUser.getUid(),beizhu);
		if(params!=null){
			toChangeConcern(params,beizhu);
		}
	}

	private void toChangeConcern(Map<String, String> params,final String beizhu) {
		// The request is enqueued asynchronously, so this method returns before the remark
		// changes.
		RetrofitUtils.getRequestServies().updateConcernUserRemark(params).enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				MyPrint.print("changeConcernAlias///"+response.toString());
				// resultcode is read from the body only after isSuccess passes; a body that is not
				// JSON is logged and shows the request-failure message.
				if (RetrofitUtils.isSuccess(response)){
					String str = response.body().toString();
					Log.e("成功",response.body().toString());
					try {
						JSONObject object=null;
						object = new JSONObject(str);
						String result = (String)object.get("resultcode");
						ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
							@Override
							public void run() {
							}
						});
						// mUser is updated as well as the label so that reopening the editor
						// passes the new remark as its "data" extra.
						if(result.equals(RetrofitUtils.SUCCESS)){
							mUser.setRemark(beizhu);
							// The label write is posted with runOnUiThread so the view is touched
							// on the UI thread regardless of the callback's thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mSign.setText(beizhu);
								}
							});
							MyPrint.toast(SharedUserDetail.this, getString(R.string.remark_secc));
						}else{
							// If the body lacks "error_msg", get throws JSONException and the
							// catch below shows the generic failure message instead.
							String error_msg = (String)object.get("error_msg");
							MyPrint.toast(UIUtils.getContext(),error_msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
					}
				}else{
					MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
				}
			}

			@Override
			public void onFailure(Call<String> t, Throwable e) {
				// Called when no HTTP response was received at all, as opposed to a response that
				// isSuccess rejects.
				MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
			}
		});
	}

	private void changeSharedAlias(String beizhu) {
		// Same flow as changeConcernAlias, but the target is the share record id rather than the
		// user's uid.
		Map<String, String> params=RetrofitParms.updateShareUserRemark(mUser.getGuardian_id(),mUser.getGuardian_share_user_id(),beizhu);
		MyPrint.print("changeSharedAlias"+params );
		if(params!=null){
			toChangeShared(params,beizhu);
		}
	}
	private void toChangeShared(Map<String, String> params,final String beizhu) {
		// Response handling mirrors toChangeConcern: success updates mUser and mSign, otherwise a
		// toast shows the server message or the generic failure.
		RetrofitUtils.getRequestServies().updateShareUserRemark(params).enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				MyPrint.print("changeSharedAlias//"+response.toString());
				// resultcode is read from the body only after isSuccess passes; a body that is not
				// JSON is logged and shows the request-failure message.
				if (RetrofitUtils.isSuccess(response)){
					String str = response.body().toString();
					Log.e("成功",response.body().toString());
					try {
						JSONObject object=null;
						object = new JSONObject(str);
						String result = (String)object.get("resultcode");
						ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
							@Override
							public void run() {
							}
						});
						if(result.equals(RetrofitUtils.SUCCESS)){
							mUser.setRemark(beizhu);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mSign.setText(beizhu);
								}
							});
							MyPrint.toast(SharedUserDetail.this, getString(R.string.remark_secc));
						}else{
							String error_msg = (String)object.get("error_msg");
							MyPrint.toast(UIUtils.getContext(),error_msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
					}
				}else{
					MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
				}
			}

			@Override
			public void onFailure(Call<String> t, Throwable e) {
				MyPrint.toast(UIUtils.getContext(),UIUtils.getString(R.string.myprint_request_fail));
			}
		});
	}

	
	/**
	 * 删除共享用户对话框
	 */
	private void AlertDailog(String uid) {
        LayoutInflater layoutInflater = LayoutInflater.from(SharedUserDetail.this);  
        View view =layoutInflater.inflate(R.layout.yy_dialog_share_friends, null);//此处为自己定义的布局
        mShareMessage=(TextView) view.findViewById(R.id.sharefriend_message);
        mShareMessage.setText(getString(R.string.UserManage_iscancle));
        // The custom view is set on the dialog window after show(), so it replaces the content
        // that show() installs; a touch outside the dialog then cannot dismiss it.
        cardDLG = new AlertDialog.Builder(SharedUserDetail.this).create();
        cardDLG.show();
        cardDLG.getWindow().setContentView(view);
        cardDLG.setCanceledOnTouchOutside(false);
		// The input-method flag is set on the activity window and cleared on the dialog window, so
		// the two windows differ in how they relate to the keyboard while the dialog is open.
		SharedUserDetail.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cardDLG.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.share_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is started before dismissing; dismissing the dialog does not
				// cancel the request, whose callback may finish the activity.
				CancleFriendData();
				 cardDLG.dismiss();
			}
		});
        view.findViewById(R.id.share_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardDLG.dismiss();
			}
		});
	}
	/**
	 * 删除共享用户
	 */
	private void CancleFriendData() {
		// getParentId() is converted with toString(), so it must be non-null; the shared user is
		// identified by uid.
		HttpRestClient.deleteShareDevice(mUser.getParentId().toString(), mUser.getUid(),new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
				MyPrint.toast(SharedUserDetail.this, getString(R.string.myprint_request_fail));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
				MyPrint.toast(SharedUserDetail.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // result stays "" when "resultcode" is missing, and checkResultCode then decides
                // how that empty code is handled.
                String result = "";
                try {
                    result = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(SharedUserDetail.this, result)) {
                    // Only "SYS000" counts as deleted: the user is removed by uid from the
                    // guardian's shared list, the list is written back, and the screen closes. A
                    // code that passes checkResultCode but differs leaves everything unchanged.
                    if (result.equals("SYS000")) {
						MyPrint.toast(SharedUserDetail.this, getString(R.string.UserManage_success));
							List<User> usersList= MApplication.getGuardian().getSharedUsers();
							for(int i=0;i<usersList.size();i++){
								if(mUser.getUid().equals(usersList.get(i).getUid())){
									usersList.remove(i);
								}
							}
							MApplication.getGuardian().setSharedUsers(usersList);
						SharedUserDetail.this.finish();
                    }
                } else {
                    // When checkResultCode rejects the code, the server's "error_msg" is shown; if
                    // that field is absent, only a stack trace is printed.
                    try {
                        String msg = response.getString("error_msg");
                        MyPrint.toast(SharedUserDetail.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}
	/**
	 * 取消关注用户对话框
	 */
	private void cancleAlertDailog(final String uid) {
		LayoutInflater layoutInflater = LayoutInflater.from(SharedUserDetail.this);  
        View view =layoutInflater.inflate(R.layout.yy_dialog_share_friends, null);//此处为自己定义的布局
        mShareMessage=(TextView) view.findViewById(R.id.sharefriend_message);
        mShareMessage.setText(getString(R.string.UserManage_iscancle_guanzhu));
        cardDLG = new AlertDialog.Builder(SharedUserDetail.this).create();
        cardDLG.show();
        cardDLG.getWindow().setContentView(view);
        cardDLG.setCanceledOnTouchOutside(false);
		SharedUserDetail.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cardDLG.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.share_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CancleGuanzhu(uid);
				 cardDLG.dismiss();
			}
		});
        view.findViewById(R.id.share_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardDLG.dismiss();
			}
		});
	}
	/**
	 * 取消关注接口
	 */
	private void CancleGuanzhu(String uid) {
		// Unfollowing needs only the uid, which is mUser.getUid() as passed from the button
		// handler.
		HttpRestClient.cancleConcernUser(uid,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
				MyPrint.toast(SharedUserDetail.this, getString(R.string.myprint_request_fail));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
				MyPrint.toast(SharedUserDetail.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String result = "";
                try {
                    result = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(SharedUserDetail.this, result)) {
                    // On "SYS000" the followed-users list is pruned by uid and written back, the
                    // same way the shared list is pruned after a delete.
                    if (result.equals("SYS000")) {
						MyPrint.toast(SharedUserDetail.this, getString(R.string.UserManage_success));
							List<User> guanzhuUsersList= MApplication.getGuardian().getGuanzhuUsers();
							for(int i=0;i<guanzhuUsersList.size();i++){
								if(mUser.getUid().equals(guanzhuUsersList.get(i).getUid())){
									guanzhuUsersList.remove(i);
								}
							}
							MApplication.getGuardian().setGuanzhuUsers(guanzhuUsersList);
						SharedUserDetail.this.finish();
                    }
                } else {
                    try {
                        String msg = response.getString("error_msg");
                        MyPrint.toast(SharedUserDetail.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}

	/**
	 * Loads the avatar in three steps: a cached file named after the uid in the app cache
	 * directory, then the server when an avatar is recorded, otherwise the default image.
	 */
	private void setIcon() {
		String url = mUser.getAvatar();
		//1.加载缓存中的头像
		mBitmap = BitmapFactory.decodeFile(this.getCacheDir().getAbsolutePath() + "/" + mUser.getUid());
		if (mBitmap != null) {
			mIcon.setImageBitmap(mBitmap);
			return;
		}

		//2.请求后台图像
		if(url != null && url.length() != 0) {
			// For example, uid 42 gives BASE_URL + "api/getAvatar?uid=42".
			final String iconUrl = HttpRestClient.BASE_URL + "api/getAvatar?uid=" + mUser.getUid();
			bitmapUtils.display(mIcon, iconUrl,new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
											BitmapDisplayConfig config, BitmapLoadFrom from) {
					mIcon.setImageBitmap(bitmap);
					// The bitmap is saved under the same cache directory and uid-based name that
					// the first step reads, so the next visit skips the download.
					String path = SharedUserDetail.this.getCacheDir().getAbsolutePath() + "/";
					DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path,mUser.getUid());
				}
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// A failed download shows the default avatar and leaves the cache untouched.
					mIcon.setImageResource(R.drawable.default_avatar);
				}
			});
		}else {
			//3.无头像
			mIcon.setImageResource(R.drawable.default_avatar);
		}
	}
}
