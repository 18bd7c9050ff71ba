/*
 * Shows a pull-to-refresh list of users held by the application's guardian object, chosen by the
 * "type" intent extra. "0" and "3" list shared users; any other value lists followed users and
 * adds a scan button. initView builds the views and adapter, and both onResume and pull-to-refresh
 * clear the adapter and refill it through requestData. The scan button checks camera access, opens
 * a QR scanner, takes the last 12 characters of the scanned text as a device MAC and asks the
 * server about it. Depending on the reply, either a follow screen for the returned user or the
 * device binding screen opens; row taps open detail screens that also depend on type.
 */
package com.garsatix.ibreezee.atys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.SettingFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.DateUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedUserAty extends SwipeActivity {
	private LinearLayout mLeftBack;
	private LinearLayout mRight;
	private LRecyclerView mRecyclerView = null;
	private MyCustomAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Intent extra that selects both the list source and how rows behave; it must be present,
	 * since initView and requestData call equals on it.
	 */
	private String type;
	private BitmapUtils bitmapUtils;
	/**
	 * Reused for every row's cached-avatar decode, so it only holds the most recent one.
	 */
	private Bitmap mBitmap;

	@Override
	public void initView() {
		setContentView(R.layout.shared_user_ui);
		mLeftBack = (LinearLayout) findViewById(R.id.anLlBack);
		mRight = (LinearLayout) findViewById(R.id.anLlRight);
		TextView titleView = (TextView) findViewById(R.id.anTvTitle);
		TextView rightTv = (TextView) findViewById(R.id.anTvRight);
		ImageView rightIv = (ImageView) findViewById(R.id.anIvRight);
		rightTv.setVisibility(View.GONE);

		type = getIntent().getStringExtra("type");

		// Types "0" and "3" hide the add icon; every other value shows it and wires it to the QR
		// scan.
		if (type.equals("0") || type.equals("3")) {
			rightIv.setVisibility(View.GONE);
			titleView.setText(R.string.shared_users);
		} else {
			rightIv.setImageResource(R.drawable.ic_add);
			titleView.setText(R.string.concerned_user);
			rightIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickTwoCode();
				}
			});
		}
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRecyclerView = (LRecyclerView) findViewById(R.id.custom_list);

		// 初始化适配器
		mDataAdapter = new MyCustomAdapter(this);
		bitmapUtils = new BitmapUtils(this);
		// 初始化LRecyclerViewAdapter
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		// 绑定Adapter
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		// 数据更新
		mDataAdapter.notifyDataSetChanged();

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 设置下拉刷新样式
		mRecyclerView.setRefreshProgressStyle(23);
		// 刷新时显示的图片
		mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
		// 设置加载更多时样式
		mRecyclerView.setLoadingMoreProgressStyle(22);
		mRecyclerView
				.setOnRefreshListener(new OnRefreshListener() {

					// Refresh does the same as onResume: the list is emptied and redrawn before
					// requestData refills it, so rows are never doubled.
					@Override
					public void onRefresh() {
						// 刷新时清除数据
						mDataAdapter.clear();
						// 通知刷新
						mLRecyclerViewAdapter.notifyDataSetChanged();
						// 请求数据
						requestData();

					}
				});
	}

	/**
	 * 二维码扫描
	 */
	public void onClickTwoCode() {
		// From API 23 the camera permission is checked for the package; when it is missing it is
		// only requested with code 1 and the scanner is not opened, so the user taps again after
		// granting. Request code 100 ties the scanner's result to onActivityResult.
		if (Build.VERSION.SDK_INT >= 23) {
			PackageManager pm = UIUtils.getContext().getPackageManager();
			boolean permission = (PackageManager.PERMISSION_GRANTED == pm
					.checkPermission("android.permission.CAMERA",
							"com.garsatix.ibreezee"));
			if (!permission) {
				requestPermissions(new String[] { Manifest.permission.CAMERA },1);
			} else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 100);
			}
		} else {
			// 原始方式
			boolean flag = cameraIsCanUse();
			if (flag) {
				// 可以使用系统照相机
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 100);
			} else {
				// 不能使用系统照相机
				MyPrint.toast(UIUtils.getContext(),
						getString(R.string.denied_permission));
				return;
			}
		}
	}

	/**
	 * Probes access by opening the camera and writing its parameters back; any exception means it
	 * is unusable. A camera that was opened is released before returning, and a failed release
	 * still returns the earlier result.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 扫描二维码后返回SharedUserAty执行此操作
		if (resultCode == RESULT_OK && requestCode == 100) {
			// 处理扫描结果
			if (null != intent) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// result_type 1 carries the decoded text in "result_string", and only its last 12
				// characters are kept as the MAC, so a 20-character string keeps characters 9 to
				// 20. Shorter text and result_type 2 both give the device-name error.
				if (bundle.getInt("result_type") == 1) {
					final String result = bundle.getString("result_string");
					if (result.length() >= 12) {
						final String mac = result.substring(
								result.length() - 12, result.length());
						setMac(mac);
					} else {
						MyPrint.toast(SharedUserAty.this,
								getString(R.string.device_name_err));
					}
				} else if (bundle.getInt("result_type") == 2) {
					MyPrint.toast(this,
							UIUtils.getString(R.string.device_name_err));
				}
			}
		}
	}

	public void setMac(final String mac) {
		// Asks the server what the scanned MAC belongs to; the screen reacts in onSuccess only
		// after checkResultCode accepts the reply.
		HttpRestClient.deviceScan(mac, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyPrint.toast(SharedUserAty.this,
						getString(R.string.myprint_request_fail));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyPrint.toast(SharedUserAty.this,
						getString(R.string.myprint_request_fail));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyPrint.print("saoyisao......" + response.toString());
				String resultCode;
				try {
					// A missing "resultcode" ends in the outer empty catch, so nothing is shown to
					// the user.
					resultCode = response.getString("resultcode");
					if (MyPrint.checkResultCode(UIUtils.getContext(),
							resultCode)) {
						// A reply with a "user" object holding "nickname" and "user_id" opens
						// GuanzhuAty for that user. If any of those reads throws, the MAC is
						// stored in SettingFragment's static fields and DeviceBindActivity opens
						// with action "add".
						try {
							JSONObject user = response.getJSONObject("user");
							Intent intent = new Intent(UIUtils.getContext(),
									GuanzhuAty.class);
							intent.putExtra("nickname", user
									.getString("nickname"));
							intent.putExtra("user_id",
									user.getString("user_id"));
							startActivity(intent);
						} catch (Exception e) {
							SettingFragment.isMAC = true;
							SettingFragment.MAC = mac;
							Intent intent = new Intent(UIUtils.getContext(),
									DeviceBindActivity.class);
							intent.putExtra("action", "add");
							startActivity(intent);
						}
					} else {
						try {
							String error_msg = response.getString("error_msg");
							MyPrint.toast(SharedUserAty.this, error_msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, so lists changed elsewhere are reloaded; initView
		// must already have created mDataAdapter and mLRecyclerViewAdapter.
		super.onResume();
		mDataAdapter.clear();
		// 通知刷新
		mLRecyclerViewAdapter.notifyDataSetChanged();
		// 请求数据
		requestData();
	}

	/**
	 * 加载用户列表数据
	 */
	private void requestData() {
		// The lists come synchronously from MApplication.getGuardian() rather than from the
		// network, so the refresh indicator is closed right after they are added.
		if (type.equals("0") || type.equals("3")) {
			mDataAdapter.addAll(MApplication.getGuardian().getSharedUsers());
			MyPrint.print("sharedUser...."
					+ MApplication.getGuardian().getSharedUsers().size());
		} else {
			mDataAdapter.addAll(MApplication.getGuardian().getGuanzhuUsers());
		}
		notifyDataSetChanged();
		mRecyclerView.refreshComplete(0);
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新
	 */
	private void notifyDataSetChanged() {
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 适配器
	 * 
	 */
	public class MyCustomAdapter extends ListBaseAdapter<User> {
		public MyCustomAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemCount() {
			return super.getItemCount();
		}

		/**
		 * Binds one user row: its name, a click action that depends on type, and the avatar. Types
		 * "0" and "1" open SharedUserDetail with usertype 0 or 1, "3" and "4" show a score and
		 * open DetailedAty, and any other type gets no click listener.
		 */
		@Override
		public void onBindItemHolder(SuperViewHolder holder, int position) {
			TextView item1 = holder.getView(R.id.item1);
			RelativeLayout relativeLayout = holder
					.getView(R.id.user_item_title);
			CircleImageView circleImageView = holder
					.getView(R.id.user_manage_icon);
			ImageView imageView = holder.getView(R.id.user_right_arrow);
			
			final TextView shareMacTv = holder.getView(R.id.yonghu_sheibei_mac);
			String nickname = mDataList.get(position).getNickname();
			// A null or empty nickname falls back to the user name.
			item1.setText(TextUtils.isEmpty(nickname) ? mDataList.get(position)
					.getUserName() : nickname);

			if (type.equals("0")) {
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SharedUserAty.this,
								SharedUserDetail.class);
						Bundle b = new Bundle();
						b.putSerializable("UserInfo", mDataList.get(position));
						intent.putExtra("usertype", 0);
						intent.putExtras(b);
						startActivity(intent);
					}
				});
			} else if (type.equals("1")) {
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SharedUserAty.this,
								SharedUserDetail.class);
						Bundle b = new Bundle();
						b.putSerializable("UserInfo", mDataList.get(position));
						intent.putExtra("usertype", 1);
						intent.putExtras(b);
						startActivity(intent);
					}
				});
			}else if(type.equals("3")||type.equals("4")){
				// A score of "0" is shown as the no-data text; any other value follows the score
				// label.
				if(mDataList.get(position).getScore().equals("0")){
					shareMacTv.setText(getString(R.string.simplestatisfragment_nodate));
				}else{
					shareMacTv.setText(getString(R.string.simplestatisfragment_scroe)+" "+mDataList.get(position).getScore());
				}
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SharedUserAty.this,
								DetailedAty.class);
						intent.putExtra("uid", mDataList.get(position).getUid());
						// Sends the date selected in the calendar view when there is one, with
						// month and day zero-padded, so month 3 and day 7 give the suffix "-03-07"
						// after the year. Otherwise today's date is sent as yyyy-MM-dd.
						if(DateUtil.currentDate != null){
							intent.putExtra("time", DateUtil.currentDate.year + String.format("-%02d-%02d", DateUtil.currentDate.month,DateUtil.currentDate.day));
						}else{
							intent.putExtra("time", Utils.getStringDate(
									Calendar.getInstance().getTime(), "yyyy-MM-dd"));
						}
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
			}

			// Avatars are cached in the app cache directory under the user's uid; decodeFile
			// yields null when no such file exists, and only then is the image downloaded.
			String path = getCacheDir().getAbsolutePath() + "/"
					+ mDataList.get(position).getUid();
			mBitmap = BitmapFactory.decodeFile(path);
			if (mBitmap != null) {
				circleImageView.setImageBitmap(mBitmap);
			} else {
				// The default avatar shows while loading. On success the bitmap is saved to the
				// same cache path so the next bind reads it from disk; on failure the default
				// avatar stays.
				bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
				bitmapUtils.display(circleImageView, HttpRestClient.BASE_URL
						+ "api/getAvatar?uid="
						+ mDataList.get(position).getUid(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								circleImageView.setImageBitmap(bitmap);
								String path = getCacheDir().getAbsolutePath()
										+ "/";
								DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path,
										mDataList.get(position).getUid());
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								circleImageView
										.setImageResource(R.drawable.default_avatar);
							}
						});
			}
		}

		@Override
		public int getLayoutId() {
			// Row layout that ListBaseAdapter inflates for every user item.
			return R.layout.yy_item_usermanage_first;
		}
	}
}
