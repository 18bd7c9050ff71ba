/*
 * Shows the account's devices in a pull-to-refresh list, fetching them from the server and
 * labelling each with the sub-user it belongs to. onResume and pull-to-refresh call requestData,
 * which posts -1 to the handler when online (leading to loadData) or -3 to end the refresh. A
 * "bindok" broadcast also calls loadData directly. On success, loadData clears and refills the
 * static mDevices and the adapter, rebuilds mUser from user_list, and caches both on the guardian.
 * Item clicks read mDevices by position, so mDevices must stay in the same order as the adapter's
 * data.
 */
package com.garsatix.ibreezee.atys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.an.base.utils.NetBroadcastReceiverUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManageActivity extends SwipeActivity {
	/**
	 * Number of devices added through addItems since the last pull-to-refresh. It is static, so
	 * its value is shared by all instances and survives the activity.
	 */
	private static int mCurrentCounter = 0; //数据个数
	private static final int TOTAL_COUNTER = 30; //总数据个数

	private static final int REQUEST_COUNT = 10; //每次请求数据的个数

	private LinearLayout anLlBack;
	private TextView anTvBack;
	private ProgressBar anPb;
	private TextView anTvTitle;
	private LinearLayout anLlRight;
	private TextView anTvRight;
	private ImageView anIvRight;
	private LinearLayout mDeviceMsg;
	private TextView tvMsg;
	private ImageView ivMsg;
	private Button btnBindDevice;
	private TextView etInfo;
    private DeviceBroadcastReceiver mBroadcastReceiver;
	private RelativeLayout rl_search;
	/**
	 * Cleared and refilled on every successful load. Item clicks index it with the clicked
	 * position, which relies on it holding the same items, in the same order, as mDataAdapter.
	 */
	public  static List<SleepDevice> mDevices=new ArrayList<>();
	/**
	 * Sub-users that DataAdapter searches to turn a device's user id into a display name. It is
	 * seeded from the guardian cache in initView and replaced on each successful load.
	 */
	private List<User> mUser =new ArrayList<User>();
	private LRecyclerView mRecyclerView = null;
	private DataAdapter mDataAdapter = null;
	/**
	 * Runs load and refresh steps on the main thread, keyed by msg.what.
	 */
	private PreviewHandler mHandler = new PreviewHandler(this);
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	@Override
	public void initView() {
		setContentView(R.layout.activity_devicelist);
		anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		anTvBack = (TextView) findViewById(R.id.anTvBack);
		anPb = (ProgressBar) findViewById(R.id.anPb);
		anTvTitle = (TextView) findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		anTvRight = (TextView) findViewById(R.id.anTvRight);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		anIvRight = (ImageView) findViewById(R.id.anIvRight);
		ivMsg = (ImageView) findViewById(R.id.ivMsg);

		anTvRight.setVisibility(View.INVISIBLE);
		anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);
		anTvTitle.setText(getString(R.string.StringDeviceMa));
		anTvBack.setText(getString(R.string.StringCenter));
		anPb.setVisibility(View.GONE);
		mDeviceMsg = (LinearLayout) findViewById(R.id.device_list_msg);
		mRecyclerView = (LRecyclerView) findViewById(R.id.device_list);
		btnBindDevice= (Button) findViewById(R.id.btnBindDevice);
		anTvBack.setVisibility(View.INVISIBLE);
		etInfo= (TextView) findViewById(R.id.etInfo);
		rl_search = (RelativeLayout) findViewById(R.id.rl_serach);//跳转查询界面

		// Caps etInfo at 18 characters.
		etInfo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		// Seeds mUser from the cached guardian so names can be shown before the first server
		// reply. With no guardian, ulist stays empty and nothing is added; contains() skips users
		// already equal to one in the list.
		mUser.clear();
		List<User> ulist =new ArrayList<>();
		if (MApplication.getGuardian()!=null){
			ulist = MApplication.getGuardian().getSubUsers();
		}
		for (User u : ulist) {
			if (!mUser.contains(u)) {
				mUser.add(u);
			}
		}
		// init list view
		mDataAdapter = new DataAdapter(this);
		// The list and the click listener work on this wrapper, while data goes into mDataAdapter,
		// so changes are announced through the wrapper.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		// Load-more is off, so one request returns the whole list and pull-to-refresh is the only
		// way to reload it.
		mRecyclerView.setLoadMoreEnabled(false);//加载更多
		mRecyclerView.setHasFixedSize(true); //设置固定大小(高度)
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
		mRecyclerView.setLoadingMoreProgressStyle(22);
        // Reloads the list when a "bindok" broadcast arrives. The receiver is unregistered in
        // onDestroy.
        AcceptBroadCast("bindok");
	}

    @Override
    protected void initEvent() {
        super.initEvent();
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceManageActivity.this, DeviceBindActivity.class);
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        anLlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceManageActivity.this, DeviceBindActivity.class);
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });
		// add listener
		// 刷新
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets the counter before reloading. requestData always ends the refresh
				// spinner, either right away with -3 or through loadData.
				mLRecyclerViewAdapter.notifyDataSetChanged();
				mCurrentCounter=0;
				requestData();
			}
		});

		// 点击
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
                // Reads the tapped device's fields from mDevices by position and passes them as
                // extras to the detail screen.
                String puserId = mDevices.get(position).getUserId();
				Intent intent = new Intent(DeviceManageActivity.this, DeviceDetailActivity.class);
				String devicemac = mDevices.get(position).getDeviceMac();
				int device_id = mDevices.get(position).getDeviceId();

                int device_type = mDevices.get(position).getDeviceConfig();
                String blueName = mDevices.get(position).getBluetoothName(); //获取蓝牙名
                String nicknams = mDevices.get(position).getNickname(); //获取昵称
				intent.putExtra("devicemac",devicemac);
                intent.putExtra("deviceNickname",nicknams);
                intent.putExtra("deviceUserid",puserId);
                intent.putExtra("device_id",device_id);
                intent.putExtra("device_type",device_type);
                intent.putExtra("blueName", blueName);
                // onActivityResult refreshes the list for any request or result code, so whatever
                // was changed on the detail screen is reloaded.
                startActivityForResult(intent, 1);
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search = new Intent(mContext, FriendSearchActivity.class);
                intent_search.putExtra("state", 2);
                startActivity(intent_search);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }


	//退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes the activity with the slide animation.
		// The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

	/**
	 * Appends to the adapter and adds the batch size to mCurrentCounter; for example, 4 devices
	 * after a reset give 4.
	 */
	private void addItems(List<SleepDevice> newList) {
        mDataAdapter.addAll(newList);
		mCurrentCounter += newList.size();//将新数据的量计入mCurrentCounter
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the foreground, including its first display after
        // initView.
        requestData();
	}

		//注册广播
    private void AcceptBroadCast(String ac){
        // Creates the receiver once and reuses it; each call registers it for the given action.
        if (mBroadcastReceiver==null)
            mBroadcastReceiver = new DeviceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ac);
        registerReceiver(mBroadcastReceiver, filter);
    }
	//广播接收者
	private class DeviceBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}


		/**
		 * Checks connectivity with NetworkUtil, which is separate from the check in requestData.
		 * When offline it shows a toast and returns before sending any request.
		 */
		public void loadData() {
        //联网检测
        if (!NetworkUtil.isNetworkAvailable(this)) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }

		HttpRestClient.getDeviceList(new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				anPb.setVisibility(View.INVISIBLE);
				// Either failure path hides the progress bar and sends -3 to end the
				// pull-to-refresh.
				mHandler.sendEmptyMessage(-3);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				anPb.setVisibility(View.INVISIBLE);
				mHandler.sendEmptyMessage(-3);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				String resultcode = "";
				// -3 is sent before the result code is checked, so the refresh spinner stops
				// whatever the server answered.
				mHandler.sendEmptyMessage(-3);
				// Both lists are emptied before parsing. If the result code is not accepted, the
				// list stays empty.
				mDevices.clear();
				mDataAdapter.clear(); //清理数据
				try {
					// If resultcode is missing, it stays the empty string and takes one of the
					// later branches.
					resultcode = response.getString("resultcode");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyPrint.print("DeviceManage..."+ response.toString());
				if (MyPrint.checkResultCode(DeviceManageActivity.this, resultcode)) {
					try {
						JSONArray json = response.getJSONArray("device_list");
						if (null != json) {
							// fastjson maps each element of device_list to a SleepDevice.
							List<SleepDevice> beans = JSON.parseArray(json.toString(), SleepDevice.class);
							mDevices.addAll(beans);
							mUser.clear();//清清数据
							// getJSONArray throws when user_list is absent; the outer catch then
							// skips the rest, so the adapter stays empty.
							JSONArray json1 = response.getJSONArray("user_list");
							mDeviceMsg.setVisibility(View.INVISIBLE);
							mRecyclerView.setVisibility(View.VISIBLE);
							MyPrint.print("DeviceManage...user_list " );
							if (null != json1) {
								User u = null;
								List<User> list = new ArrayList<>();
								for (int i = 0; i < json1.length(); i++) {
									JSONObject qq = (JSONObject) json1.get(i);
									u = new User();
									u.setAvatar(qq.getString("avatar"));
									u.setNickname(qq.getString("nickname"));
									u.setRemark(qq.getString("remark"));
									u.setSex(qq.getString("sex"));
									u.setBirdthday(qq.getString("birthday"));
									// An empty age, weight or height becomes 0 (for example, ""
									// becomes "0" and then 0, while "35" becomes 35). A
									// non-numeric value throws NumberFormatException, which the
									// outer catch absorbs and which ends the loop.
									u.setAge(Integer.parseInt(qq.getString("age").length() == 0 ? "0" : qq.getString("age")));
									u.setWeight(Integer.parseInt(qq.getString("weight").length() == 0 ? "0" : qq.getString("weight")));
									u.setHeight(Integer.parseInt(qq.getString("height").length() == 0 ? "0" : qq.getString("height")));
									u.setUid(qq.getString("user_id"));
									u.setGuardian_id(qq.getString("guardian_id"));
									list.add(u);
									// list keeps every parsed user for the cache, while mUser
									// skips users equal to one it already holds.
									if (!mUser.contains(u)) {

										mUser.add(u);
									}
								}
								// Caches the sub-users on the guardian, which initView reads the
								// next time the screen opens.
								MApplication.getGuardian().setSubUsers(list); //用缓存
							}
                            // The adapter was cleared above, so adding all of mDevices keeps the
                            // adapter and mDevices in the same order.
                            addItems(mDevices);//新数据添加进mDataAdapter
                            notifyDataSetChanged();
                            mRecyclerView.refreshComplete(0);
                            notifyDataSetChanged();
							anPb.setVisibility(View.INVISIBLE);
							MApplication.getGuardian().setDeviceList(beans); //用缓存
						}
                        mLRecyclerViewAdapter.notifyDataSetChanged();
						MyPrint.print("DeviceManage...shuaxin " );
						// An empty device_list shows the message panel instead of the list.
						if(json.length()==0){
							mDeviceMsg.setVisibility(View.VISIBLE);
							mRecyclerView.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				} else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
					String resultmsg = null;
					try {
						resultmsg = response.getString("error_msg");
						Intent intent = new Intent();
						intent.setAction("loginagain");
						intent.putExtra("loginagain", resultmsg);
						sendBroadcast(intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String resultmsg = null;
					try {
						resultmsg = response.getString("error_msg");
						MyPrint.toast(DeviceManageActivity.this, resultmsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
    }

	/**
	 * Sends the work through the handler: -1 leads to loadData, and -3 only ends the refresh.
	 */
	private void requestData() {
        if (NetBroadcastReceiverUtils.isConnectedToInternet(this)){
            mHandler.sendEmptyMessage(-1);
        }else{
            mHandler.sendEmptyMessage(-3);
        }
	}
	/**
	 * Toggles the soft keyboard with HIDE_NOT_ALWAYS.
	 */
	private void hindKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls forceToRefresh on the list after the detail screen returns.
        mRecyclerView.forceToRefresh();
	}

	public class DataAdapter extends ListBaseAdapter<SleepDevice> {


		public DataAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutId() {
			return R.layout.yy_item_devicelist;
		}

		@Override
		public void onBindItemHolder(SuperViewHolder holder, int position) {
			// mDataList is the data held by ListBaseAdapter, filled by addAll and emptied by
			// clear.
			final SleepDevice item = mDataList.get(position);
			TextView user =holder.getView(R.id.device_list_username);
			TextView mac =holder.getView(R.id.tvDeviceItemMac);
			TextView device =holder.getView(R.id.tvDeviceName);

            ImageView image= holder.getView(R.id.ivDeviceListImage);
			// The view with the mac id gets the Bluetooth name, and the view with the device-name
			// id gets the MAC.
			mac.setText(item.getBluetoothName());
			device.setText(item.getDeviceMac());
			boolean hasUser =false;
			String display_name="";
			String userid =item.getUserId();
			// Scans all of mUser, so if more than one user matches, the last match wins. A blank
			// nickname falls back to the user name, and a device with no matching user shows the
			// no-config text.
			for (User u: mUser){
				if (u.getUid().equals(userid)) {
					display_name = u.getNickname().trim();
					if (display_name.length() == 0) {
						display_name = u.getUserName();
					}
					hasUser =true;
				}
			}
			if (hasUser){
				user.setText(display_name);
			}else{
				user.setText(getString(R.string.devicelistaty_no_config));
			}

			// Chooses the icon from the device config value. For example, a config of 3 matches
			// none of 1, 2 or 5 and gets the GPRS icon.
			if (1==item.getDeviceConfig()){
				image.setImageResource(R.drawable.ic_bluetooth);
			}else if (2==item.getDeviceConfig()){
				image.setImageResource((R.drawable.ic_wifi));
			}else if(5==item.getDeviceConfig()){
				image.setImageResource(R.drawable.ic_nb);
			}else{
				image.setImageResource(R.drawable.ic_gprs);
			}
		}


	}

	/**
	 * Inner handler that holds the activity through a weak reference and drops messages once the
	 * activity is gone or finishing. It calls the outer activity's members directly.
	 */
	private class PreviewHandler extends Handler {

		private WeakReference<DeviceManageActivity> ref;

		PreviewHandler(DeviceManageActivity activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DeviceManageActivity activity = ref.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// -1 loads from the server, 1 calls forceToRefresh on the list, -2 updates the list
			// and hides the progress bar, and -3 ends the pull-to-refresh and updates the list.
			switch (msg.what) {
				case -1:
					loadData();
					break;
				case 1:
					mRecyclerView.forceToRefresh();
					break;
				case -2:
					notifyDataSetChanged();
					anPb.setVisibility(View.INVISIBLE);
					break;
				case -3:
					mRecyclerView.refreshComplete(0);
					notifyDataSetChanged();
					break;
			}
		}
	}

}
