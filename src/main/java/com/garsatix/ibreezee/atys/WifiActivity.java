/*
 * Lets the user enter or pick a Wi-Fi name and password, keeps a list of recently configured
 * networks, and sends the credentials on either to BluetoothUi or, through SClientTest, over a
 * socket. onCreate fills the field list and views and wires the buttons. Every onResume then
 * rebuilds the list adapter, registers the "connandsend" receiver once, and pre-fills the fields
 * on the first pass. The socket path runs through deviceQueryHandler: a delayed timeout message, a
 * broadcast that opens a shared progress dialog, and a socket reply that shows a success or
 * failure toast. The list is written back through PreferenceUtil on every pause, and each password
 * is stored under its network name as the key.
 */
package com.garsatix.ibreezee.atys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.view.CustomProgressDialog;
import com.garsatix.ibreezee.view.ScrollListviewDelete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WifiActivity extends FragmentActivity {
	/**
	 * Static, so it is shared across instances: message 2 creates it, and message 4 or a socket
	 * reply dismisses it.
	 */
	public static CustomProgressDialog mWifiConfigProgressDialog;

	private WifiAdapter mWifi;// wifi适配器

	private ImageView mBack;// 返回按钮
	private Button mNext;// 下一步的按钮

	private EditText mWifiPwd;// wifi密码
	private EditText mWifiName;// wifi名字
	private ImageView mWifiChakan;// wifi密码是否可见

	private PopupWindow pw;

	private ScrollListviewDelete mWifiList;// 最近配置列表

	private WifiManager mWifiManager = null;// wifi管理类

	private ImageView mWifiSearch;// wifi搜索按钮

	private List<WifiConfiguration> configurations = null;// 配置的网络

	private static final int REQUEST_ENABLE_WIFI = 0;// wifi搜索
	private static final int REQUEST_ENABLE_BT = 1;// 配置蓝牙

	private static String TAG = "WifiActivity";

	/**
	 * The same list backs WifiAdapter's rows, isNext's "known network" check, the visibility of
	 * rlRy and what onPause saves.
	 */
	private List<String> list;// 最近列表的数据，wifi数据，每个wifi独立存在，不同wifi的密码
	/**
	 * A value of 1 means the next onResume pre-fills the name and password from the saved current
	 * network, then clears the flag so later resumes keep what the user typed.
	 */
	private int isFirst = 1;

	private SClientTest sClient;

	private RelativeLayout rlRy;

	private List<String> noPwdList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_ui);
		initView();

		initEvent();

	}

	private void initView() {
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		configurations = mWifiManager.getConfiguredNetworks();
		// Wi-Fi is switched on here so that the search button's startScan call has a working
		// radio.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		list = new ArrayList<String>();

		
	ArrayList<String> mList = PreferenceUtil.getSearchArrayList();
	// 将最近的列表数据保存到最近列表对象中
	list.addAll(mList);

		mBack = (ImageView) findViewById(R.id.wifi_back);

		mNext = (Button) findViewById(R.id.wifi_next);

		mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);

		mWifiName = (EditText) findViewById(R.id.et_wifi_name);

		mWifiList = (ScrollListviewDelete) findViewById(R.id.wifi_list);

		mWifiSearch = (ImageView) findViewById(R.id.iv_wifi_search);

		mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);

		rlRy = (RelativeLayout) findViewById(R.id.rlRy);

	}

	/**
	 * 最近配置列表的初始化
	 */
	private void initData() {
		// The adapter is only built once a current network ("nowWifi") has been saved. Otherwise
		// mWifi stays null and the list view is given no adapter. Because this runs on every
		// onResume, a new adapter replaces the old one each time.
		String string = PreferenceUtil.getString("nowWifi", "");
		if (string != null && string.length() != 0) {
			// 创建列表适配器
			mWifi = new WifiAdapter(this);
		}
		mWifiList.setAdapter(mWifi);
		// The null check keeps repeated onResume calls from registering a second receiver;
		// onDestroy unregisters the one made here.
		if (mMessageReceiver == null) {
			registerMessageReceiver();
		}
		
	}

	private void initEvent() {

		mWifiChakan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断输入框中的密码是否可见
				if (mWifiPwd.getInputType() != 1) {
					// 如果不可见，设置它为可见
					mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					// 设置密码不可见
					mWifiPwd.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
				}

			}
		});

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPop();
			}
		});
		mWifiSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SSIDs come from getScanResults, the most recent scan the system holds. They
				// go to DeviceWifiDetailActivity as a serializable list, and the chosen name comes
				// back in onActivityResult under REQUEST_ENABLE_WIFI.
				if (mWifiManager.startScan()) {// wifi正常打开，扫描周围的wifi信息
					List<ScanResult> results = mWifiManager.getScanResults();
					// This local list shadows the recent-networks field, so scan results never
					// enter the saved list.
					List<String> list = new ArrayList<String>();
					for (ScanResult result : results) {
						list.add(result.SSID);
					}
					Intent intent = new Intent(WifiActivity.this, DeviceWifiDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mBundle", (Serializable) list);
					intent.putExtras(bundle);
					WifiActivity.this.startActivityForResult(intent, REQUEST_ENABLE_WIFI);
				}
			}
		});

	}

	/**
	 * 一键配置网络的popu
	 */
	private void showPop() {
		View view = getLayoutInflater().inflate(R.layout.choosepop, null);
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// The popup gets a background drawable and outside-touch dismissal, so a tap outside it
		// closes it and the dismiss listener restores full opacity.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.myanimation);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackgroundAlpha(1f, WifiActivity.this);
			}
		});
		// The window is dimmed to half opacity while the popup is open; onDismiss sets it back to
		// 1.
		MyUtils.setBackgroundAlpha(0.5f, this);
		TextView blueConfig = (TextView) view.findViewById(R.id.blue_config);
		TextView wifiConfig = (TextView) view.findViewById(R.id.wifi_config);
		TextView cancelChoose = (TextView) view.findViewById(R.id.cancle_choose);

		blueConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter adapter = manager.getAdapter();
				// If Bluetooth is off, the system enable dialog is started. isNext then runs only
				// when onActivityResult sees RESULT_OK for REQUEST_ENABLE_BT, and runs at once if
				// Bluetooth is already on.
				if (!adapter.isEnabled()) {

					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 200);
					startActivityForResult(intent, REQUEST_ENABLE_BT);
				} else {
					isNext();
				}
			}
		});

		wifiConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				WifiConfig();
				// If neither a "connandsend" broadcast (case 2) nor the sensor's "ok" comes within 3
				// seconds, the send-failed toast is shown.
				deviceQueryHandler.sendEmptyMessageDelayed(3, 3 * 1000);
			}
		});

		cancelChoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	/**
	 * A new SClientTest is made on each tap and opened with the trimmed name and password. Its
	 * replies reach socketListener.
	 */
	private void WifiConfig() {
		sClient = new SClientTest(getApplicationContext(), socketListener);
		sClient.open(this.mWifiName.getText().toString().trim(), this.mWifiPwd.getText().toString().trim());
	}

	private MessageReceiver mMessageReceiver;
	private String MESSAGE_RECEIVED_ACTION = "connandsend";

	public void registerMessageReceiver() {// 注册连接的广播
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority puts this receiver early in line when "connandsend" is sent as an
		// ordered broadcast.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Message codes: 0 shows the failure toast, 1 the success toast, 2 follows a "connandsend"
	 * broadcast, 3 is the send timeout, and 4 closes the progress dialog.
	 */
	private Handler deviceQueryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast toast = Toast.makeText(WifiActivity.this, getString(R.string.deploy_faile),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
				toast.show();
				break;

			case 1:
				Toast toast1 = Toast.makeText(WifiActivity.this, getString(R.string.deploy_secc),
						Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
				toast1.show();
				break;

			case 2:
				// The broadcast counts as a response, so the pending send-failed timeout (3) is
				// cancelled.
				deviceQueryHandler.removeMessages(3);
				// A dialog is only created when none exists. A second broadcast still queues one
				// more message 4 below, so several closes can be pending for the same dialog.
				if (mWifiConfigProgressDialog == null) {
					mWifiConfigProgressDialog = CustomProgressDialog.createDialog(WifiActivity.this);
					mWifiConfigProgressDialog.setCancelable(true);
					mWifiConfigProgressDialog.setCanceledOnTouchOutside(false);
					mWifiConfigProgressDialog.setMessage(getString(R.string.guideview2_configing));
					mWifiConfigProgressDialog.show();
				}
				deviceQueryHandler.sendEmptyMessageDelayed(4, 3000);
				break;

			case 3:
				MyPrint.toast(WifiActivity.this, getString(R.string.send_fail));
				break;

			case 4:
				mWifiConfigProgressDialog.dismiss();
				break;

			default:
				break;
			}

		}
	};

	public ISocketResponse socketListener = new ISocketResponse() {
		@Override
		public void onSocketResponse(String response) {
			// Nulling the static dialog lets the next broadcast create a fresh one; its pending
			// dismiss (message 4) is dropped with it.
			if (mWifiConfigProgressDialog != null) {
				deviceQueryHandler.removeMessages(4);
				mWifiConfigProgressDialog.dismiss();
				mWifiConfigProgressDialog = null;
			}
			// Any reply other than a case-insensitive "ok" shows the failure toast and leaves the
			// client open. Success also cancels the timeout and closes the client.
			if (response.equalsIgnoreCase("ok")) {
				deviceQueryHandler.removeMessages(3);
				deviceQueryHandler.sendEmptyMessage(1);
				sClient.close();
			} else {
				deviceQueryHandler.sendEmptyMessage(0);
			}
		}
		@Override
		public void onSocketResponse(final byte[] response) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		@Override
		public void onConnectFail() {

		}
		@Override
		public void onConnectSuccess() {

		}
	};

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only posts message 2, so the dialog work runs in the handler rather
			// than inside onReceive.
			deviceQueryHandler.sendEmptyMessage(2);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保存最近列表的信息
		PreferenceUtil.saveArrayList((ArrayList<String>) list, "wifi");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			switch (resultCode) {
			case RESULT_OK:
				isNext();
				break;
			default:
				break;
			}
		}
		if (requestCode == REQUEST_ENABLE_WIFI) {// wifi搜索跳转回来
			// The returned "name" extra replaces the name field, and the password is cleared
			// because it belonged to the previously entered network.
			if (resultCode == RESULT_OK) {// 选择了wifi，填入wifi名字
				String wifiname = data.getStringExtra("name");
				// 设置wifi名字
				mWifiName.setText(wifiname);

				// 密码清空
				mWifiPwd.setText("");
			}
		}
	}

	/*
	 * 点击下一步的逻辑
	 */
	private void isNext() {
		// 获取wifi名
		String nameContent = mWifiName.getText().toString().trim();
		// 获取wifi密码
		String pwdContent = mWifiPwd.getText().toString().trim();
		// A name is required. A password must be empty (an open network) or at least 8 characters:
		// "abc" (3) gets a toast and stops here, "abcdefgh" (8) passes.
		if (TextUtils.isEmpty(nameContent)) {
			MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifiname));
			return;
		}
		if (pwdContent.length() >= 8 || TextUtils.isEmpty(pwdContent)) {
		} else {
			MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifipwd));
			return;
		}
		String nowWifi2 = PreferenceUtil.getString("nowWifi", "");// 获取当前配置的wifi
		// The else branch is reached only when PreferenceUtil.getString returns null for "nowWifi"
		// despite the empty default.
		if (nowWifi2 != null) {// 当前配置的wifi名不为空
			if (nameContent.length() != 0) {// wifi名不为空
				if (TextUtils.isEmpty(pwdContent) || pwdContent.length() >= 8) {// 密码为空或者（密码长度大于等于8）
					// Whether or not the name is already in the list, the password is stored under
					// the name itself as the key, the name becomes "nowWifi", and BluetoothUi
					// receives both as extras. Only a new name is added to the recent list.
					if (list.contains(nameContent)) { // 最近列表中是否包含输入的wifi名
						// 保存wifi的密码
						PreferenceUtil.commitString(nameContent, pwdContent);
						// 保存当前wifi的名字
						PreferenceUtil.commitString("nowWifi",nameContent);
						mWifi.notifyDataSetChanged();
						// 跳转到蓝牙界面
						Intent intent = new Intent(WifiActivity.this, BluetoothUi.class);
						// 把wifi的名字传进去
						intent.putExtra("wifiname", nameContent); 
						// 把wifi设置的密码传过去
						intent.putExtra("wifipwd", pwdContent); 
						startActivity(intent);
					} else {// 不包含输入的wifi名
						if (!list.contains(nameContent)) {
							list.add(nameContent);// 添加wifi名字到集合中
						}
						// 保存wifi的密码
						PreferenceUtil.commitString(nameContent, pwdContent);
						// 保存当前wifi的名字
						PreferenceUtil.commitString("nowWifi",nameContent);
						Intent intent = new Intent(WifiActivity.this, BluetoothUi.class);
						intent.putExtra("wifiname", nameContent);
						intent.putExtra("wifipwd", pwdContent);
						startActivity(intent);
					}
				} else {// 密码不为空且长度小于8
					MyPrint.toast(this, getString(R.string.wifiactivity_checkout_wifipwdlong));
				}
			} else { 
				// 输入的wifi名为空，使用当前配置的wifi
				String nowWifi = PreferenceUtil.getString("nowWifi", "");
				// 获取当前wifi的密码
				String string = PreferenceUtil.getString(nowWifi, "");
				Intent intent = new Intent(WifiActivity.this, BluetoothUi.class);
				intent.putExtra("wifiname", nowWifi);
				intent.putExtra("wifipwd", string);
				startActivity(intent);
			}
		} else {// 当前配置的wifi名为空，代表第一次配置，去配置网络
			// On this branch both fields must be filled, so an open network with an empty password
			// is refused here.
			if (nameContent.length() == 0) {
				MyPrint.toast(this, getString(R.string.guideview2_edit_wifiname));
				return;
			} else if (pwdContent.length() == 0) {
				MyPrint.toast(this, getString(R.string.wifiactivity_edit_wifipwd));
				return;
			}
			// 设置当前wifi的位置（名字）
			PreferenceUtil.commitString("nowWifi",nameContent);
			Intent intent = new Intent(WifiActivity.this, BluetoothUi.class);
			// 把wifi的名字和密码传过去
			intent.putExtra("wifiname", nameContent);
			intent.putExtra("wifipwd", pwdContent);
			// 让显示最近的wifi配置列表可见
			rlRy.setVisibility(View.VISIBLE);
			//跳转蓝牙界面
			startActivity(intent);
		}

	}

	/**
	 * Adds any non-empty values stored under "wifi1" to "wifi3" to the recent list, without
	 * checking for duplicates, then refreshes the adapter if one exists.
	 */
	private void Update() {
		String wifi1 = PreferenceUtil.getString("wifi1", "");
		String wifi2 = PreferenceUtil.getString("wifi2", "");
		String wifi3 = PreferenceUtil.getString("wifi3", "");
		if (wifi1 != null && wifi1.length() != 0) {
			list.add(wifi1);
		}
		if (wifi2 != null && wifi2.length() != 0) {
			list.add(wifi2);
		}
		if (wifi3 != null && wifi3.length() != 0) {
			list.add(wifi3);
		}
		if (mWifi != null) {
			mWifi.notifyDataSetChanged();
		}
	}

	/*
	 * 最近配置wifi的逻辑
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 最近的配置列表
		initData();
		if (isFirst == 1) {
			// 获取当前配置的wifi名
			String str = PreferenceUtil.getString("nowWifi", "");
			// 获取wifi的密码
			String wifipwd = PreferenceUtil.getString(str, "");
			// A blank saved name leaves the fields as they are; the password is read under the
			// saved name, which is how isNext stored it.
			if (str != null && str.trim().length() != 0) {
				// 显示当前wifi的名字和密码
				mWifiName.setText(str);
				mWifiPwd.setText(wifipwd);
			}
			isFirst = 0;
		}
		// The recent-networks panel is shown only while the list has at least one entry.
		if (list.size() != 0) {
			// 最近的配置列表可见
			rlRy.setVisibility(View.VISIBLE);
		} else {
			rlRy.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the activity's list field directly, so any change to that list needs
	 * notifyDataSetChanged before the rows update.
	 */
	class WifiAdapter extends BaseAdapter {
		Context mContext;
		private Toast mToast;

		public WifiAdapter(Context paramContext) {
			mContext = paramContext;
		}

		@Override
		public int getCount() {
			// A null list counts as empty: 0 rows and no items.
			if (list != null) {
				return list.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (list != null) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (list != null) {
				return position;
			}
			return 0;
		}

		class ViewHolder {
			TextView wifi_name;
			RelativeLayout front;
			ImageView net_wifi_choose;
			Button btnDelete;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			ViewHolder holder = null;
			// Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.yy_item_adapter_choosewifi, paramViewGroup, false);
				holder = new ViewHolder();
				holder.wifi_name = (TextView) convertView.findViewById(R.id.net_wifi_name);
				holder.front = (RelativeLayout) convertView.findViewById(R.id.front);
				holder.net_wifi_choose = (ImageView) convertView.findViewById(R.id.iv_choose_wifi);
				holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so that a recycled row captures its current
			// position, not the one it had when it was first shown.
			holder.btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by index, then refreshes so every row is bound again with its
					// shifted position.
					list.remove(position);
					mWifi.notifyDataSetChanged();
				}
			});
			holder.front.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int positions = position;
					// Tapping a row fills both fields with that network and its stored password,
					// and makes it the current network. The refresh moves the check mark to this
					// row.
					String wifipwd = PreferenceUtil.getString(list.get(position), "");
					mWifiName.setText(list.get(position));

					mWifiPwd.setText(wifipwd);
					PreferenceUtil.commitString("nowWifi",list.get(position));
					mWifi.notifyDataSetChanged();
				};
			});
			holder.wifi_name.setText(list.get(position));

			String nowWifi = PreferenceUtil.getString("nowWifi", "");
			// The check mark shows only on the row that equals the saved "nowWifi". INVISIBLE
			// keeps its space, so row text lines up whether or not the mark is shown.
			if (list.get(position).equals(nowWifi)) {
				holder.net_wifi_choose.setVisibility(View.VISIBLE);
			} else {
				holder.net_wifi_choose.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

}
