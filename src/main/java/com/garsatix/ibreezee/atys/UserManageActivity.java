/*
 * Shows the user's related people in three collapsible groups (users shared to me, concerned
 * users, own users) inside a pull-to-refresh list, and offers an add menu for scanning a device QR
 * code or adding a user. requestData runs on resume and on pull. It checks the result code on the
 * HTTP callback, parses the three JSON arrays on a pool thread into User lists stored on
 * MApplication.getmGuanli(), then posts message 1 to mHandler. On the main thread, AddUserData
 * then refills the local lists from MApplication.getGuardian() and notifies the adapter. The
 * adapter reads group keys from mParents and child lists from mChildren, so the keys "haoyou",
 * "guanzhu" and "me" must be the same in both. A scanned code comes back in onActivityResult and
 * its last 12 characters go to setMac, which opens either a user screen or device binding.
 */
package com.garsatix.ibreezee.atys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.SettingFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.UIUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_usermanage)
public class UserManageActivity extends SwipeActivity {
	private static final String TAG = "YUserMangerActivity";
	/**
	 * Guardian id of masterUser, reassigned each time a child row is bound and parsed as an int in
	 * the third group's click handler.
	 */
	private String uid;
	/**
	 * Union of all three groups, rebuilt by AddUserData; being static it is shared by every
	 * instance and outlives this activity.
	 */
	public static List<User> mUserList = new ArrayList<User>();
	/**
	 * Backing lists for the groups; these same list objects sit in mChildren, so AddUserData
	 * clears and refills them in place rather than replacing them.
	 */
	private List<User> mConcernUsers = new ArrayList<User>();
	private List<User> shareToMeUserLists = new ArrayList<User>();
	/**
	 * Raw shareToMeUserList array from the latest response, assigned on the worker thread.
	 */
	private JSONArray shareToMeUserList;
	private List<User> subUserLists = new ArrayList<User>();
	private MyExpandableListAdapter adapter;
	private PopupWindow addPopWindow;
	/**
	 * Group index expanded when the view is first built; 2 is the "me" group, the third key in
	 * mParents.
	 */
	private int position = 2;
	private Bitmap mBitmap;
	@ViewInject(R.id.anIvRight)
	private ImageView anIvRight;
	@ViewInject(R.id.anLlBack)
	private LinearLayout anLlBack;
	@ViewInject(R.id.anTvBack)
	private TextView anTvBack;
	@ViewInject(R.id.anTvTitle)
	private TextView anTvTitle;
	@ViewInject(R.id.anTvRight)
	private TextView anTvRight;
	@ViewInject(R.id.anPb)
	private ProgressBar anPb;
	@ViewInject(R.id.realtime_userlist)
	private PullToRefreshExpandableListView mPullRefreshListView;
	@ViewInject(R.id.anLlRight)
	private LinearLayout anLlRight;
	@ViewInject(R.id.etInfo)
	private TextView etInfo;
	@ViewInject(R.id.rl_search)
	private RelativeLayout rl_search;
    /**
     * xUtils loader used by getChildView to fetch avatars that are not yet in the cache directory.
     */
    private BitmapUtils bitmapUtils;
	
    
   
	
	
	/**
	 * Group keys in display order; a key's index is also the groupPosition that the child click
	 * handler branches on (0 shared, 1 concerned, otherwise own users).
	 */
	private List<String> mParents = new ArrayList<String>();
	/**
	 * Maps each group key to its child list; every key in mParents needs an entry here, or the
	 * adapter's map.get(...).size() calls throw.
	 */
	private Map<String, List<User>> mChildren = new HashMap<>();
	/**
	 * Read once when the activity object is constructed.
	 */
	Guandian masterUser = MApplication.getmGuanli();
	
	@Override
	public void initView() {
		// Injection must run first so the @ViewInject fields are non-null before any of them is
		// touched below.
		x.view().inject(this);
		// Limits the search field to 18 characters.
		etInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);
		anTvTitle.setText(getString(R.string.StringFriendsSha));
		anTvBack.setText(getString(R.string.StringCenter));
		anPb.setVisibility(View.GONE);
		bitmapUtils = new BitmapUtils(this);
		anTvBack.setVisibility(View.INVISIBLE);
		anTvRight.setVisibility(View.INVISIBLE);
		mParents.add("haoyou");
		mParents.add("guanzhu");
		mParents.add("me");
		// Links the three live lists to their keys before the adapter is built, so each group
		// starts with a count of 0 rather than a missing entry.
		mChildren.clear();
	    mChildren.put("haoyou", shareToMeUserLists);
	    mChildren.put("guanzhu", mConcernUsers);
	    mChildren.put("me", subUserLists);
		adapter = new MyExpandableListAdapter(mParents, mChildren,this);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		// Only the "me" group is open at start; the other two start collapsed.
		mPullRefreshListView.getRefreshableView().expandGroup(position);


	}

	@Override
	public void initEvent() {
		// A pull repeats the same request that onResume makes; mHandler stops the refresh
		// indicator when a message reaches it.
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				requestData();
			}
		});
		mPullRefreshListView
		.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

				// Glide requests are held while the user drags or flings and resumed once
				// scrolling goes idle.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					try {
						if (UserManageActivity.this != null) {
							Glide.with(UserManageActivity.this).resumeRequests();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					try {
						if (UserManageActivity.this != null) {
							Glide.with(UserManageActivity.this).pauseRequests();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					try {
						if (UserManageActivity.this != null) {
							Glide.with(UserManageActivity.this).pauseRequests();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		anLlBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
		// The right header button opens the add menu below the plus icon.
		anLlRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddPop();
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toFriendSearch = new Intent(
						UserManageActivity.this.mContext,
						FriendSearchActivity.class);
				// Opens the friend search screen with state 3 as its only extra.
				toFriendSearch.putExtra("state", 3);
				UserManageActivity.this.startActivity(toFriendSearch);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}

	/**
	 * Builds a new 100 x 100 dp drop-down on every call, placed 5 px below the plus icon, and dims
	 * the activity to 0.6 alpha until the dismiss listener restores 1.0.
	 */
	private void showAddPop() {
		View contentView = getLayoutInflater().inflate(
				R.layout.user_manager_popview, null);
		addPopWindow = new PopupWindow(contentView,
                DimenUtils.dp2px(UIUtils.getContext(), 100),  DimenUtils.dp2px(UIUtils.getContext(), 100), false);
		addPopWindow.setFocusable(true);
		addPopWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup on platform versions where
		// a null background stops that.
		addPopWindow.setBackgroundDrawable(new BitmapDrawable());
		addPopWindow.showAsDropDown(anIvRight, 0, 5);
		addPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackgroundAlpha(1f, UserManageActivity.this);
			}
		});
		MyUtils.setBackgroundAlpha(0.6f, this);
		// Scan entry: starts the QR flow, then closes the menu.
		contentView.findViewById(R.id.scan_code).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickTwoCode();
						addPopWindow.dismiss();
						UserManageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});

		// Add entry: opens UserAddActivity; coming back here runs onResume and so sends a fresh
		// request.
		contentView.findViewById(R.id.add_user).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserManageActivity.this,UserAddActivity.class);
						UserManageActivity.this.startActivity(intent);
						addPopWindow.dismiss();
						UserManageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views. Every message
	 * stops the pull-to-refresh indicator, and only what == 1 rebuilds the lists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/**
			 * 调用完成刷新接口
			 */
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				AddUserData();
				break;
			}
		}

	};
	/**
	 * Rebuilds the groups on the main thread from MApplication.getGuardian(). If that returns
	 * null, every group ends up empty. A null sub-list leaves only its own group empty. The map is
	 * cleared and the same three keys are put back before the adapter is notified.
	 */
	private void AddUserData() {
		mUserList.clear();
		mConcernUsers.clear();
		subUserLists.clear();
		shareToMeUserLists.clear();
		// Clearing the map and putting the keys back below is safe from the adapter's view,
		// because both this method and the adapter run on the main thread.
		mChildren.clear();
		if (MApplication.getGuardian() == null) {

		} else {
			if (MApplication.getGuardian().getSubUsers() != null) {
				subUserLists.addAll(MApplication.getGuardian().getSubUsers());
				// mUserList collects own, shared and concerned users, in that order.
				mUserList.addAll(MApplication.getGuardian().getSubUsers());
			}
			if (MApplication.getGuardian().getSharedUsers() != null) {
				shareToMeUserLists.addAll(MApplication.getGuardian()
						.getSharedUsers());
				mUserList.addAll(MApplication.getGuardian().getSharedUsers());
			}
			if (MApplication.getGuardian().getGuanzhuUsers() != null) {
				mConcernUsers.addAll(MApplication.getGuardian()
						.getGuanzhuUsers());
				mUserList.addAll(MApplication.getGuardian().getGuanzhuUsers());
			}
			
		}
		    mChildren.put("haoyou", shareToMeUserLists);
		    mChildren.put("guanzhu", mConcernUsers);
		    mChildren.put("me", subUserLists);
			adapter.update(mParents, mChildren);
	}
	
	/**
	 * Back without repeat closes the screen with the slide-right animation; false is returned for
	 * every key, so the event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	/**
	 * Without a network only a toast is shown and no request is sent. Otherwise the reply is
	 * checked on the callback, parsed on a pool thread and applied through mHandler.
	 */
	public void requestData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			
		} else {
			UIUtils.toast(UIUtils.getString(R.string.net_nonet));
			return;
		}
		HttpRestClient.getUserManager(new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(final int statusCode, Header[] headers,
					final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Message 4 only stops the refresh indicator; message 1 rebuilds the list later,
				// once parsing finishes.
				mHandler.sendEmptyMessage(4);
                String resultCode = "";
				try {
					resultCode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When checkResultCode rejects the code, nothing is parsed. A LOGINAGAIN result
				// broadcasts the server's error_msg with the action "loginagain" and closes this
				// screen; any other code shows error_msg as a toast.
				if (MyPrint.checkResultCode(UserManageActivity.this, resultCode)) {
				} else {
					if (resultCode.equals(HttpRestClient.LOGINAGAIN)) {
						try {
							String error_msg = response.getString("error_msg");
							Intent intent = new Intent();
							intent.setAction("loginagain");
							intent.putExtra("loginagain", error_msg);
							UserManageActivity.this.sendBroadcast(intent);
							UserManageActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							String error_msg = response.getString("error_msg");
							MyPrint.toast(UserManageActivity.this,error_msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return;
				}
				// Parses concerned users, then own users, then shared users. Each list is stored
				// on MApplication.getmGuanli() as soon as it is built, so an Exception in a later
				// list leaves the earlier ones stored and the later ones unchanged. Message 1 is
				// sent whether or not parsing stopped partway.
				Runnable mRunnableHttp = new Runnable() {
					@Override
					public void run() {
						try {
							JSONArray mJsonArray = response
									.getJSONArray("concernUserList");
							List<User> mUsers = new ArrayList<User>();
							MyPrint.print("usermanager...concernUserList."
									+ mJsonArray.toString());
							// Every concerned user needs avatar, nickname, phone, user_id, sex,
							// age, guardian_id, orgname and guardian_name. A missing key throws
							// and abandons this list and both later ones.
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject mJsonObject = (JSONObject) mJsonArray
										.get(i);
								User mUser = new User();
								mUser.setAvatar(mJsonObject.getString("avatar"));
								mUser.setNickname(mJsonObject.getString("nickname"));
								mUser.setAccount(mJsonObject.getString("phone"));
								mUser.setUid(mJsonObject.getString("user_id"));
								mUser.setSex(mJsonObject.getString("sex"));
                                // An empty age becomes 0; any other non-numeric value throws and
                                // ends parsing.
                                mUser.setAge(mJsonObject.getString("age").length() == 0 ? 0 : mJsonObject.getInt("age"));
								mUser.setGuardian_id(mJsonObject.getString("guardian_id"));
								try {
									// A missing remark, or a JSON null that org.json returns as
									// the text "null", becomes an empty remark instead of ending
									// the loop.
									mUser.setRemark(mJsonObject.getString("remark").equals("null")?"":mJsonObject.getString("remark"));
								} catch (Exception e) {
									mUser.setRemark("");
								}
								mUser.setOrgname(mJsonObject.getString("orgname"));
								mUser.setGuardian_name(
										//user guardian_name
										mJsonObject.getString("guardian_name")
								);
								// A missing or malformed device object gives the user empty device
								// fields instead of ending the loop.
								try {
									JSONObject mDeviceObj = mJsonObject.getJSONObject("device");
									mUser.setDevice_id(mDeviceObj.getString("device_id"));
									mUser.setBluetooth_name(mDeviceObj.getString("bluetooth_name"));
									mUser.setDevice_mac(mDeviceObj.getString("device_mac"));
								} catch (Exception e) {
									mUser.setDevice_id("");
									mUser.setBluetooth_name("");
									mUser.setDevice_mac("");
								}
								
								
								
								mUsers.add(mUser);
							}
							// Stored before subUserList is read, so it is kept even if a later
							// array fails.
							MApplication.getmGuanli().setGuanzhuUsers(
									mUsers);
							JSONArray mJsonArraySubUser = response
									.getJSONArray("subUserList");
							MyPrint.print("usermanager...subUserList."
									+ mJsonArraySubUser.toString());
							List<User> mSubUsers = new ArrayList<User>();
							// Own users also need remark, activeAccount_status, birthday, weight,
							// height and orgname; any missing key throws.
							for (int i = 0; i < mJsonArraySubUser.length(); i++) {
								JSONObject mJsonObjectSubUser = (JSONObject) mJsonArraySubUser
										.get(i);
								User mSubUser = new User();
								mSubUser.setAvatar(mJsonObjectSubUser
										.getString("avatar"));
								mSubUser.setNickname(mJsonObjectSubUser
										.getString("nickname"));
								mSubUser.setRemark(mJsonObjectSubUser
										.getString("remark"));
								mSubUser.setUid(mJsonObjectSubUser
										.getString("user_id"));
								mSubUser.setAccount(mJsonObjectSubUser
										.getString("phone"));
								mSubUser.setActiveAccount_status(mJsonObjectSubUser
										.getString("activeAccount_status"));
								try {
									JSONObject mDeviceObj = mJsonObjectSubUser.getJSONObject("device");
									mSubUser.setDevice_id(mDeviceObj.getString("device_id"));
									mSubUser.setBluetooth_name(mDeviceObj.getString("bluetooth_name"));
									mSubUser.setDevice_mac(mDeviceObj.getString("device_mac"));
								} catch (Exception e) {
									mSubUser.setDevice_id("");
									mSubUser.setBluetooth_name("");
									mSubUser.setDevice_mac("");
								}
								// An empty guardian_id becomes parent id 0 and any other text is
								// parsed, e.g. "17" gives 17; non-numeric text throws.
								int id = 0;
								id = Integer
										.parseInt(mJsonObjectSubUser.getString(
												"guardian_id").length() == 0 ? "0"
												: mJsonObjectSubUser
														.getString("guardian_id"));
								mSubUser.setParentId(id);
								mSubUser.setBirdthday(mJsonObjectSubUser
										.getString("birthday"));
								mSubUser.setSex(mJsonObjectSubUser
										.getString("sex"));
								// An empty age becomes 0; otherwise the text must parse as an int.
								if(mJsonObjectSubUser.getString("age") !=null){
									mSubUser.setAge(Integer
											.parseInt(mJsonObjectSubUser
													.getString("age").length() == 0 ? "0"
													: mJsonObjectSubUser
															.getString("age")));
								}else {
									mSubUser.setAge(0);
								}
								
									// Weight and height follow the same rule: empty text gives 0,
									// other text is parsed, e.g. "65" gives 65.
									if (mJsonObjectSubUser.getString("weight").length() != 0) {
										mSubUser.setWeight(Integer
												.parseInt(mJsonObjectSubUser
														.getString("weight").length() == 0 ? "0"
														: mJsonObjectSubUser
																.getString("weight")));
									} else {
										mSubUser.setWeight(0);
									}
								
								if (mJsonObjectSubUser.getString("height").length() != 0) {
									mSubUser.setHeight(Integer
											.parseInt(mJsonObjectSubUser
													.getString("height").length() == 0 ? "0"
													: mJsonObjectSubUser
															.getString("height")));
								} else {
									mSubUser.setHeight(0);
								}
								mSubUser.setOrgname(mJsonObjectSubUser
										.getString("orgname"));
								mSubUser.setRemark(mJsonObjectSubUser
										.getString("remark"));
								mSubUsers.add(mSubUser);
							}
							// Own users are stored before the shared array is read.
							MApplication.getmGuanli().setSubUsers(
									mSubUsers);
							shareToMeUserList = response
									.getJSONArray("shareToMeUserList");
							List<User> shareToMeUser = new ArrayList<User>();
							MyPrint.print("usermanager...shareToMeUserList."
									+ shareToMeUserList.toString());
							// Each shared user keeps guardian_id both as text and as its int
							// parent id, plus guardian_share_user_id.
							for (int i = 0; i < shareToMeUserList.length(); i++) {
								JSONObject mJsonObjUser = (JSONObject) shareToMeUserList
										.get(i);
								final User mUser = new User();
								
								String guardian_id = mJsonObjUser
										.getString("guardian_id");
								
								String user_id = mJsonObjUser
										.getString("user_id");
								
								try {
									JSONObject mDeviceObj = mJsonObjUser.getJSONObject("device");
									mUser.setDevice_id(mDeviceObj.getString("device_id"));
									mUser.setBluetooth_name(mDeviceObj.getString("bluetooth_name"));
									mUser.setDevice_mac(mDeviceObj.getString("device_mac"));
								} catch (Exception e) {
									mUser.setDevice_id("");
									mUser.setBluetooth_name("");
									mUser.setDevice_mac("");
								}
								mUser.setGuardian_id(guardian_id);
								// An empty guardian_id becomes 0; any other non-numeric value throws
								// and ends parsing of the shared list.
								mUser.setParentId(Integer.parseInt(guardian_id.length() == 0 ? "0" : guardian_id));
								mUser.setAvatar(mJsonObjUser.getString("avatar"));
								mUser.setGuardian_share_user_id(mJsonObjUser.getString("guardian_share_user_id"));
								mUser.setNickname(mJsonObjUser
										.getString("nickname"));
								mUser.setSex(mJsonObjUser.getString("sex"));
								mUser.setRemark(mJsonObjUser.getString("remark"));
									mUser.setGuardian_name(
											//shared user guardian_name
											mJsonObjUser.getString("guardian_name"));
								// An empty age gives 0, as in the other lists.
								mUser.setAge(Integer.parseInt(mJsonObjUser
										.getString("age").length() == 0 ? "0"
										: mJsonObjUser.getString("age")));
								mUser.setUid(user_id);
								shareToMeUser.add(mUser);

							}
							MApplication.getmGuanli().setSharedUsers(
									shareToMeUser);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(1);
					}
				};
				// The parsing runnable runs on the app's shared thread pool, not on the HTTP
				// callback.
				ThreadPoolFactory.getmNormalThread()
				.submitTask(mRunnableHttp);
			}
		});
	}

	/**
	 * Every return to this screen re-requests the lists, including returns from the add screen,
	 * the scanner and the detail screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		requestData();
	}
	
	/**
	 * From API 23 the runtime camera permission is checked for the app's package. If it is
	 * missing, it is requested with code 1 and the scanner is not opened in this call. Below 23
	 * the camera is probed by opening it. Scanner results come back to onActivityResult with
	 * request code 100.
	 */
	public void onClickTwoCode() {
		
		if (Build.VERSION.SDK_INT >= 23) {
			int permission = UIUtils.getContext().getPackageManager().checkPermission("android.permission.CAMERA", "com.garsatix.ibreezee");
			boolean permissionState = permission == PackageManager.PERMISSION_GRANTED;
			if(!permissionState) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
			}else {
				startActivityForResult(new Intent(this, CaptureActivity.class), 100);
			}
		}else {
			if(cameraIsCanUse()) {
				startActivityForResult(new Intent(this, CaptureActivity.class), 100);
			}else {
					MyPrint.toast(this, getString(R.string.denied_permission));
			}
		}
	}
	/**
	 * Returns false when Camera.open or the parameters round-trip throws. That includes
	 * Camera.open returning null, since getParameters then throws. Any camera that was opened is
	 * released before returning.
	 */
	public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }
	/**
	 * Only an OK result with request code 100 is handled. result_type 1 carries the decoded text,
	 * and its last 12 characters are taken as the MAC; e.g. a 20-character string keeps characters
	 * 8 to 19. Text shorter than 12 characters, or result_type 2, shows the device-name error
	 * toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data == null) return;
				Bundle bundle = data.getExtras();
				if (bundle == null) return;
				if (bundle.getInt("result_type") == 1) {
					String qrmac = bundle.getString("result_string");
					if (qrmac.length() >= 12) {
						String mac = qrmac.substring(qrmac.length()-12, qrmac.length());
						setMac(mac);
					} else {
						MyPrint.toast(this, getString(R.string.device_name_err));
					}
					
				} else if (bundle.getInt("result_type") == 2) {
					MyPrint.toast(this, UIUtils.getString(R.string.device_name_err));
				}
			}
		}

	}
	/**
	 * Sends the scanned MAC to deviceScan. If the result is accepted and the response holds a user
	 * with nickname and user_id, GuanzhuAty opens for that user. If reading those throws, device
	 * binding opens in add mode. A rejected result shows error_msg, and a missing resultcode shows
	 * the generic request-failed toast.
	 */
	public void setMac(final String mac) {
		HttpRestClient.deviceScan(mac, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyPrint.print("saoyisao......"+response.toString());
				try {
					String resultCode = response.getString("resultcode");
					 if (MyPrint.checkResultCode(UserManageActivity.this, resultCode)) {
						 try {
							 JSONObject user = response.getJSONObject("user");
							 Intent intent = new Intent(UIUtils.getContext() ,GuanzhuAty.class);
							 intent.putExtra("nickname", user.getString("nickname"));
							 intent.putExtra("user_id", user.getString("user_id"));
							 startActivity(intent);
						} catch (Exception e) {
							// The MAC reaches the binding flow through SettingFragment's static
							// fields, not through intent extras.
							SettingFragment.isMAC = true;
							SettingFragment.MAC = mac;
							Intent intent = new Intent(UserManageActivity.this, DeviceBindActivity.class);
							intent.putExtra("action", "add");
							startActivity(intent);
						}
					} else {
						try {
							String error_msg = response.getString("error_msg");
							MyPrint.toast(UserManageActivity.this,error_msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyPrint.toast(UserManageActivity.this, getString(R.string.myprint_request_fail));
				}
			}

			// Transport failures only call super; nothing is shown to the user.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}


	/**
	 * Holds a group header's views on the recycled row through setTag.
	 */
	class ViewHolder {
		ImageView mIcon;
		TextView tvName;
		TextView mSize;
		RelativeLayout mHead;
	}
	/**
	 * Holds a child row's views on the recycled row through setTag.
	 */
	class ViewHolderChildren {
		CircleImageView mIcon;
		TextView tvName;
		ImageView mStatus;
		RelativeLayout mFuItem;
	}

	/**
	 * Groups are the keys in parents, and children are the lists that map holds under those keys.
	 * Both start as the activity's own collections, so in-place changes show after
	 * notifyDataSetChanged.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		List<String> parents = null;
		Map<String, List<User>> map = null;
		Context context = null;
		public MyExpandableListAdapter(List<String> parents,
                                       Map<String, List<User>> map, Context context) {
			this.parents = parents;
			this.map = map;
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return parents.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Positions past the key list report no children.
			if(groupPosition>=parents.size()){
			    return 0;
            }
			// Throws if a key has no list in map; AddUserData puts all three keys back before
			// notifying.
			return map.get(parents.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return parents.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String groupName = parents.get(groupPosition);
			return map.get(groupName).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so ids carry no identity across data
		 * changes.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * The label comes from the key: "haoyou" shared, "guanzhu" concerned, "me" own users. The
		 * count is that key's list size, e.g. 3 users shows "3", and the arrow icon follows
		 * isExpanded.
		 */
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.userlist_head_ui,
						null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.mHead = (RelativeLayout) convertView
						.findViewById(R.id.shared_user_head);
				holder.mSize = (TextView) convertView
						.findViewById(R.id.data_size);
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.user_right_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String text = parents.get(groupPosition);
			if (text.equals("haoyou")) {
				holder.tvName.setText(getString(
						R.string.UserManage_shared));
			} else if (text.equals("guanzhu")) {
				holder.tvName.setText(getString(
						R.string.concerned_user));
			} else if(text.equals("me")){
				holder.tvName.setText(getString(
						R.string.my_users));
			}
			holder.mSize.setText("" + map.get(text).size());

			// The expansion state is read at bind time and captured by the click listener below,
			// which toggles based on that snapshot.
			final boolean expanded = mPullRefreshListView.getRefreshableView()
					.isGroupExpanded(groupPosition);
			if(!isExpanded){
				holder.mIcon.setBackgroundResource(R.drawable.ic_arrow);
			} else{
				holder.mIcon.setBackgroundResource(R.drawable.ic_pulldown);
			}

			holder.mHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (expanded) {
						mPullRefreshListView.getRefreshableView()
								.collapseGroup(groupPosition);
					} else {
						mPullRefreshListView.getRefreshableView()
								.expandGroup(groupPosition);
					}

				}
			});

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String groupName = parents.get(groupPosition);
			if(map.get(groupName).size()==0){
                return convertView;
            }
			final User popUser = map.get(groupName).get(childPosition);
			// uid is refreshed from masterUser on every child bind and read later by the click
			// handler.
			uid = masterUser.getGuardian_id();
			final ViewHolderChildren holder ;
			if (convertView == null) {
				holder = new ViewHolderChildren();
				convertView = View.inflate(context,
						R.layout.popview_user_item, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvPopName);
				holder.mStatus = (ImageView) convertView
						.findViewById(R.id.ivPopStatus);
				holder.mFuItem = (RelativeLayout) convertView
						.findViewById(R.id.fuitem);
				holder.mIcon = (CircleImageView) convertView
						.findViewById(R.id.ivPopHead);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChildren) convertView.getTag();
			}
			if(popUser != null) {
				// Use the cached avatar if present, otherwise download it and cache it
				Bitmap bitmap = BitmapFactory.decodeFile(context.getCacheDir().getAbsolutePath() + "/" + popUser.getUid());
				if (bitmap != null) {
					holder.mIcon.setImageBitmap(bitmap);
				} else {
					// A download is started only when the user has a non-empty avatar value. The
					// image is requested by uid from the getAvatar endpoint, and the loaded bitmap
					// is saved in the cache directory under the uid, so the next bind takes the
					// decodeFile path above.
					if (popUser.getAvatar().length() != 0) {
						bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
						bitmapUtils.display(holder.mIcon, HttpRestClient.BASE_URL + "api/getAvatar?uid=" + popUser.getUid(), new BitmapLoadCallBack<ImageView>() {
							@Override
							public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
								holder.mIcon.setImageBitmap(bitmap);
								String savePath = context.getCacheDir().getAbsolutePath() + "/";
								if(popUser.getUid() != null) {
									DUtilsBitmap.INSTANCE.saveBitmap(bitmap, savePath, popUser.getUid());
								}
							}

							@Override
							public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
								holder.mIcon.setImageResource(R.drawable.default_avatar);
							}
						});
					} else {
						holder.mIcon.setImageResource(R.drawable.default_avatar);
					}
				}

				holder.tvName.setText(popUser.getNickname() + "");
				holder.mStatus.setVisibility(View.GONE);

				// With no network the avatar falls back to the default, even when a cached bitmap
				// was set above.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					holder.mIcon.setImageResource(R.drawable.default_avatar);
				}
			}

			// Group 0 opens SharedUserDetail with usertype 0 and group 1 with usertype 1. For own
			// users with uid "5": parent id 0 or 5, or a user id of "5", opens UserDetailsAtivity
			// with usertype 0, or 1 when parent id is -1. A parent id of 7 takes the second branch
			// and gets usertype 1. A parent id of -1 that fails the first test opens nothing.
			holder.mFuItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (groupPosition == 0) {
						Intent toSharedUserDetail = new Intent(UserManageActivity.this, SharedUserDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserInfo", popUser);
						toSharedUserDetail.putExtra("usertype", 0);
						toSharedUserDetail.putExtras(bundle);
						startActivity(toSharedUserDetail);
					} else if (groupPosition == 1) {
						Intent toSharedUserDetail = new Intent(UserManageActivity.this, SharedUserDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserInfo", popUser);
						toSharedUserDetail.putExtra("usertype", 1);
						toSharedUserDetail.putExtras(bundle);
						startActivity(toSharedUserDetail);
					} else {
						if (popUser.getParentId() == 0
								|| Integer.parseInt(uid) == popUser.getParentId() || uid.equals(popUser.getUid())) {
							Intent toUserDetail = new Intent(UserManageActivity.this, UserDetailsAtivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("UserInfo", popUser);
							toUserDetail.putExtras(bundle);
							int parentId = popUser.getParentId();

                            if (parentId == -1) {
								toUserDetail.putExtra("usertype", 1);
							} else {
								toUserDetail.putExtra("usertype", 0);
							}
							startActivity(toUserDetail);
						} else if (popUser.getParentId() != -1) {
							Intent toUserDetail = new Intent(UserManageActivity.this, UserDetailsAtivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("UserInfo", popUser);
							toUserDetail.putExtras(bundle);
							int parentId = popUser.getParentId();
							MyPrint.PrintLog("yanguse", "子" + popUser.getAvatar());
							if (parentId == Integer.parseInt(uid)) {
								toUserDetail.putExtra("usertype", 0);
							} else {
								toUserDetail.putExtra("usertype", 1);
							}
							startActivity(toUserDetail);
						}
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Swaps in the given collections and notifies the list; AddUserData passes the same
		 * objects the adapter already holds.
		 */
		public void update(List<String> parents, Map<String, List<User>> map) {
			this.parents = parents;
			this.map = map;
			notifyDataSetChanged();
		}

	}

}
