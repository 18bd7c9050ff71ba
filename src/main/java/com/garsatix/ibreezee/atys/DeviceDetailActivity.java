/*
 * Shows one device's details, taken from the launching intent, and offers three actions: unbinding
 * it over HTTP, opening the user-association screen, and Wi-Fi provisioning routed by device_type.
 * For type 1 devices, credentials returned to onActivityResult start a BLE scan. Matching devices
 * fill the list, and deviceConfig clicks the first row, which connects. onConnectSuccess then
 * queues ConnCmd, which sends the SSID and password in 5-byte packets. WifiState polls
 * SleepUnpack's static flags (fed by a timer calling getWifiData) and records each outcome in
 * mConnWifi or mDisConnWifi, which getView turns into status text. Three Handlers carry results to
 * the main thread, and the receivers registered in initView are released in onDestroy.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.view.widget.WToggleButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.BaseApplication;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ble.BluetoothModel;
import com.garsatix.ibreezee.ble.MultiBlueListener;
import com.garsatix.ibreezee.ble.MultiBluetoothLE;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.CustomProgressDialog;
import com.garsatix.ibreezee.view.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailActivity extends Activity implements OnClickListener {

	/**
	 * Broadcast action that UpdataLanUiBroadcast is registered for; public and static so it can be
	 * referenced from outside this class.
	 */
	public static String action = "changename";

	private LinearLayout anLlBack;
	private TextView anTvBack;
	private ProgressBar anPb;
	private TextView anTvTitle;
	private LinearLayout anLlRight;
	private TextView anTvRight;
	private ImageView anIvRight;
	/**
	 * Filled from the launching intent's extras in initView; deviceUserid is later overwritten by
	 * UpdataLanUiBroadcast and passed on to DeviceConnectUserActivity.
	 */
	private String deviceNickname;
	private String devicemac;
	private int device_id;
	private String deviceUserid;
	private int device_type;

	private RelativeLayout mGuanlian;
	private RelativeLayout mBangding;
	private StringBuilder deviceBuilder;
	private RelativeLayout mSetWifi;
	private ToggleButton mTogleButton;
	private String currentName;
	private TextView mBindName;
	/**
	 * The exact BLE name onAddDevice accepts; it is also forwarded to the configuration screens.
	 */
	private String blueName;
	private TextView mGuanlianName;
	private AlertDialog cardDLG;

	private SharedPreferences.Editor editor;
	private ImageView mIcon;
	private PopupWindow pw;

	private TextView mBlueStatus;
	private ProgressBar mBluePlan;
	private TextView blue_status;
	private ListView mBlueList;

	private MultiBlueListener blueListener;
	private MultiBluetoothLE multiBluetoothLE;

	/**
	 * Created by LeDeviceListAdapter's constructor, so it stays null until initDate has run;
	 * deviceConfig and the list click listener both read it.
	 */
	private ArrayList<BluetoothDevice> mLeDevices;
	private ArrayList<BluetoothDevice> mConnDevices;
	private List<String> mConnBlue = new ArrayList<String>();
	private List<String> mDisConnBlue = new ArrayList<String>();
	/**
	 * Names of devices whose Wi-Fi provisioning succeeded or failed. getView only tests
	 * membership, so these two lists decide each row's final status text. They are written from
	 * BLE callbacks, from the polling thread through addOnMain, and by the 30-second timeout in
	 * dispHandler.
	 */
	private List<String> mConnWifi = new ArrayList<String>();
	private List<String> mDisConnWifi = new ArrayList<String>();
	private String TAG = "ControlDeviceAtry";
	private boolean bindturn = true;
	private List<User> mUsers = new ArrayList<User>();
	private List<User> mUser = new ArrayList<User>();
	private boolean isOkay = false;
	/**
	 * Action MessageReceiver listens for; registerMessageReceiver gives it priority 1000.
	 */
	private String MESSAGE_RECEIVED_ACTION = "connandsend";
	private boolean isConfig = false;
	private boolean isRun = true;
	private SClientTest sClient;
	private String wifiname;
	private String wifipwd;
	/**
	 * Static dialog that onSocketResponse dismisses as soon as the configuration socket replies.
	 */
	public static CustomProgressDialog mWifiConfigProgressDialog;
	private UpdataLanUiBroadcast broadcast;
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	int temp = 0;
	/**
	 * Acts as an idle flag: while true, the Wi-Fi row, the association row and the toggle respond.
	 * It goes false when credentials arrive in onActivityResult and back to true on every terminal
	 * outcome (success, failure, send failure, no device, connection limit).
	 */
	private boolean isItemClicked = true;
	private MessageReceiver mMessageReceiver;
	private SleepUnpack sleepUnpack;
	private String mName;
	private boolean isTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	/**
	 * Order matters here. setContentView must precede every findViewById, and _initData writes
	 * mGuanlianName, so it runs after the views are found. initDate creates the adapter and with
	 * it mLeDevices, which the item listener installed by initEvent reads.
	 */
	public void initView() {
		setContentView(R.layout.activity_contorldevice);

		Intent intent = getIntent();
		sleepUnpack = new SleepUnpack();
		// After 500 ms, and then every 1500 ms on the timer's own thread, getWifiData is called
		// for indices 0 to 9; the timer is cancelled in onDestroy.
		sleepUnpackTimer = new Timer();
		sleepUnpackTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					sleepUnpack.getWifiData(i);
				}
			}
		}, 500, 1500);
		// Callbacks from MultiBluetoothLE. A successful connection marks the model with status 1
		// and starts sending credentials; a failed connection or a disconnect records a
		// provisioning failure and asks dispHandler to redraw the list.
		blueListener = new MultiBlueListener() {

			@Override
			public void onSearching() {
			}

			@Override
			public void onConnecting() {
			}

			@Override
			public void onConnectSuccess(String deviceName) {
				BluetoothModel.editStatus(deviceName, 1);
				sendConnectCmd(deviceName);
			}

			@Override
			public void onConnectFail(String deviceName) {
				// The contains check keeps each name in the list once; getView only needs
				// membership.
				if (!mDisConnWifi.contains(deviceName)) {
					mDisConnWifi.add(deviceName);
				}
				dispHandler.sendEmptyMessage(0);
			}

			@Override
			public void onDisconnected(String deviceName) {
				if (!mDisConnWifi.contains(deviceName)) {
					mDisConnWifi.add(deviceName);
				}
				dispHandler.sendEmptyMessage(0);
			}

			@Override
			public void onAddDevice(BluetoothDevice device) {
				// Only names made of three letters, a dash and five digits pass, e.g. "ABC-12345",
				// and then only the one equal to blueName. The device goes through
				// deviceListRefreshHandler so the adapter is changed on the main thread.
				if (device.getName() != null && Pattern.compile("[A-Za-z]{3}-[0-9]{5}")
						.matcher(device.getName()).matches()) {
					if (device.getName().equals(blueName)) {
						Message msg = new Message();
						msg.obj = device;
						deviceListRefreshHandler.sendMessage(msg);
					}
				}
			}

		};
		multiBluetoothLE = new MultiBluetoothLE(this, this, blueListener);
		// 蓝牙相关
		mBlueList = (ListView) findViewById(R.id.blue_list);
		blue_status = (TextView) findViewById(R.id.blue_status);

		anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		anTvBack = (TextView) findViewById(R.id.anTvBack);
		anPb = (ProgressBar) findViewById(R.id.anPb);
		anTvTitle = (TextView) findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		anTvRight = (TextView) findViewById(R.id.anTvRight);
		anIvRight = (ImageView) findViewById(R.id.anIvRight);
		mTogleButton = (ToggleButton) findViewById(R.id.toggleButton);

		anTvRight.setVisibility(View.INVISIBLE);
		anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);

		anLlRight.setVisibility(View.INVISIBLE);
		anTvBack.setText(getString(R.string.StringDeviceMa));
		anTvBack.setVisibility(View.INVISIBLE);
		mBindName = (TextView) findViewById(R.id.bind_name);
		mIcon = (ImageView) findViewById(R.id.contoel_device_icon);
		mGuanlian = (RelativeLayout) findViewById(R.id.cotrol_device_guanlian);
		mBangding = (RelativeLayout) findViewById(R.id.cotrol_device_bind);
		mSetWifi = (RelativeLayout) findViewById(R.id.cotrol_device_wifi);
		mGuanlianName = (TextView) findViewById(R.id.guanlian_user_name);

		mBlueStatus = (TextView) findViewById(R.id.blue_status);
		mBluePlan = (ProgressBar) findViewById(R.id.blue_jindu);
		mBluePlan.setVisibility(View.GONE);

		// Shows the guardian account's username, not the device's.
		mBindName.setText(MApplication.getGuardian().getUsername());

		// The extras bundle must be present. Missing int extras read as 0, and device_type 0
		// matches no branch of onClick's Wi-Fi case, so that row then does nothing.
		Bundle bundle = intent.getExtras();

		deviceNickname = (String) bundle.get("deviceNickname");
		devicemac = (String) bundle.get("devicemac");
		device_id = bundle.getInt("device_id");
		deviceUserid = (String) bundle.get("deviceUserid");
		device_type = bundle.getInt("device_type");
		MyPrint.print("mdevices......" + devicemac + "..." + device_id + "..."
				+ deviceUserid + device_type);

		blueName = (String) bundle.get("blueName");
		// The title shows the MAC, while the nickname goes to the association label in _initData.
		anTvTitle.setText(devicemac);

		// Both receivers are registered in initView and unregistered in onDestroy; the two calls
		// must stay paired, since unregistering a receiver that was never registered throws.
		broadcast = new UpdataLanUiBroadcast();
		IntentFilter filters = new IntentFilter(action);
		registerReceiver(broadcast, filters);

		_initData();
		// initEvent installs the toggle listener only later, so this initial "bound" state cannot
		// reach onToggle and open the unbind dialog.
		mTogleButton.setToggleOn();

		registerMessageReceiver();
		initDate();
		initEvent();
	}

	/** 更新界面处理 */
	public class UpdataLanUiBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The shouldshowName and shouldshowUserId extras replace the association label and
			// deviceUserid; the next tap on the association row passes these new values on.
			if (intent != null) {
				currentName = intent.getStringExtra("shouldshowName");
				deviceUserid = intent.getStringExtra("shouldshowUserId");
				mGuanlianName.setText(currentName);
			}
		}

	}

	/**
	 * Any broadcast with the connandsend action posts message 2, which cancels a pending
	 * send-failure message 3 and shows the send-success text.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			deviceQueryHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 解除绑定判断
	 * */
	public void showCancleDevice() {

		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_friend_ui, null);

		// The animator has no real target property and serves only as a 0 to 1 value source over
		// 500 ms; the update listener applies each value to the dialog view's alpha and X/Y scale
		// so it fades and grows in.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "",
				new float[] { 0f, 1f }).setDuration(500);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// 步骤4：将动画的过程更新到界面上
				// 获取当前属性值
				float currentValue = Float.parseFloat(animation
						.getAnimatedValue().toString());

				// 步骤5：为对象设置属性值，从而更新对象状态，最终更新View显示
				view.setAlpha(currentValue);
				view.setScaleX(currentValue);
				view.setScaleY(currentValue);
			}

		});

		// The custom view is put on the dialog's window after show(), replacing the dialog's
		// default content; cardDLG is shared with AlertDailog1, so only the latest dialog is
		// reachable.
		cardDLG = new AlertDialog.Builder(DeviceDetailActivity.this).create();
		cardDLG.show();
		cardDLG.getWindow().setContentView(view);
		cardDLG.setCanceledOnTouchOutside(false);
		// 判断是否显示输入法
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 让对话框可以弹出输入法
		cardDLG.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView icon = (TextView) view.findViewById(R.id.icon);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setText("    "+getString(R.string.sure_device_disconn));
		icon.setText(getString(R.string.device_warm));

		View ok = view.findViewById(R.id.getup_dialog_yes);
		View cancle = view.findViewById(R.id.getup_dialog_no);
		ok.setOnClickListener(new OnClickListener() {

			// Confirming starts the HTTP unbind; CancleDevice's callbacks set the toggle back on
			// if it fails.
			@Override
			public void onClick(View v) {
				CancleDevice();
				mTogleButton.setToggleOff();
				cardDLG.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling restores the toggle, since onClick and onToggle may already have
				// turned it off.
				mTogleButton.setToggleOn();
				cardDLG.dismiss();
			}
		});
	}

	/**
	 * Copies the guardian's sub-users into mUser, skipping any already present by equals. The
	 * label shows the nickname when it is non-empty, but an empty deviceUserid overrides it. For
	 * example, nickname "Bed" with an empty user id still shows devicelistaty_no_config.
	 * deviceNickname must not be null, since length() is called on it.
	 */
	private void _initData() {
		mUser.clear();
		List<User> mUsers = MApplication.getGuardian().getSubUsers();

		for (User mUser1 : mUsers) {
			if (!mUser.contains(mUser1)) {
				mUser.add(mUser1);
			}
		}
		if (deviceNickname.length() != 0) {
			mGuanlianName.setText(deviceNickname);
		} else {
			mGuanlianName.setText(getString(R.string.devicelistaty_no_config));
		}

		if (TextUtils.isEmpty(deviceUserid)) {
			mGuanlianName.setText(getString(R.string.devicelistaty_no_config));
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 only affects ordered broadcasts, where it places this receiver early.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/** 按钮点击之后的弹出框 */
	private void AlertDailog1(int arg) {
		// Confirmation dialog for configuring a type 1 device, animated in the same way as
		// showCancleDevice.
		final View view1 = LayoutInflater.from(this).inflate(
				R.layout.yy_dialog_device, null);

		ObjectAnimator animator = ObjectAnimator.ofFloat(view1, "zhangluyue",
				new float[] { 0f, 1f }).setDuration(500);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// 步骤4：将动画的过程更新到界面上
				// 获取当前属性值
				float currentValue = Float.parseFloat(animation
						.getAnimatedValue().toString());

				// 步骤5：为对象设置属性值，从而更新对象状态，最终更新View显示
				view1.setAlpha(currentValue);
				view1.setScaleX(currentValue);
				view1.setScaleY(currentValue);
			}

		});

		cardDLG = new AlertDialog.Builder(this).create();
		cardDLG.show();
		cardDLG.getWindow().setContentView(view1);
		cardDLG.setCanceledOnTouchOutside(false);

		// 判断是否显示输入法
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 让对话框可以弹出输入法
		cardDLG.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		View ok = view1.findViewById(R.id.getup_dialog_yes);
		View cancle = view1.findViewById(R.id.getup_dialog_no);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();

				// With Bluetooth on, the configuration screen is opened with mac, blueName, tag
				// "0" and the type. Otherwise the user gets a toast and the system Bluetooth
				// settings, and a missing settings screen is only logged.
				boolean usable = mBluetoothAdapter.isEnabled();
				if (usable) {
					Intent intent = new Intent(DeviceDetailActivity.this,
							WifiDeviceConfigActivity.class);
					intent.putExtra("mac", devicemac);
					intent.putExtra("blueName", blueName);
					intent.putExtra("tag", "0");
					intent.putExtra("type", device_type + "");
					startActivity(intent);
				} else {
					MyPrint.toast(DeviceDetailActivity.this,
										UIUtils.getString(R.string.please_open_blue));

					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cardDLG.dismiss();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cardDLG.dismiss();
			}
		});

	}

	/**
	 * Notice popup used by deviceConfig when the phone's current SSID does not equal devicemac.
	 * The background alpha is set to 1 both on show and on dismiss, so unlike showWifiPop the
	 * screen is not dimmed. The only action button just dismisses the popup.
	 */
	private void showMessage() {
		View view = getLayoutInflater().inflate(R.layout.yy_item_dialog_commtips, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.myanimation);
		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				/**
				 * popWindow消失的时候，恢复成原来的透明度
				 */
				MyUtils.setBackgroundAlpha(1f, DeviceDetailActivity.this);
			}
		});
		MyUtils.setBackgroundAlpha(1f, DeviceDetailActivity.this);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.mainactivity_msg));
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setTextColor(getResources().getColor(R.color.heise));
		msg.setText(R.string.nonet_notice);
		view.findViewById(R.id.queding).setVisibility(View.GONE);
		TextView btn = (TextView) view.findViewById(R.id.quxiao);
		btn.setText(R.string.yes_iknow);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		view.findViewById(R.id.noshow).setVisibility(View.GONE);
	}

	// 配网客户端socket通信
	public ISocketResponse socketListener = new ISocketResponse() {

		@Override
		public void onConnectSuccess() {

		}

		@Override
		public void onSocketResponse(String arg0) {

			MyPrint.print("socket......" + arg0 + "...."
					+ arg0.equalsIgnoreCase("ok"));
			mWifiConfigProgressDialog.dismiss();
			// Any reply other than ok, with case ignored, counts as failure, and the socket is
			// closed either way. Results go through deviceQueryHandler so the UI changes run on
			// the main thread.
			if (arg0.equalsIgnoreCase("ok")) {
				// Whatever the reply, the socket is closed here and the UI change runs through
				// deviceQueryHandler: message 1 for success, 0 for failure.
				deviceQueryHandler.sendEmptyMessage(1);
				sClient.close();
			} else {
				deviceQueryHandler.sendEmptyMessage(0);
				sClient.close();
			}
		}

		@Override
		public void onSocketResponse(byte[] arg0) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onConnectFail() {

		}
	};

	/**
	 * Returns the SSID as WifiInfo reports it. When it decodes as UTF-8 it comes wrapped in double
	 * quotes, which deviceConfig strips.
	 */
	private String getConnectWifiSsid() {
		WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the back button and the three setting rows; initEvent registers
		// this activity as their listener.
		switch (v.getId()) {

		case R.id.cotrol_device_bind:
			// The toggle is turned off at once; the dialog's cancel button turns it back on.
			showCancleDevice();
			mTogleButton.setToggleOff();
			break;

		case R.id.cotrol_device_guanlian:

			// Only while no configuration is running. The current label text travels as
			// currentName, together with deviceUserid and device_id.
			if (isItemClicked) {
				List<User> mUsers = MApplication.getGuardian().getSubUsers();

				for (int i = 0; i < mUsers.size(); i++) {
					this.mUsers.add(mUsers.get(i));
				}

				Intent intent1 = new Intent(this, DeviceConnectUserActivity.class);
				currentName = mGuanlianName.getText().toString().trim();
				intent1.putExtra("deviceUserid", deviceUserid);
				intent1.putExtra("currentName", currentName);
				intent1.putExtra("deviceid", device_id);
				startActivity(intent1);
			} else {
				UIUtils.toast(getString(R.string.no_action));
			}
			break;

		case R.id.cotrol_device_wifi: // 配网操作。
			// Routes by device_type. Types 4 and 6 need Bluetooth on and open
			// WifiDeviceConfigActivity without a type extra. Type 2 needs the phone on Wi-Fi and
			// opens WifiDeviceConfigActivity1. Type 1 shows AlertDailog1 or starts a scan. Types 3
			// and 5 only show a toast, and any other value does nothing.
			if (isItemClicked) {
				MyPrint.print("device_type///" + device_type);
				if (6 == device_type
						|| 4 == device_type) {
					MyPrint.print("device_type///into64");
					BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
					BluetoothAdapter mBluetoothAdapter = bluetoothManager
							.getAdapter();

					boolean usable = mBluetoothAdapter.isEnabled();
					if (usable) {
						Intent intent = new Intent(DeviceDetailActivity.this,
								WifiDeviceConfigActivity.class);
						intent.putExtra("mac", devicemac);
						intent.putExtra("blueName", blueName);
						intent.putExtra("tag", "0");
						startActivity(intent);
					} else {
						MyPrint.toast(DeviceDetailActivity.this,
								UIUtils.getString(R.string.please_open_blue));

						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} else if (2 == device_type) {
					if (isWifi(this)) { // 是否连接wifi
						Intent intent = new Intent(this,
								WifiDeviceConfigActivity1.class);
						intent.putExtra("mac", devicemac);
						intent.putExtra("blueName", blueName);
						intent.putExtra("tag", "0");
						intent.putExtra("type", device_type + "");
						startActivity(intent);
					} else {
						showWifiPop(); // 弹窗提示去连接附近的wifi
					}
				} else if (1 == device_type) {
					MyPrint.print("device_type///into1");
					BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
					BluetoothAdapter mBluetoothAdapter = bluetoothManager
							.getAdapter();

					// isOkay is reset before each type 1 attempt.
					isOkay = false;
					boolean usable = mBluetoothAdapter
							.isEnabled();
					if (usable) {
						AlertDailog1(1);
					} else {
						// Reads the adapter state a second time; the dialog opens here only if
						// Bluetooth turned on after the first read. The scan below starts either
						// way in this branch.
						boolean openStater = mBluetoothAdapter
								.isEnabled();
						if (openStater) {
							AlertDailog1(1);
						}

						if (multiBluetoothLE != null) {
							multiBluetoothLE.start();
						} else {
							multiBluetoothLE.start();
						}
					}
				} else if (device_type == 3) {
					MyPrint.toast(this, getString(R.string.gprs_no_config));
				} else if (device_type == 5) {
					MyPrint.toast(this, getString(R.string.nb_no_config));
				}
			} else {
				UIUtils.toast(getString(R.string.no_action));
			}

			break;

		case R.id.anLlBack:
			finish();
			break;
		}
	}

	private PopupWindow iconpw;

	private void showWifiPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_wificonfig, null);
		iconpw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		iconpw.setFocusable(false);
		iconpw.setOutsideTouchable(false);
		iconpw.setBackgroundDrawable(new BitmapDrawable());
		iconpw.setAnimationStyle(R.style.myanimation);
		iconpw.setWidth(UIUtils.dp2px(this,330));
		iconpw.showAtLocation(view, Gravity.CENTER, 0, 100);
		iconpw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				/**
				 * popWindow消失的时候，恢复成原来的透明度
				 */
				UIUtils.setBackgroundAlpha(1f, DeviceDetailActivity.this);
			}
		});
		UIUtils.setBackgroundAlpha(0.5f, this);
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iconpw.dismiss();
			}
		});
		view.findViewById(R.id.go_conn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
				iconpw.dismiss();
			}
		});
	}

	/**
	 * True only when there is an active network and it is Wi-Fi; with mobile data or no network at
	 * all it returns false.
	 */
	private static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * A new SClientTest is built on every call with the application context and socketListener, so
	 * the reply arrives in onSocketResponse. Through deviceQueryHandler's message 4, the mac and
	 * bluename parameters of deviceConfig carry wifiname and wifipwd, so this method receives the
	 * Wi-Fi credentials.
	 */
	private void Config(String wifiName, String wifiPwd) {

		MyPrint.print("--qydq--sClient..." + wifiName);
		sClient = new SClientTest(this.getApplicationContext(), socketListener);

		sClient.open(wifiName, wifiPwd);

	}

	private void deviceConfig(int tag, String mac, String bluename) {

		// Type 1: a BLE scan is started, then the scanned list is checked against blueName.
		if (1 == device_type) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			boolean usable = mBluetoothAdapter.isEnabled();

			if (usable) {
				// isConfig is cleared when new credentials come back, so the scan starts once per
				// configuration run and repeat calls within it return here.
				if (isConfig) {
					return;
				} else {
					isConfig = true;
					isRun = true;
					isTime = true;
					UIUtils.toast(getString(R.string.guideview2_connecting));
					mBlueStatus.setText(getString(R.string.guideview2_connecting));
					multiBluetoothLE.start();
				}
			} else {

				// With Bluetooth off, the scan is started without touching isConfig.
				multiBluetoothLE.start();
			}
			// Returns at the first scanned device whose name differs from blueName. Otherwise the
			// method selects row 0 and clicks it, running initEvent's item listener. With an empty
			// list that listener takes its "no device found" branch; with one matching device it
			// connects to it.
			for (BluetoothDevice d : mLeDevices) {
				if (!d.getName().equals(blueName)) {
					mBluePlan.setVisibility(View.GONE);
					mBlueStatus.setText(getString(R.string.StringDeviceNoFindDevice));
					isItemClicked = true;
					return;
				}
			}
			mBlueList.setItemChecked(0, true);
			mBlueList.performItemClick(mBlueList.getChildAt(0), 0,
					mBlueList.getItemIdAtPosition(0));

		} else if (2 == device_type
				|| 4 == device_type
				|| 6 == device_type) {
			// Types 2, 4 and 6: the quotes are stripped from the SSID, e.g. "\"ABC\"" becomes ABC,
			// and the result is compared with devicemac. On a match the socket configuration runs;
			// otherwise the notice popup is shown.
			String connName = getConnectWifiSsid().toString();

			String wifiName = connName.substring(1, connName.length() - 1);
			if (devicemac.equals(wifiName)) {
				Config(mac, bluename);
			} else {
				showMessage();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			if (requestCode == 1) {
				try {

					isItemClicked = false;
					wifiname = data.getStringExtra("wifiname").trim();
					wifipwd = data.getStringExtra("wifipwd").trim();
					// The caller may override the idle flag through the isItemclicked extra; it
					// defaults to true.
					isItemClicked = data.getBooleanExtra("isItemclicked", true);
					mBluePlan.setVisibility(View.VISIBLE);
					isConfig = false;
					saoMiao();
					mBlueStatus.setText(getString(R.string.deploying));
					UIUtils.toast(getString(R.string.start_deploy));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sleepUnpackTimer != null)
			sleepUnpackTimer.cancel();
		if (multiBluetoothLE != null) {
			multiBluetoothLE.close();
		}
		isRun = false;
		unregisterReceiver(broadcast);
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * On success this sends a cancledevice broadcast carrying the mac and closes the screen. A
	 * result code that fails the check sets the toggle back on and shows error_msg. A network
	 * failure also sets the toggle back on.
	 */
	private void CancleDevice() {
		// Unbinding is done by device_id, not by MAC.
		HttpRestClient.unBinDevice(String.valueOf(device_id),
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						// One failure overload handles a plain text body and the other a JSON
						// body; both restore the toggle.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						mTogleButton.setToggleOn();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						mTogleButton.setToggleOn();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// If resultcode is absent, the outer catch only logs the error and the
							// toggle stays off.
							String state = response.getString("resultcode");
							MyPrint.print("cancledevice...se");
							if (MyPrint.checkResultCode(
									DeviceDetailActivity.this, state)) {

								MyPrint.toast(
										BaseApplication.mContext,
										getString(R.string.controldeviceaty_cacle_device));
								Intent i = new Intent();
								i.putExtra("mac", devicemac);
								// The broadcast carries the MAC, so listeners elsewhere can tell
								// which device was unbound before this screen closes.
								BroadCastUtils.sendBroadCast("cancledevice", i);
								MyPrint.print("cancledevice...send");
								finish();
							} else {
								mTogleButton.setToggleOn();
								try {
									String error_msg = response
											.getString("error_msg");
									MyPrint.toast(DeviceDetailActivity.this,
											error_msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * ConnCmd reads the mName field when it runs on the pool thread, not a copy taken at submit
	 * time.
	 */
	private void sendConnectCmd(String name) {
		this.mName = name;
		ThreadPoolFactory.getmNormalThread().submitTask(new ConnCmd());
	}

	/**
	 * Waits 3 s after the connection, then sends "ssid","pwd" (each part quoted) in chunks of 5
	 * bytes. For example, ssid Home with password 12345678 gives 17 bytes: chunks with tags 0, 1
	 * and 2 carry 5 bytes each, and the final chunk, tag 3, carries 2 bytes with the end flag set.
	 * A payload of exactly 5 bytes skips the loop and goes out as a single final packet.
	 */
	private class ConnCmd implements Runnable {
		@Override
		public void run() {
			if (multiBluetoothLE != null) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String wifiname = "\"" + DeviceDetailActivity.this.wifiname
						+ "\"";
				String wifipwd = "\"" + DeviceDetailActivity.this.wifipwd
						+ "\"";
				String wifi_wifipwd = wifiname + "," + wifipwd;
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] wifi_wifipwd_byte = wifi_wifipwd.getBytes();
				MyUtil.ByteArrayToHex(wifi_wifipwd_byte);
				byte[] newbyte;
				byte[] remaining_byte = wifi_wifipwd_byte;
				int tag = 0;
				// 每包最多携带5个字节
				while (remaining_byte.length > 5) {
					byte[] resultbyte = MyUtil.subBytes(remaining_byte, 0, 5);
					newbyte = getWifiCfgCmdFromJni(resultbyte, 5, 0, tag);
					// The third argument grows by 200 per packet: 0, 200, 400 and so on.
					multiBluetoothLE.sendBytesByBluetooth(mName, newbyte, 200 * tag);
					tag++;
					remaining_byte = MyUtil.subBytes(remaining_byte, 5,
							remaining_byte.length - 5);
				}
				byte[] resultbyte = remaining_byte;
				newbyte = getWifiCfgCmdFromJni(resultbyte,
						remaining_byte.length, 1, tag);
				MyPrint.print("send....." + newbyte.length);
				multiBluetoothLE.sendBytesByBluetooth(mName, newbyte, 200 * tag);
				WifiState(mName);
			}
		}
	}

	/**
	 * Resets SleepUnpack's three static status flags, then polls them on a pool thread after a 3 s
	 * wait. Nothing is decided while isWifiConfiging stays true. After that, both connected flags
	 * mean success. Otherwise, more than 3 failures of either kind lets mConnStatus decide: 4 is
	 * recorded as success, 5 as failure. Any other status keeps the loop running.
	 */
	private void WifiState(final String mName) {
		SleepUnpack.isWifiConfiging = true;
		SleepUnpack.isWifiConnected = false;
		SleepUnpack.isServerConnected = false;
		ThreadPoolFactory.getmNormalThread().submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					boolean isLoop = true;
					while (isLoop) {
						if (!SleepUnpack.isWifiConfiging) {
							if (SleepUnpack.isWifiConnected
									&& SleepUnpack.isServerConnected) {
								addOnMain(mConnWifi, mName);
								dispHandler.sendEmptyMessage(0);
								// removeMessages(10) drops every pending timeout message, not only
								// this device's.
								dispHandler.removeMessages(10);
								isLoop = false;
							} else if (SleepUnpack.isServerConnected
									&& SleepUnpack.isWifiConnected) {
								// 状态刚刚变为已连接，下一轮再判断
							} else if (SleepUnpack.wifiFailCnt > 3
									|| SleepUnpack.serverFailCnt > 3) {
								switch (SleepUnpack.mConnStatus) {
									case 4:
										addOnMain(mConnWifi, mName);
										dispHandler.removeMessages(10);
										dispHandler
												.sendEmptyMessage(0);
										isLoop = false;
										break;
									case 5:
										SleepUnpack.wifiFailCnt = 0;
										addOnMain(mDisConnWifi, mName);
										dispHandler.removeMessages(10);
										dispHandler
												.sendEmptyMessage(0);
										isLoop = false;
										break;
								}
							}
						}
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The list change is posted to dispHandler so the lists getView reads are changed on the main
	 * thread. Because the post is queued before the message 0 sent next, the name is added before
	 * the list redraws. Unlike the other writers, it does not skip duplicates.
	 */
	private void addOnMain(final List<String> list, final String name) {
		dispHandler.post(new Runnable() {
			@Override
			public void run() {
				list.add(name);
			}
		});
	}

	/**
	 * The chunk is copied into a zero-filled 5-byte buffer, so a shorter last chunk is padded with
	 * zeros and dat_len gives its real length. Passing more than 5 bytes would overflow the
	 * buffer, and ConnCmd only passes 5 or fewer. The returned bytes are the cmd that ProtocalC
	 * yields after SendWifiCwjap.
	 */
	private byte[] getWifiCfgCmdFromJni(byte[] cmd_data, int dat_len,
										int isend_flag, int tag) {

		ProtocalC pc = new ProtocalC();
		byte[] new_txbyte = new byte[5];
		for (int i = 0; i < cmd_data.length; i++) {
			new_txbyte[i] = cmd_data[i];
		}
		pc.SendWifiCwjap(dat_len, isend_flag, tag, new_txbyte[0],
				new_txbyte[1], new_txbyte[2], new_txbyte[3], new_txbyte[4]);
		return pc.ReadMulCycQue().cmd;
	}

	/**
	 * Message codes: 0 and 1 report configuration failure and success, hiding the progress bar and
	 * re-enabling the controls. 2 means the send succeeded and cancels a pending 3. 3 reports a
	 * send failure. 4, posted by saoMiao, runs deviceConfig with the stored credentials.
	 */
	private Handler deviceQueryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					Toast toast1 = Toast.makeText(DeviceDetailActivity.this,
							R.string.deploy_faile, Toast.LENGTH_LONG);
					toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
					mBlueStatus.setText(R.string.deploy_faile);

					mBluePlan.setVisibility(View.GONE);
					isItemClicked = true;
					toast1.show();
					break;
				case 1:
					Toast toast2 = Toast.makeText(DeviceDetailActivity.this,
							R.string.deploy_secc, Toast.LENGTH_LONG);
					toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
					mBlueStatus.setText(R.string.deploy_secc);

					mBluePlan.setVisibility(View.GONE);
					isItemClicked = true;
					toast2.show();
					break;
				case 2:
					deviceQueryHandler.removeMessages(3);
					mBlueStatus.setText(getString(R.string.send_secc));
					break;
				case 3:
					MyPrint.toast(DeviceDetailActivity.this,
							getString(R.string.send_fail));
					mBlueStatus.setText(getString(R.string.send_fail));
					mBluePlan.setVisibility(View.GONE);
					isItemClicked = true;
					break;
				case 4:
					deviceConfig(0, wifiname, wifipwd);
					break;
			}

		}
	};
	/**
	 * Created in initView and cancelled in onDestroy.
	 */
	Timer sleepUnpackTimer;

	/**
	 * Holds the list adapter behind mBlueList, distinct from the local BluetoothAdapter variables
	 * used elsewhere.
	 */
	private LeDeviceListAdapter bluetoothAdapter = null;

	private void initDate() {
		bluetoothAdapter = new LeDeviceListAdapter();

		mBlueList.setAdapter(bluetoothAdapter);

	}

	/**
	 * Message 4 is scheduled for every device type. For type 1 the scan starts now, so the list
	 * has had a second to fill before deviceConfig checks it.
	 */
	private void saoMiao() {
		deviceQueryHandler.sendEmptyMessageDelayed(4, 1000);
		if (1 == device_type) {
			multiBluetoothLE.start();
		}
	}

	// 蓝牙设备的扫描显示
	private class LeDeviceListAdapter extends BaseAdapter {

		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			mLeDevices = new ArrayList<BluetoothDevice>();
			mInflator = DeviceDetailActivity.this.getLayoutInflater();
		}

		public void addDevice(BluetoothDevice device) {
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
			}
		}

		public void clear() {
			mLeDevices.clear();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The status checks run in order and later ones overwrite earlier text: BLE failure, BLE
		 * configuring, Wi-Fi failed, Wi-Fi configured. A name in both Wi-Fi lists therefore shows
		 * as configured. The shared blue_status label is also set, so the last row drawn decides
		 * it.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (arg1 == null) {
				arg1 = mInflator.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.devicejindu = (ProgressBar) arg1
						.findViewById(R.id.blue_jindu);
				viewHolder.deviceName = (TextView) arg1
						.findViewById(R.id.device_name);
				viewHolder.deviceStatus = (TextView) arg1
						.findViewById(R.id.device_status);

				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			BluetoothDevice mDevices = mLeDevices.get(arg0);
			String deviceName = mDevices.getName();

			// Rows for devices without a name fall back to a placeholder text.
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.deviceName.setText(deviceName);
			} else {
				viewHolder.deviceName
						.setText(getString(R.string.BluetoothUi_no_device));
			}

			boolean isFind = false;
			if (mDisConnBlue.size() != 0) {
				for (String bluname : mDisConnBlue) {
					if (bluname.equals(deviceName)) {
						isFind = true;
					}
				}
			}
			if (isFind) {
				viewHolder.deviceStatus
						.setText(getString(R.string.bluetoothui_connblue_failure));
				blue_status
						.setText(getString(R.string.bluetoothui_connblue_failure));

				// Drawing a terminal state also re-enables the controls; for Wi-Fi outcomes it
				// removes the BluetoothModel entry as well, which frees a slot under the
				// 10-connection limit.
				isItemClicked = true;
				viewHolder.devicejindu.setVisibility(View.INVISIBLE);
			}
			if (mConnBlue.contains(deviceName)) {
				viewHolder.deviceStatus
						.setText(getString(R.string.guideview2_configing));
				blue_status
						.setText(getString(R.string.guideview2_configing));
			}
			if (mDisConnWifi.size() != 0
					&& mDisConnWifi.contains(deviceName)) {
				viewHolder.deviceStatus
						.setText(getString(R.string.guideview2_noconfiged));
				blue_status
						.setText(getString(R.string.guideview2_noconfiged));
				viewHolder.devicejindu.setVisibility(View.INVISIBLE);
				isItemClicked = true;

				BluetoothModel.removeDeviceModelByName(deviceName);
			}
			if (mConnWifi.size() != 0 && mConnWifi.contains(deviceName)) {
				viewHolder.deviceStatus
						.setText(getString(R.string.guideview2_configed));
				blue_status
						.setText(getString(R.string.guideview2_configed));
				viewHolder.devicejindu.setVisibility(View.INVISIBLE);
				isItemClicked = true;
				BluetoothModel.removeDeviceModelByName(deviceName);
			}

			return arg1;
		}

		class ViewHolder {
			TextView deviceName;
			TextView deviceStatus;
			ProgressBar devicejindu;
		}
	}

	/**
	 * Message 0 redraws the list. Message 10, posted 30 s after a connection attempt by the item
	 * listener, marks the device failed if neither result list holds it yet. For example, with no
	 * outcome by t=30 s the name goes into mDisConnWifi and its row shows guideview2_noconfiged.
	 */
	Handler dispHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					bluetoothAdapter.notifyDataSetChanged();
					break;
				case 10: {
					// 配网超时，仍无结果的设备记为失败
					String macName = (String) msg.obj;
					if (!mConnWifi.contains(macName)
							&& !mDisConnWifi.contains(macName)) {
						mDisConnWifi.add(macName);
					}
					bluetoothAdapter.notifyDataSetChanged();
					break;
				}
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 扫描显示设备的刷新
	private Handler deviceListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BluetoothDevice mDDevice = (BluetoothDevice) msg.obj;

			if (multiBluetoothLE != null) {
				bluetoothAdapter.addDevice(mDDevice);
				bluetoothAdapter.notifyDataSetChanged();
			}
		}
	};

	protected void initEvent() {
		mConnDevices = new ArrayList<BluetoothDevice>();

		mBlueList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// With an empty list, arg1 may be null, so the method returns before touching the
				// row view.
				if (mLeDevices.size() == 0) {
					mBlueStatus
							.setText(getString(R.string.StringDeviceNoFindDevice));
					isItemClicked = true;
					mBluePlan.setVisibility(View.INVISIBLE);
					return;
				}

				final BluetoothDevice device = mLeDevices.get(arg2);
				// At most 10 devices can be tracked in BluetoothModel at once; the eleventh click
				// shows the full-connection message instead.
				if (BluetoothModel.size < 10) {
					if (multiBluetoothLE != null) {
						String deviceName = device.getName();
						// 如果没有连接或连接失败，发起连接
						if (BluetoothModel.isContain(deviceName) == -1) {
							if (mDisConnWifi.contains(deviceName)) {
								mDisConnWifi.remove(deviceName);
							}
							if (mConnWifi.contains(deviceName)) {
								mConnWifi.remove(deviceName);
							}
							BluetoothModel bModel = new BluetoothModel();
							bModel.name = deviceName;
							bModel.status = 2;
							BluetoothModel.addDeviceModel(bModel);
							multiBluetoothLE.connectBle(device);

							ProgressBar bar_device = (ProgressBar) arg1
									.findViewById(R.id.blue_jindu);
							TextView status = (TextView) arg1
									.findViewById(R.id.device_status);
							bar_device.setVisibility(View.VISIBLE);

							status.setText(getString(R.string.BluetoothUi_configing));
							blue_status
									.setText(getString(R.string.BluetoothUi_configing));
							Message msg = dispHandler.obtainMessage();
							msg.what = 10;
							msg.obj = deviceName;
							// The 30 s timeout carries the device name so dispHandler can mark
							// that device failed if no result has arrived by then.
							dispHandler.sendMessageDelayed(msg, 30000);
						}
					}
				} else {
					MyPrint.toast(DeviceDetailActivity.this,
							getString(R.string.BluetoothUi_full_conn));
					mBlueStatus
							.setText(getString(R.string.BluetoothUi_full_conn));
					isItemClicked = true;
					mBluePlan.setVisibility(View.INVISIBLE);
				}
			}
		});

		anLlBack.setOnClickListener(this);
		mBangding.setOnClickListener(this);
		mGuanlian.setOnClickListener(this);
		mSetWifi.setOnClickListener(this);

		// Any toggle change while idle opens the unbind dialog, whatever arg0 is; during
		// configuration the user only gets a toast.
		mTogleButton
				.setOnToggleChanged(new WToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean arg0) {
						if (isItemClicked) {
							bindturn = false;
							showCancleDevice();
						} else {
							UIUtils.toast(getString(R.string.no_action));
						}
					}
				});

	}

}
