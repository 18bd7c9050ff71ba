/*
 * Runs the screen that sends Wi-Fi credentials to nearby Bluetooth LE devices and shows the result
 * for each one, along with the linked user and a bind switch for one device. The SSID and password
 * come in through the launching intent or through onActivityResult. Scan results go from
 * MultiBlueListener through deviceListRefreshHandler into LeDeviceListAdapter. Tapping a row
 * connects to that device, and a successful connection leads to sendConnectCmd, which sends the
 * credentials in chunks and starts WifiState to watch the flags on the shared SleepUnpack.
 * Outcomes are stored in mConnWifi and mDisConnWifi, and dispHandler redraws the list from them,
 * with a 30-second timeout counted as a failure.
 */
package com.garsatix.ibreezee.atys;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.ble.BluetoothModel;
import com.garsatix.ibreezee.ble.MultiBlueListener;
import com.garsatix.ibreezee.ble.MultiBluetoothLE;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.view.CustomProgressDialog;
import com.garsatix.ibreezee.view.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * WIFI 配置
 */
public class BluetoothUi extends SwipeActivity implements View.OnClickListener { 
	private LinearLayout anLlBack, anLlRight;
	private TextView anTvTitle, anTvRight, anTvBack, blue_status;
	private ImageView anIvRight;
	private ProgressBar anPb;
	private ToggleButton toggleButton;
	public static CustomProgressDialog mWifiConfigProgressDialog;
	private SClientTest sClient;
	private SharedPreferences.Editor editor;
	private String wifiname, wifipwd, devicemac, deviceUserid, currentName,
			device_id, device_type;
	private RelativeLayout mBangding, mGuanlian, mSetWifi;
	private ImageView mIcon;
	private PopupWindow pw;
	private TextView mBindName, mGuanlianName, mBlueStatus;
	private AlertDialog cardDLG;
	private ProgressBar mBluePlan;
	private String TAG = "ControlDeviceAtry";
	/**
	 * Set to false on every toggle change, but nothing in this class reads it.
	 */
	private boolean bindturn = true;
	private List<User> mUsers = new ArrayList<User>();
	private List<User> mUser = new ArrayList<User>();
	private boolean isOkay = false;
	private String MESSAGE_RECEIVED_ACTION = "connandsend";
	public static String action = "changename";
	private UpdataLanUiBroadcast broadcast;
	private MessageReceiver mMessageReceiver;
	private boolean isConfig = false;
	private boolean isRun = true;
	private SleepUnpack sleepUnpack;
	/**
	 * Polling timer started in initView and cancelled in onDestroy.
	 */
	Timer ts;

	private List<BluetoothDevice> mBlueDevice = new ArrayList<BluetoothDevice>();

	private List<String> mConnBlue = new ArrayList<String>(); // 正在连接蓝牙
	private List<String> mDisConnBlue = new ArrayList<String>();// 连接蓝牙失败
	/**
	 * These two lists are synchronized because the WifiState background thread adds to them while
	 * getView reads them on the main thread.
	 */
	private List<String> mConnWifi = Collections.synchronizedList(new ArrayList<String>()); // 已经配置过网络的蓝牙
	private List<String> mDisConnWifi = Collections.synchronizedList(new ArrayList<String>());// 没有配置过的蓝牙

	@Override
	public void initView() {
		// The order of these steps matters: the listener must exist before MultiBluetoothLE is
		// built, mBlueList must be looked up before initDate sets its adapter, and initDate must
		// run before initEvent so that mLeDevices exists when a row is tapped.
		setContentView(R.layout.activity_contorldevice);
		Intent intent = getIntent();
		wifiname = intent.getStringExtra("wifiname");
		wifipwd = intent.getStringExtra("wifipwd");
		sleepUnpack = new SleepUnpack();
		// After 500 ms, and every 1500 ms after that, calls getWifiData for ids 0 through 9 on the
		// same SleepUnpack whose flags WifiState polls.
		ts = new Timer();
		ts.schedule(new TimerTask() {

			@Override
			public void run() {
				for (int id = 0; id < 10; id++) {
					sleepUnpack.getWifiData(id);
				}
			}
		}, 500, 1500);
		// Listener callbacks only record outcomes in the lists or hand work to Handlers or the
		// thread pool; they do not touch views directly.
		blueListener = new MultiBlueListener() {

			@Override
			public void onSearching() {

			}

			@Override
			public void onDisconnected(String address) {
				// A disconnect counts as a failed configuration, and the contains check stops a
				// name from being listed twice.
				if (!mDisConnWifi.contains(address)) {
					mDisConnWifi.add(address);
				}
				dispHandler.sendEmptyMessage(0);// 更新UI

			}

			@Override
			public void onConnecting() {

			}

			@Override
			public void onConnectSuccess(String address) {
				// The tap handler added the model with status 2; status 1 now marks it as
				// connected before the credentials are sent.
				BluetoothModel.editStatus(address, 1);// 改变连接状态为1

				sendConnectCmd(address);// 发送指令
			}

			@Override
			public void onConnectFail(String address) {
				if (!mDisConnWifi.contains(address)) {
					mDisConnWifi.add(address);
				}
				dispHandler.sendEmptyMessage(0);// 更新UI
			}

			@Override
			public void onAddDevice(BluetoothDevice device) {
				if (device.getName() == null) {
					return;
				}
				// A name must match three letters, a dash and five digits, and must also equal the
				// one fixed name shown, so only a device with exactly that name is listed. Devices
				// with no name are dropped before this point.
				Pattern p = Pattern.compile("[A-Za-z]{3}-[0-9]{5}");
				Matcher m = p.matcher(device.getName());
				if(m.matches()&&device.getName().equals("CTH-00411")){   //添加过滤			
				// The device is passed to deviceListRefreshHandler so the adapter is changed on
				// the thread that owns that Handler, not on the scan callback's thread.
				Message msg = new Message();
				msg.obj = device;
				deviceListRefreshHandler.sendMessage(msg);
				}
			}
		};
		multiBluetoothLE = new MultiBluetoothLE(this, this, blueListener);
		mBlueList = (ListView) findViewById(R.id.blue_list);
		blue_status = (TextView) findViewById(R.id.blue_status);
		anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		anTvBack = (TextView) findViewById(R.id.anTvBack);
		anPb = (ProgressBar) findViewById(R.id.anPb);
		anTvTitle = (TextView) findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		anTvRight = (TextView) findViewById(R.id.anTvRight);
		anIvRight = (ImageView) findViewById(R.id.anIvRight);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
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
		mBlueStatus = (TextView) findViewById(R.id.blue_status);// 蓝牙没有配置网络测信息
		mBluePlan = (ProgressBar) findViewById(R.id.blue_jindu);// 蓝牙进行网络配置进度条
		mBluePlan.setVisibility(View.GONE);
		anLlBack.setOnClickListener(this);
		mBangding.setOnClickListener(this);
		mGuanlian.setOnClickListener(this);
		mSetWifi.setOnClickListener(this);
		// Writes the bind switch state into the preferences that sp, from the base activity, reads
		// at the check below.
		editor = sp.edit();
		mBindName.setText(MApplication.getGuardian().getUsername());
		intent.getExtras();
		// Fixed at "3", so the type checks in onClick compare against this value.
		device_type = "3";
		broadcast = new UpdataLanUiBroadcast();
		IntentFilter filter = new IntentFilter(action);
		registerReceiver(broadcast, filter);
		_initData();
		Log.d(TAG, "--dbgx@@--打印数据translate--device_id:--" + device_id
				+ "deviceUserid:" + deviceUserid + "device_type:"
				+ device_type + "devicemac:" + devicemac);
		// The switch is on when the "bind" key has never been stored.
		if (sp.getBoolean("bind", true) == true) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
		toggleButton
				.setOnToggleChanged(new WToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {
						bindturn = false;
						if (deviceUserid != null && deviceUserid.length() > 0) {
							MyPrint.toast(
									mContext,
									getString(R.string.controldeviceaty_device_conning));
							toggleButton.setToggleOn();
							editor.putBoolean("bind", true);
							editor.commit();
						} else {
							CancleDevice();
							toggleButton.setToggleOff();
							editor.putBoolean("bind", false);
							editor.commit();
						}
					}
				});
		registerMessageReceiver();
		initDate();
		initEvent();
		
	}

	// 数据刷新主界面
	private Handler deviceListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only runs once multiBluetoothLE exists; addDevice skips devices already in the list.
			BluetoothDevice device = (BluetoothDevice) msg.obj;
			if (multiBluetoothLE != null) {
				bluetoothAdapter.addDevice(device);
				bluetoothAdapter.notifyDataSetChanged();
			}
		}
	};


	private void _initData() {
		// Rebuilds the sub-user list from scratch with no duplicates, so calling this again does
		// not pile up entries.
		mUser.clear();
		List<User> users = MApplication.getGuardian().getSubUsers();
		for (User u : users) {
			if (!mUser.contains(u)) {
				mUser.add(u);
			}
		}
		// The linked user's id and the device id come from DeviceManageActivity.mDevices at index
		// deviceNum.
		String uid = DeviceManageActivity.mDevices.get(deviceNum).getUserId();
		device_id = String.valueOf(DeviceManageActivity.mDevices.get(deviceNum).getDeviceId());
		boolean flag = false;
		String showName = "";
		// Shows the nickname of the user whose uid matches the device's user id, or their user
		// name when the trimmed nickname is empty. If several users match, the last one wins; with
		// no match, the "not configured" text is shown.
		for (User u : mUser) {
			if (u.getUid().equals(uid)) {
				showName = u.getNickname().trim();
				if (showName.length() == 0) {
					showName = u.getUserName();
				}
				flag = true;
			}

		}
		if (flag == true) {
			mGuanlianName.setText(showName);
		} else {
			mGuanlianName.setText(getString(R.string.devicelistaty_no_config));
		}

	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts this receiver near the top of the order for ordered broadcasts of
		// this action, but onReceive does nothing.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Listens for the "changename" action. It sets the displayed linked-user name and
	 * deviceUserid, which the bind switch then checks.
	 */
	public class UpdataLanUiBroadcast extends BroadcastReceiver {// 更新关联用户名称的广播接收者

		@Override
		public void onReceive(Context context, Intent arg1) {
			if (arg1 != null) {
				currentName = arg1.getStringExtra("shouldshowName");
				deviceUserid = arg1.getStringExtra("shouldshowUserId");
				mGuanlianName.setText(currentName);
			}
		}
	}

	/**
	 * Shows a confirm dialog that cannot be closed by touching outside it. "Yes" starts this
	 * activity again for result code 1, which onActivityResult handles.
	 */
	private void AlertDailog1(int i) {
		View collect_dialog = LayoutInflater.from(this).inflate(
				R.layout.yy_dialog_device, null);
		cardDLG = new AlertDialog.Builder(this).create();
		cardDLG.show();
		cardDLG.getWindow().setContentView(collect_dialog);
		cardDLG.setCanceledOnTouchOutside(false);
		// Sets ALT_FOCUSABLE_IM on the activity window and clears it on the dialog window, so the
		// soft keyboard follows the dialog and not the activity behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cardDLG.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		collect_dialog.findViewById(R.id.getup_dialog_yes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								BluetoothUi.class);

						startActivityForResult(intent, 1);
						cardDLG.dismiss();
					}
				});
		collect_dialog.findViewById(R.id.getup_dialog_no).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cardDLG.dismiss();
					}
				});

	}

	private void showMessage() {
		View contentView = getLayoutInflater().inflate(
				R.layout.yy_item_dialog_commtips, null);
		// The popup is not focusable when created and is made focusable on the next line. The
		// BitmapDrawable background lets the popup's dismiss handling work.
		pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.myanimation);
		pw.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackgroundAlpha(1f, BluetoothUi.this);
			}
		});
		MyUtils.setBackgroundAlpha(1f, this);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
		tvTitle.setText(getString(R.string.mainactivity_msg));
		TextView msg_t = (TextView) contentView.findViewById(R.id.msg);
		msg_t.setTextColor(getResources().getColor(R.color.heise));
		msg_t.setText(getResources().getText(R.string.nonet_notice));
		View btnNotice = contentView.findViewById(R.id.queding);
		// Only the left button is kept, relabeled as an acknowledgment that closes the popup.
		btnNotice.setVisibility(View.GONE);
		TextView tv_left = (TextView) contentView.findViewById(R.id.quxiao);
		tv_left.setText(getResources().getText(R.string.yes_iknow));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		View tv_middle = contentView.findViewById(R.id.noshow);
		tv_middle.setVisibility(View.GONE);
	}

	private String getConnectWifiSsid() {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getSSID returns the network name in double quotes when it is UTF-8, which is why onClick
		// strips the first and last characters.
		return wifiInfo.getSSID();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cotrol_device_bind:
			break;
		case R.id.cotrol_device_guanlian:
			// Each tap appends the sub-users to mUsers without clearing it first.
			List<User> users = MApplication.getGuardian().getSubUsers();
			for (int i = 0; i < users.size(); i++) {
				mUsers.add(users.get(i));
			}
			Intent intent = new Intent(this, DeviceConnectUserActivity.class);
			currentName = mGuanlianName.getText().toString().trim();

			Log.d(TAG, "--dbgx@@--方法名--currentName--" + currentName);
			intent.putExtra("deviceNum", deviceNum);
			intent.putExtra("deviceUserid", deviceUserid);
			intent.putExtra("currentName", currentName);
			// device_id comes from String.valueOf of the device id in _initData, so it is turned
			// back into a number here.
			intent.putExtra("deviceid", Integer.parseInt(device_id));
			startActivity(intent);
			break;
		case R.id.cotrol_device_wifi:
			if (device_type.equals("2")) {
				// For example, "\"HomeNet\"" becomes "HomeNet" before it is compared with
				// devicemac.
				String currnetWifiSid = getConnectWifiSsid().toString();
				currnetWifiSid = currnetWifiSid.substring(1,
						currnetWifiSid.length() - 1);
				if (devicemac.equals(currnetWifiSid)) {
					Intent intent2 = new Intent(getApplication(),
							BluetoothUi.class);
					startActivityForResult(intent2, 1);
				} else {
					showMessage();
				}
			} else if (device_type.equals("1")) {

				BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();
				isOkay = false;
				// With Bluetooth enabled, shows the confirm dialog; otherwise only restarts the
				// scan.
				if (mBluetoothAdapter.isEnabled()) {
					AlertDailog1(1);
				} else {
					if (mBluetoothAdapter.isEnabled()) {
						AlertDailog1(1);
					}
					if (multiBluetoothLE != null) {
						multiBluetoothLE.start();
					} else {
						multiBluetoothLE.start();
					}
				}
			}

			break;
		case R.id.anLlBack:
			finish();
			break;
		default:
			break;
		}
	}

	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private ListView mBlueList;
	private MultiBluetoothLE multiBluetoothLE;
	private MultiBlueListener blueListener;
	private ArrayList<BluetoothDevice> mConnDevices;
	private ArrayList<BluetoothDevice> mLeDevices;

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		Log.d(TAG,
				"--dbgx--@@onActivityResult---" + requestcode + "ww"
						+ resultcode);
		try {
			// Request code 1 comes from the launches in AlertDailog1 and onClick. A null data
			// intent or missing extras throws here, and the catch below swallows it.
			if (requestcode == 1) {
				wifiname = data.getStringExtra("wifiname").trim();
				wifipwd = data.getStringExtra("wifipwd").trim();
				showToast(getString(R.string.start_deploy));
				// Simulates a tap on the first visible row, which runs the item click handler from
				// initEvent with the new credentials.
				mBlueList.setItemChecked(0, true);
				mBlueList.performItemClick(mBlueList.getChildAt(0), 0,
						mBlueList.getItemIdAtPosition(0));
				Toast.makeText(getApplicationContext(), "sddd",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling timer so it does not keep calling into sleepUnpack after the activity
		// is gone.
		if (ts != null) {
			ts.cancel();
		}
		multiBluetoothLE.close();
		if(multiBluetoothLE!=null){
			multiBluetoothLE.close();
		}
		// Both receivers were registered in initView, so they must be unregistered here to avoid
		// leaking them.
		unregisterReceiver(broadcast);
		unregisterReceiver(mMessageReceiver);
	}

	// 解绑设备
	private void CancleDevice() {
		// Asks the server to unbind device_id. On success the result code decides whether to close
		// the screen or show the server's error_msg; both failure overloads show the generic
		// request-failed toast.
		HttpRestClient.unBinDevice(device_id,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MyPrint.toast(BluetoothUi.this,
								getString(R.string.myprint_request_fail));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MyPrint.toast(BluetoothUi.this,
								getString(R.string.myprint_request_fail));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A missing resultcode field throws JSONException, which is only
							// printed, so no toast is shown.
							String resultCode = response.getString("resultcode");
							if (MyPrint.checkResultCode(BluetoothUi.this,
									resultCode)) {
								MyPrint.toast(
										mContext,
										getString(R.string.controldeviceaty_cacle_device));
								finish();
							} else {
								try {
									String error_msg = response
											.getString("error_msg");
									MyPrint.toast(BluetoothUi.this, error_msg);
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

	private void sendConnectCmd(final String mName) {
		// Runs on a pool thread because of the 3-second sleep and the chunk loop. mName is the
		// device name that was passed as the address argument of onConnectSuccess.
		ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
			@Override
			public void run() {
				if (multiBluetoothLE != null) {
					try {
						Thread.sleep(3000);// 蓝牙连接后先等待
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Payload is the quoted SSID, a comma, then the quoted password. For example,
					// wifiname "ab" and wifipwd "12345678" give the string "ab","12345678", which
					// is 15 bytes.
					String info = "\"" + wifiname + "\",\"" + wifipwd + "\"";
					byte[] data = info.getBytes();
					MyUtil.ByteArrayToHex(data);
					byte[] temp_data = null;
					int seq = 0;
					// 每次发送5个字节
					while (data.length > 5) {
						// Sends 5-byte chunks while more than 5 bytes remain. With the 15 bytes
						// above, chunks seq 0 and seq 1 are sent, then the loop stops at exactly 5
						// left, because 5 is not more than 5.
						temp_data = MyUtil.subBytes(data, 0, 5);
						byte[] temp = getWifiCfgCmdFromJni(temp_data, 5, 0, seq);
						// The third argument is 200 times seq, so the values are 0, 200, 400 and
						// so on for successive chunks.
						multiBluetoothLE.sendBytesByBluetooth(mName, temp,
								200 * seq);
						seq++;
						data = MyUtil.subBytes(data, 5, data.length - 5);
					}
					// The rest always goes out as a type-1 chunk holding 1 to 5 bytes. With the
					// example it is seq 2 with length 5; with 12 bytes it would be seq 2 with
					// length 2.
					byte[] result = getWifiCfgCmdFromJni(data, data.length, 1,
							seq);
					MyPrint.print("send....." + MyUtil.ByteArrayToHex(result));
					multiBluetoothLE.sendBytesByBluetooth(mName, result, 200
							* seq);
					// Starts watching for the outcome only after every chunk has been handed to
					// sendBytesByBluetooth.
					WifiState(mName);
				}
			}
		});
	}

	private void WifiState(final String mName) {
		// Resets the shared flags before the watcher starts, so results from an earlier device are
		// not read as this one's.
		sleepUnpack.isWifiConfiging = true;
		sleepUnpack.isWifiConnected = false;
		sleepUnpack.isServerConnected = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					boolean b = true;
					// Loops with no sleep until the flags settle. When both Wi-Fi and server are
					// connected, the name is marked configured and the pending timeout message 10
					// is removed.
					while (b) {
						if (!sleepUnpack.isWifiConfiging) {
							if (sleepUnpack.isWifiConnected
									&& sleepUnpack.isServerConnected) {
								mConnWifi.add(mName);
								dispHandler.sendEmptyMessage(0);
								dispHandler.removeMessages(10);
								break;
							}
							if (!sleepUnpack.isServerConnected
									|| !sleepUnpack.isWifiConnected) {
								// Failure is only judged once either fail counter goes past 3.
								// Then mConnStatus 5 marks the device as not configured and resets
								// wifiFailCnt, and 4 marks it as configured. Any other status
								// keeps the loop running.
								if (sleepUnpack.wifiFailCnt > 3
										|| sleepUnpack.serverFailCnt > 3) {
									switch (sleepUnpack.mConnStatus) {
									case 5:
										sleepUnpack.wifiFailCnt=0;
										mDisConnWifi.add(mName);
										dispHandler.removeMessages(10);
										dispHandler.sendEmptyMessage(0);// 更新UI
										b = false;
										break;
									case 4:
										mConnWifi.add(mName);
										dispHandler.removeMessages(10);
										dispHandler.sendEmptyMessage(0);
										b = false;
										break;
									}
								}
							}
						}
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取蓝牙wifi配置指令
	private byte[] getWifiCfgCmdFromJni(byte[] data, int len, int type, int seq) {
		ProtocalC pc = new ProtocalC();
		// Copies the chunk into a zero-filled 5-byte buffer, so a short final chunk is padded with
		// zeros and len tells the real length. Callers never pass more than 5 bytes, which keeps
		// the copy in bounds.
		byte[] info = new byte[5];
		for (int i = 0; i < data.length; i++) {
			info[i] = data[i];
		}
		pc.SendWifiCwjap(len, type, seq, info[0], info[1], info[2],
				info[3], info[4]);
		// Returns the cmd bytes of the item ReadMulCycQue gives back after SendWifiCwjap has built
		// the command.
		return pc.ReadMulCycQue().cmd;
	}

	// 蓝牙处理
	private void initDate() {
		// The scan starts before the adapter is created and set on mBlueList.
		saoMiao();
		// The adapter's constructor also creates mLeDevices, which the click handler uses.
		bluetoothAdapter = new LeDeviceListAdapter();
		mBlueList.setAdapter(bluetoothAdapter);
	}

	private void saoMiao() {// 开始扫描蓝牙
		multiBluetoothLE.start();
	}
	private LeDeviceListAdapter bluetoothAdapter = null;
	
	@Override
	protected void initEvent() {
		mConnDevices = new ArrayList<BluetoothDevice>();
		mBlueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so the id indexes mLeDevices directly.
				final BluetoothDevice device = mLeDevices.get((int) id);
				// Allows at most 10 device models at once. getView removes a model when its device
				// reaches a final state, which frees its slot.
				if (BluetoothModel.size < 10) {
					if (multiBluetoothLE != null) {
						String mName = device.getName();
						int count = BluetoothModel.isContain(mName);
						// Only acts when isContain gives -1, so a device already being configured
						// is not connected a second time.
						if (count == -1) {
							// Clears earlier results for this name so getView does not show an old
							// outcome for the new attempt.
							if (mDisConnWifi.contains(mName)) {
								mDisConnWifi.remove(mName);
							}
							if (mConnWifi.contains(mName)) {
								mConnWifi.remove(mName);
							}
							BluetoothModel mBlueDevice = new BluetoothModel();
							mBlueDevice.name = mName;
							mBlueDevice.status = 2;
							BluetoothModel.addDeviceModel(mBlueDevice);// 添加设备
							multiBluetoothLE.connectBle(device);// 点击才连接对应的蓝牙
							final ProgressBar deviceJindu = (ProgressBar) view
									.findViewById(R.id.blue_jindu);
							final TextView deviceStatus = (TextView) view
									.findViewById(R.id.device_status);
							deviceJindu.setVisibility(View.VISIBLE);
							deviceStatus.setText(getString(R.string.BluetoothUi_configing));
							blue_status.setText(getString(R.string.BluetoothUi_configing));
							// Timeout: if neither WifiState nor the listener has recorded a result
							// 30000 ms after the tap, dispHandler marks the device as not
							// configured.
							Message message = dispHandler.obtainMessage();
							message.what = 10;
							message.obj = mName;
							dispHandler.sendMessageDelayed(message, 30000);
						}
					}
				} else {
					MyPrint.toast(BluetoothUi.this,getString(R.string.BluetoothUi_full_conn));
				}
			}
		});
	}

	/** 蓝牙适配器 **/
	private class LeDeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		/**
		 * Replaces the activity's mLeDevices field, so the adapter and the click handler share one
		 * list.
		 */
		public LeDeviceListAdapter() {
			super();
			mLeDevices = new ArrayList<BluetoothDevice>();
			mInflator = getLayoutInflater();
		}

		public void addDevice(BluetoothDevice device) {
			// BluetoothDevice equality compares hardware addresses, so the same device found again
			// in a scan is not added twice.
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

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Reuses the recycled row view and its ViewHolder, and only inflates a new row when
			// none is available to reuse.
			if (view == null) {
				view = mInflator.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.devicejindu = (ProgressBar) view
						.findViewById(R.id.blue_jindu);
				viewHolder.deviceName = (TextView) view
						.findViewById(R.id.device_name);
				viewHolder.deviceStatus = (TextView) view
						.findViewById(R.id.device_status);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			BluetoothDevice device = mLeDevices.get(i);
			String deviceName = device.getName();
			if (deviceName != null && deviceName.length() > 0)
				viewHolder.deviceName.setText(deviceName);
			else
				viewHolder.deviceName.setText(getString(R.string.BluetoothUi_no_device));
			// Status checks run in order and later ones overwrite earlier ones: Bluetooth failure,
			// configuring, not configured, then configured. The shared blue_status text ends up
			// showing the state of whichever row was drawn last.
			boolean  isCon =false;
			if (mDisConnBlue.size() != 0) {
				for (String mname : mDisConnBlue) {
					if (mname.equals(deviceName)) {
						isCon = true;
					}
				}
			}
			if (isCon) {
				viewHolder.deviceStatus.setText(getString(R.string.bluetoothui_connblue_failure));
				blue_status.setText(getString(R.string.bluetoothui_connblue_failure));
				viewHolder.devicejindu.setVisibility(View.INVISIBLE);
			}

			if (mConnBlue.contains(deviceName)) {
				viewHolder.deviceStatus.setText(getString(R.string.guideview2_configing));
				blue_status.setText(getString(R.string.guideview2_configing));
			}

			if (mDisConnWifi.size() != 0) {
				if (mDisConnWifi.contains(deviceName)) {
					viewHolder.deviceStatus.setText(getString(R.string.guideview2_noconfiged));
					blue_status.setText(getString(R.string.guideview2_noconfiged));
					viewHolder.devicejindu.setVisibility(View.INVISIBLE);
					// Reaching a final state frees this device's model slot, so the limit of 10
					// counts only devices still being worked on.
					BluetoothModel.removeDeviceModelByName(deviceName);
				}
			}
			if (mConnWifi.size() != 0) {
				if (mConnWifi.contains(deviceName)) {
					viewHolder.deviceStatus.setText(getString(R.string.guideview2_configed));
					blue_status.setText(getString(R.string.guideview2_configed));
					viewHolder.devicejindu.setVisibility(View.INVISIBLE);
					BluetoothModel.removeDeviceModelByName(deviceName);

				}

			}
			return view;
		}

		class ViewHolder {
			TextView deviceName;
			ProgressBar devicejindu;
			TextView deviceStatus;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private int deviceNum;
	private String blueName;
	int temp = 0;
	/**
	 * Runs on the thread that created it, which is the thread where the activity's fields are set
	 * up. What 0 only redraws the list; what 10 is the 30-second timeout posted by the tap
	 * handler.
	 */
	Handler dispHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bluetoothAdapter.notifyDataSetChanged();
				break;
			case 10:
				String mName = (String) msg.obj;
				// Marks the device as not configured only if no outcome was recorded yet, so a
				// late timeout cannot override a success.
				if (!mConnWifi.contains(mName) && !mDisConnWifi.contains(mName)) {
					mDisConnWifi.add(mName);
				}
				bluetoothAdapter.notifyDataSetChanged();
				break;
			}
		}

	};
}
