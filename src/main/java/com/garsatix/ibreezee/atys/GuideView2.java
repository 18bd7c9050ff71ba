/*
 * Runs the second onboarding screen, which sends Wi-Fi credentials to a device either over
 * Bluetooth LE or over a socket, and moves on to GuideView3 on success. onCreate reads the device
 * extras, init starts a 500 ms timer that polls SleepUnpack and builds the BLE listener, and
 * initEvent wires the two buttons. The configure button opens a credentials screen; credentials
 * that come back to onActivityResult with request and result code 1 take the BLE path or the
 * socket path. The BLE path connects if needed, ConnBlue splits the credentials into packets and
 * sends them, and StatusListenThread watches the SleepUnpack flags; the socket path opens
 * SClientTest through Config. Results reach the UI through deviceQueryHandler and dispHandler, a
 * 25 s timeout ends a BLE attempt as failed, and onDestroy releases both receivers and the timer.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ble.MyBluetoothLE;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideView2 extends Activity {
    /**
     * Static, so the id, mac and name read from the last intent stay visible outside this
     * instance; all three are forwarded to GuideView3 on success.
     */
    public static String device_id;
    public static String mac;
    public static String blueName;
    private PopupWindow pw;
    private Button mBtn;
    private ImageView guide2_back;
    private TextView mJumpOver;
    private SleepUnpack sleepUnpack;
    private Timer sleepUnpackTimer;

    private SClientTest sClient;
    /**
     * Static and created only by deviceQueryHandler message 2; socketListener dismisses it when
     * the socket answers.
     */
    public static CustomProgressDialog mWifiConfigProgressDialog;
    /**
     * Devices seen during a BLE scan, kept without duplicates by addDevice.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    private boolean isTime;
    int temp = 0;
    /**
     * BLE connection state read by onActivityResult and changed by the listener; connectSuccess
     * lists its values.
     */
    int connblue = 0;
    private WifiManager mWifiManager = null;
    private List<WifiConfiguration> configurations = null;
    /**
     * 蓝牙相关
     */
    private MyBluetoothLE bluetoothLE;
    private BluetoothActivity.BluetoothListener bleListener;
    /**
     * 判断发送是wifi还是ble
     */
    private String deviceType;
    int x = 15;
    /**
     * Set when a BLE attempt starts and cleared only by dispHandler, so a second credentials
     * result during an attempt is ignored.
     */
    private boolean isConfig = false;
    /**
     * Action whose broadcast makes MessageReceiver show the progress dialog.
     */
    private String MESSAGE_RECEIVED_ACTION = "connandsend";
    private GuideBroadcastReceiver mBroadcastReceiver;
    private static final int REQUEST_ENABLE_WIFI = 0;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Socket-path feedback on the main thread: 0 shows a failure toast, 1 a success toast and
     * moves to GuideView3, 2 shows the progress dialog, 3 a send-failure toast.
     */
    private Handler deviceQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast toast = Toast.makeText(GuideView2.this, getString(R.string.deploy_faile), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
                    toast.show();
                    break;
                case 1:
                    Toast toast1 = Toast.makeText(GuideView2.this, getString(R.string.deploy_secc), Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
                    toast1.show();
                    // Success here forwards the same three extras as dispHandler's BLE success
                    // case.
                    Intent intent = new Intent(GuideView2.this, GuideView3.class);
                    intent.putExtra("device_id", device_id);
                    intent.putExtra("mac", mac);
                    intent.putExtra("blueName", blueName);
                    startActivity(intent);
                    break;
                case 2:/*加载页面*/
                    // Drops any queued send-failure message, so that toast cannot appear after the
                    // dialog is shown.
                    deviceQueryHandler.removeMessages(3);
                    mWifiConfigProgressDialog = CustomProgressDialog.createDialog(GuideView2.this);
                    mWifiConfigProgressDialog.setCancelable(true);
                    mWifiConfigProgressDialog.setCanceledOnTouchOutside(false);
                    mWifiConfigProgressDialog.setMessage(getString(R.string.deploying));
                    mWifiConfigProgressDialog.show();
                    break;

                case 3:
                    MyPrint.toast(GuideView2.this, getString(R.string.send_fail));
                    break;
                default:
                    break;
            }
        }
    };

    public ISocketResponse socketListener = new ISocketResponse() {

        @Override
        public void onSocketResponse(String result) {
            // Runs on the socket client's callback; the toast and navigation go through
            // deviceQueryHandler so they run on the main thread.
            mWifiConfigProgressDialog.dismiss();
            // Any reply other than "ok", in any letter case, counts as failure; the client is
            // closed only on success.
            if (result.equalsIgnoreCase("ok")) {
                deviceQueryHandler.sendEmptyMessage(1);
                sClient.close();
            } else {
                deviceQueryHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onSocketResponse(byte[] resp) {
        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFail() {
        }

    };

    /* *
     * 监听子线程发送的消息。
     * */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast carrying the action shows the dialog; the intent's contents are not
            // read.
            deviceQueryHandler.sendEmptyMessage(2);
        }
    }

    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered from initEvent and unregistered in onDestroy.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers come from onCreate and initEvent; the timer must be cancelled or its task
        // keeps polling SleepUnpack after the screen is gone.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mBroadcastReceiver);
        sleepUnpackTimer.cancel();
    }

    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, so it comes ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_view2);
        UIUtils.setDaoHangLan(this, this);
        // Lets any sender of finish_guide, this screen's skip button included, close this
        // activity.
        AcceptBroadCast("finish_guide");
        final Intent intent = getIntent();
        device_id = intent.getStringExtra("device_id");
        mac = intent.getStringExtra("mac");
        blueName = intent.getStringExtra("blueName");
        deviceType = intent.getStringExtra("device_config");
        // init must run before initEvent, whose handlers use bluetoothLE.
        init();
        initView();
        initEvent();
    }

    private void init() {
        sleepUnpack = new SleepUnpack();
        sleepUnpackTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                sleepUnpack.getWifiData(0);
            }
        };
        // First poll after 500 ms, then every 500 ms on the timer's own thread until onDestroy
        // cancels it.
        sleepUnpackTimer.schedule(task, 500, 500);
        /*接收到的数据解析在SleepUnpack类中实现*/
        bleListener = new BluetoothActivity.BluetoothListener() {

            /* *
             * 被检测到设备 添加
             * */
            @Override
            public void addDevice(BluetoothDevice device) {
                if (!mDevices.contains(device)) {
                    mDevices.add(device);
                }
                // Connects only to a device whose name exactly equals the blueName extra; a device
                // with a null name is skipped, and the same device seen again triggers connect
                // again.
                if (device.getName() != null && device.getName().equals(blueName)) {
                    bluetoothLE.connect(device);
                    temp = 1;
                }
            }

            /* *
             * 连接成功
             * */
            @Override
            public void connectSuccess() {
                // connblue is 0 while not connected, 1 when connected and idle, and 10
                // when a send is waiting for the connection. A pending send fires here once, then
                // the state goes back to 1.
                if (connblue == 0) {
                    connblue = 1;
                }
                if (connblue == 10) {
                    SendData(wifiname, wifipwd);
                    connblue = 1;
                }
            }

            /* *
             * 断开连接
             * */
            @Override
            public void disconnect() {
                // A drop at any time, mid-send included, resets the state to 0 and reports failure
                // through dispHandler message 1.
                connblue = 0;
                dispHandler.sendEmptyMessage(1);
            }
        };
        bluetoothLE = new MyBluetoothLE(this, GuideView2.this, bleListener);
    }

    /**
     * 初始化控件
     */

    private void initView() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        configurations = mWifiManager.getConfiguredNetworks();
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        mJumpOver = (TextView) findViewById(R.id.jump_over);
        mBtn = (Button) findViewById(R.id.guide6_btn);
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        registerMessageReceiver();
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The BLE path needs Bluetooth on before the credentials screen opens; otherwise
                // the user is sent to the system Bluetooth settings.
                if (deviceType.equals("1")) {
                    //判断蓝牙是否打开
                    final BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                    if (mBluetoothAdapter.isEnabled()) {
                        Intent in = new Intent(GuideView2.this, WifiDeviceConfigActivity.class);
                        in.putExtra("mac", mac);
                        // blueName is forwarded only when the intent carried one.
                        if (blueName != null) {
                            in.putExtra("blueName", blueName);
                        }
                        in.putExtra("tag", "guideview");
                        in.putExtra("type", "1");
                        startActivity(in);
                    } else {
                        MyPrint.toast(GuideView2.this, UIUtils.getString(R.string.please_open_blue));
                        //跳转到手机蓝牙设置页面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Both catches only log, so where the settings screen cannot open, the
                        // user just stays here after the toast.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (deviceType.equals("2")) {
                    Intent in = new Intent(GuideView2.this, WifiDeviceConfigActivity1.class);
                    in.putExtra("mac", mac);
                    in.putExtra("type", "2");
                    in.putExtra("tag", "guideview");
                    startActivity(in);
                }

            }
        });

        mJumpOver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping sets the first-login flag to 1 and broadcasts finish_guide, the action
                // this activity's own GuideBroadcastReceiver listens for.
                startActivity(new Intent(GuideView2.this, MainActivity.class));
                PreferenceUtil.commitInt("isfirstlogin", 1);
                BroadCastUtils.sendBroadCast("finish_guide");
            }
        });
    }

    private String wifiname = "";
    private String wifipwd = "";

    /**
     * 通过socket为设备配置wifi
     */

    private void Config() {
        // A new client is created on each call with the current wifiname and wifipwd; its reply
        // arrives in socketListener.
        sClient = new SClientTest(getApplicationContext(), socketListener);
        sClient.open(wifiname, wifipwd);

    }

    private void showMessage() {
        View popView = getLayoutInflater().inflate(R.layout.warm_message_ui1, null);
        pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        // 设置一个透明的背景
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        // 设置弹框出现的位置
        pw.showAtLocation(popView, Gravity.CENTER, 0, 0);
        // The screen is dimmed to 50% while the popup shows, and this listener restores full alpha
        // when it closes.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, GuideView2.this);
            }
        });
        // 设置背景半透明
        MyUtils.setBackgroundAlpha(0.5f, this);
        TextView title = (TextView) popView.findViewById(R.id.title);
        title.setText(getString(R.string.mainactivity_msg));
        TextView message = (TextView) popView.findViewById(R.id.msg);
        message.setTextColor(getResources().getColor(R.color.heise));
        message.setText(R.string.notice_to_net);

        // Only the cancel button stays visible; it is relabelled and just dismisses the popup.
        popView.findViewById(R.id.queding).setVisibility(View.GONE);
        TextView concel = (TextView) popView.findViewById(R.id.quxiao);
        concel.setText(R.string.yes_ikonw);
        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        popView.findViewById(R.id.noshow).setVisibility(View.GONE);


    }

    /*获取当前连接的wifi名字
     * */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android reports the SSID wrapped in double quotes when it decodes as UTF-8;
        // onActivityResult strips the first and last character.
        String wifiId = wifiInfo.getSSID();

        return wifiId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with result code 1 carries credentials; both extras are trimmed, so
        // leading or trailing spaces in the name or password are dropped.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        wifiname = data.getStringExtra("wifiname").trim();
                        wifipwd = data.getStringExtra("wifipwd").trim();
                        if (deviceType.equals("1")) {
                            // isConfig stays true until dispHandler runs, so repeated results
                            // during an attempt return here.
                            if (isConfig) {
                                return;
                            } else {
                                isConfig = true;
                            }
                            // isRun must be set again because StatusListenThread clears it when it
                            // finishes; dispHandler clears isTime again.
                            isRun = true;
                            isTime = true;
                            // Sends at once if already connected; otherwise it marks the send as
                            // pending (10) and starts bluetoothLE, so connectSuccess sends after
                            // addDevice finds and connects to blueName.
                            if (connblue == 1) {
                                SendData(wifiname, wifipwd);
                            } else {
                                connblue = 10;
                                bluetoothLE.start();
                            }
                        } else if (deviceType.equals("2")) {
                            // The socket path requires the phone to be on a network whose SSID
                            // equals mac: for example the reported "\"A1B2\"" becomes A1B2. If it
                            // differs, the notice popup is shown and no socket is opened.
                            String wifi_a = getConnectWifiSsid().toString();
                            String a = wifi_a.substring(1, wifi_a.length() - 1);
                            if (mac.equals(a)) {
                                Config();
                            } else {
                                showMessage();
                                return;
                            }
                        }
                }
                break;
            default:
                break;
        }

        if (requestCode == REQUEST_ENABLE_WIFI && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
        }
    }

    /**
     * Reuses one receiver instance, so calling this with several actions registers the same object
     * each time.
     */
    private void AcceptBroadCast(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new GuideBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        this.registerReceiver(mBroadcastReceiver, filter);
    }

    private class GuideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any finish_guide broadcast closes this screen, whoever sent it.
            GuideView2.this.finish();
        }
    }

    /**
     * 发送数据
     */
    private void SendData(String wifiname, String wifipwd) {
        // ConnBlue builds its payload from the wifiname and wifipwd fields at run time, not from
        // these parameters, so those fields must be set first, as onActivityResult does.
        ThreadPoolFactory.getmNormalThread().submitTask(new ConnBlue());
    }

    /**
     * Resets the SleepUnpack status flags before the listener starts, so it begins from a known
     * state, and arms the 25 s timeout.
     */
    private void WifiState() {
        SleepUnpack.isWifiConfiging = true;
        SleepUnpack.isWifiConnected = false;
        SleepUnpack.isServerConnected = false;
        new StatusListenThread().start();
        // Message 0 fires on cancelTimerHandler after 25000 ms; dispHandler removes it on any
        // outcome.
        cancelTimerHandler.sendEmptyMessageDelayed(0, 25000);
    }

    // 配置超时
    Handler cancelTimerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A timeout is reported the same way as a failure.
            dispHandler.sendEmptyMessage(1);
        }
    };

    // 0: 配置成功, 1: 配置失败或超时, 2: 未找到设备
    Handler dispHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every outcome ends the attempt: clearing isConfig lets a new credentials result
            // start again, and the pending timeout is removed.
            isTime = false;
            isConfig = false;
            cancelTimerHandler.removeMessages(0);
            // Each case removes the other pending outcome messages, so only the first outcome
            // handled changes the button.
            switch (msg.what) {
                case 1:
                    MyPrint.print("config....失败");
                    mBtn.setText(getString(R.string.guideview2_noconfiged));
                    dispHandler.removeMessages(2);
                    break;
                case 0:
                    dispHandler.removeMessages(1);
                    dispHandler.removeMessages(2);
                    mBtn.setText(getString(R.string.guideview2_configed));
                    //配置成功直接跳入下一页
                    Intent intent = new Intent(GuideView2.this, GuideView3.class);
                    intent.putExtra("device_id", device_id);
                    intent.putExtra("mac", mac);
                    intent.putExtra("blueName", blueName);
                    startActivity(intent);
                    break;
                case 2:
                    MyPrint.print("config....未找到设备");
                    mBtn.setText(getString(R.string.guideview2_nofind_device));
                    dispHandler.removeMessages(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polls the static SleepUnpack flags once per second, after a 3 s start delay, until a success
     * or failure clears isRun.
     */
    class StatusListenThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(3000);
                while (isRun) {
                    // Nothing is decided while isWifiConfiging is still true; WifiState set it
                    // true, so the loop waits until it is cleared.
                    if (!SleepUnpack.isWifiConfiging) {
                        //配置成功
                        if (SleepUnpack.isWifiConnected && SleepUnpack.isServerConnected) {
                            dispHandler.sendEmptyMessage(0);
                            isRun = false;
                            return;
                        }
                        // After more than three failures, i.e. 4 or more, the status code decides:
                        // 4 is treated as success and 5 as failure, and wifiFailCnt is reset to 0
                        // for the next attempt.
                        if (SleepUnpack.wifiFailCnt > 3 || SleepUnpack.serverFailCnt > 3) {
                            switch (SleepUnpack.mConnStatus) {
                                case 4:
                                    dispHandler.sendEmptyMessage(0);
                                    isRun = false;
                                    continue;
                                case 5://服务器连接失败
                                    SleepUnpack.wifiFailCnt = 0;
                                    dispHandler.sendEmptyMessage(1);
                                    isRun = false;
                                    continue;
                                default:
                                    // For other codes this continue skips the 1 s sleep, so the
                                    // loop checks again at once.
                                    continue;
                            }
                        }
                    }

                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //启动线程进行发送数据
    private class ConnBlue implements Runnable {

        @Override
        public void run() {
            // Without bluetoothLE nothing is sent and WifiState never starts.
            if (bluetoothLE != null) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                //组包发送
                String ssid = "\"" + wifiname + "\"" + "," + "\"" + wifipwd + "\"";
                //蓝牙连接成功
                MyPrint.print("蓝牙连接成功..." + wifiname);
                // Example payload: name Home and password 12345678 give "Home","12345678", which
                // is 17 bytes.
                int seq = 0;//组包流水号从0开始
                byte[] srcBuf = ssid.getBytes();//要发送的数据
                byte[] tmpBuf = new byte[5];//分包暂存
                MyUtil.ByteArrayToHex(srcBuf);
                // Each pass takes 5 bytes off the front: 17 leaves 12, then 7, then 2, so packets
                // with seq 0 to 2 carry 5 bytes and end 0. A payload of exactly 5 or 10 bytes ends
                // with a full 5-byte last packet.
                while (srcBuf.length > tmpBuf.length) {
                    //只取每次要发送的5个字节
                    tmpBuf = MyUtil.subBytes(srcBuf, 0, tmpBuf.length);
                    srcBuf = MyUtil.subBytes(srcBuf, tmpBuf.length, srcBuf.length - tmpBuf.length);
                    //组包
                    byte[] sendBuf = getWifiCfgCmdFromJni(tmpBuf, tmpBuf.length, 0, seq);
                    // The second argument grows by 200 per packet: 0, 200, 400 and 600 in the
                    // example.
                    bluetoothLE.sendBytesByBluetooth(sendBuf, seq * 200);
                    MyPrint.print("send....." + MyUtil.ByteArrayToHex(sendBuf));
                    seq++;//新增加一包
                }
                // The final packet has end 1 and holds 1 to 5 bytes, because the quotes and comma
                // make the payload at least 5 bytes; in the example it is seq 3 with 2 bytes.
                byte[] sendBuf = getWifiCfgCmdFromJni(srcBuf, srcBuf.length, 1, seq);
                MyPrint.print("send....." + MyUtil.ByteArrayToHex(sendBuf));
                bluetoothLE.sendBytesByBluetooth(sendBuf, seq * 200);
                //监听wifi连接状态
                WifiState();
            }
        }
    }

    /**
     * wifi蓝牙模式连接信息调用此接口组包
     *
     * @param bytSrc 需要发送的字节
     * @param len    字节长度
     * @param end    最后一包
     * @param seq    流水号
     * @return 组包后byte数组
     */
    private byte[] getWifiCfgCmdFromJni(byte[] bytSrc, int len, int end, int seq) {
        // A new ProtocalC is made for each packet; bytSrc must hold at most 5 bytes, as ConnBlue
        // ensures, or the copy runs past arry.
        ProtocalC m_ProtoCRC = new ProtocalC();
        // Unused slots stay 0, and len tells the packet how many of the five bytes are real.
        byte[] arry = new byte[5];//最大接收5个字节
        for (int i = 0; i < bytSrc.length; i++) {
            arry[i] = bytSrc[i];//数组转化
        }

        m_ProtoCRC.SendWifiCwjap(len, end, seq, arry[0], arry[1], arry[2], arry[3], arry[4]);
        // The framed command is read back from the object's queue right after SendWifiCwjap writes
        // it.
        return m_ProtoCRC.ReadMulCycQue().cmd;
    }

}
