/*
 * Collects the SSID and password of the phone's current Wi-Fi network and sends them to a device
 * with the ESPTouch library, running the blocking ESPTouch call inside an AsyncTask. The SSID
 * field is filled from WifiManager on start and on demand, and a broadcast receiver keeps it
 * current. That receiver also stores the access point's BSSID and raw SSID bytes, which wifiConfig
 * reads when a run starts. Progress, success and failure arrive as numbered messages at one
 * main-thread Handler, which swaps the UI between the configuring state (configWifiUi) and the
 * idle state (timeOutFail). The label of the next button doubles as that state: the idle label
 * starts a run and any other label cancels it.
 */
package com.garsatix.ibreezee.atys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.EspUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.ClearEditText;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 配置设备网络，手机端应该是wifi连接状态。在配网过程中如果断开，则要在本页面进行消息提示并禁止配网操作
 */
public class WifiDeviceConfigActivity1 extends Activity {

    private EditText mWifiName;
    private EditText mWifiPwd;
    private ImageView mWifiChakan;
    private ImageView mWifiSearch;
    private ImageView blueRate;
    private ImageView statusLoading;
    private ImageView device;
    private Button mNext;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    /**
     * BSSID of the connected access point as text; onWifiChanged sets it or empties it when the
     * network is lost, and wifiConfig parses it into bytes.
     */
    private String bassid;
    private LinearLayout anLlBack;
    private TextView anTvTitle;
    private TextView antvRight;
    private ImageView inIvRight;
    private TextView tv_title;
    private Button jump;
    private Boolean jumpVisible;
    private PopupWindow iconpw;
    private TextView statusDetails;

    byte[] data;

    private String wifiname;
    private String wifipwd;

    /**
     * The run in progress, or null when idle; wifiConfig replaces it, and onPostExecute, the
     * cancel branch of the next button, onWifiChanged and onDestroy clear it.
     */
    private EsptouchAsyncTask4 mTask;
    /**
     * Built inside doInBackground but held by the activity, so cancelEsptouch and the cancel
     * button can interrupt it while executeForResults blocks.
     */
    private IEsptouchTask mEsptouchTask;

    private LinearLayout configWifi;

    /**
     * Messages 0 to 3 show a progress step and switch to the configuring UI, 4 is success, and 5
     * to 8 are the matching timeout failures that startTimer sends as 5 + timeStatus. Messages 9
     * and 10 show a stop text, end the countdown and reset timeStatus.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    statusDetails.setText(R.string.blue_connectting);
                    configWifiUi();
                    break;
                case 1:
                    statusDetails.setText(R.string.wifi_connectting);
                    configWifiUi();
                    break;
                case 2:
                    statusDetails.setText(R.string.net_request);
                    configWifiUi();
                    break;
                case 3:
                    statusDetails.setText(R.string.cloud_service_checkout);
                    configWifiUi();
                    break;
                case 4:
                    MyPrint.toast(WifiDeviceConfigActivity1.this, UIUtils.getString(R.string.guideview2_configed));
                    cancelRotateAnimation(statusLoading, R.drawable.ic_win);
                    cancelRotateAnimation(blueRate, R.drawable.ic_loading222);
                    statusDetails.setText(R.string.config_success);
                    mNext.setText(R.string.choosewifiaty_config);

                    if (mTag != null && mTag.equals("guideview")) {
                        // GuideView3 receives the device id, MAC and name held in static fields of
                        // GuideView1; the activity finishes whether or not it is started.
                        Intent intent = new Intent(WifiDeviceConfigActivity1.this, GuideView3.class);
                        intent.putExtra("device_id", GuideView1.device_id);
                        intent.putExtra("mac", GuideView1.mac);
                        intent.putExtra("blueName", GuideView1.blueName);
                        startActivity(intent);
                    }

                    finish();
                    break;
                case 5:
                    statusDetails.setText(R.string.blue_connectting_fail);
                    timeOutFail();
                    break;
                case 6:
                    statusDetails.setText(R.string.wifi_connectting_fail);
                    timeOutFail();
                    break;
                case 7:
                    statusDetails.setText(R.string.net_request_fail);
                    timeOutFail();
                    break;
                case 8:
                    statusDetails.setText(R.string.cloud_service_checkout_fail);
                    timeOutFail();
                    break;
                case 9:
                    statusDetails.setText(R.string.blue_connect_interrupt);
                    // Setting time to 61 stops the countdown in startTimer: its runnable acts only
                    // when time is exactly 60 and reposts only while time is below 60, so 61
                    // matches neither branch and no failure message follows.
                    time = 61;
                    timeOutFail();
                    resetStatus();
                    break;
                case 10:
                    statusDetails.setText(R.string.blue_close);
                    //蓝牙断开消息
                    time = 61;
                    timeOutFail();
                    resetStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Extra "tag" from the starting intent; only the value "guideview" changes behaviour, in
     * message 4.
     */
    private String mTag;
    private Handler timeHandler;

    /**
     * Every status change is logged, but only status 32 is acted on, by sending handler message 9.
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            MyPrint.print("start..." + mac + "..." + status);
            if (status == 32) {
                mHandler.sendEmptyMessage(9);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because refreshWifiName writes into the SSID field
        // that initView looks up.
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        initEvent();
    }

    private void init() {
    }

    public void initView() {
        setContentView(R.layout.activity_config_wifi_device);
        mWifiPwd = (ClearEditText) findViewById(R.id.et_wifi_pwd);//wifi密码
        mWifiName = (ClearEditText) findViewById(R.id.et_wifi_name);//wifi名称
        mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);//修改wifi密码是否可见
        blueRate = (ImageView) findViewById(R.id.blue_rate);
        statusLoading = (ImageView) findViewById(R.id.status_loading);
        device = (ImageView) findViewById(R.id.device);
        mNext = (Button) findViewById(R.id.wifi_next);
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        configWifi = (LinearLayout) findViewById(R.id.config_button);
        anTvTitle = (TextView) findViewById(R.id.anTvTitle);
        statusDetails = (TextView) findViewById(R.id.status_details);
        // Hides the right action and the back text of the title bar; going back is handled by the
        // click on anLlBack.
        findViewById(R.id.anLlRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.anTvBack).setVisibility(View.INVISIBLE);
        mWifiSearch = (ImageView) findViewById(R.id.iv_wifi_search);
        mTag = getIntent().getStringExtra("tag");

        UIUtils.setDaoHangLan(this, this);
        anTvTitle.setText(getResources().getText(R.string.device_config));
        statusDetails.setText(getResources().getText(R.string.check_config));
        anTvTitle.setVisibility(View.VISIBLE);
    }

    public void initData() {
        // Fills the SSID field at once from the current connection, before any broadcast arrives.
        refreshWifiName();
        // From Android P the connected SSID and BSSID are reported only with location permission.
        // For that reason the receiver is registered here while coarse location is granted, or
        // once the user grants it.
        if (isSDKAtLeastP()) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_PERMISSION);
            } else {
                registerBroadcastReceiver();
            }
        } else {
            registerBroadcastReceiver();
        }

    }

    protected void initEvent() {

        // Re-reads the current SSID on demand; this is the only update path when the receiver was
        // never registered.
        mWifiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshWifiName();
            }
        });

        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mWifiChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //切换密码的明文与密文显示
                if (mWifiPwd.getInputType() != 1) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Places the cursor after the last character once the input type has been changed.
                mWifiPwd.setSelection(mWifiPwd.getText().length());
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a Wi-Fi connection neither start nor cancel runs; a popup offering the
                // system Wi-Fi settings is shown instead.
                if (isWifi(WifiDeviceConfigActivity1.this)) {
                    // timeOutFail sets the config label when idle and configWifiUi sets the cancel
                    // label during a run, so this comparison tells a start request from a cancel
                    // request.
                    if (getString(R.string.choosewifiaty_config).equals(mNext.getText())) {
                        wifiname = mWifiName.getText().toString();
                        if (wifiname.length() == 0) {
                            MyPrint.toast(WifiDeviceConfigActivity1.this, getString(R.string.check_wifi_name));
                            return;
                        }

                        wifipwd = mWifiPwd.getText().toString();
                        // Passwords shorter than 8 characters are rejected, e.g. a 7-character
                        // entry only shows a toast and no task starts.
                        if (wifipwd.length() < 8) {
                            MyPrint.toast(WifiDeviceConfigActivity1.this, getString(R.string.enter_wifi_pass));
                            return;
                        }

                        wifiConfig(wifiname, wifipwd);

                    } else {
                        // The UI is reset here and the running task is cancelled, so onPostExecute
                        // does not run for it.
                        if (mTask != null) {
                            mTask.cancelEsptouch();
                            mTask = null;
                        }
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                        // Restores the initial hint text before timeOutFail returns the controls
                        // to the idle state.
                        statusDetails.setText(getResources().getText(R.string.check_config));
                        timeOutFail();
                    }
                } else {
                    showWifiPop();
                }

            }
        });

    }

    /**
     * Shows a centred, non-focusable popup asking the user to join a Wi-Fi network, with the
     * window dimmed to half alpha until the popup is dismissed.
     */
    private void showWifiPop() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_wificonfig, null);
        iconpw = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, //宽
                WindowManager.LayoutParams.WRAP_CONTENT, false);//高

        iconpw.setFocusable(false);
        iconpw.setOutsideTouchable(false);
        iconpw.setBackgroundDrawable(new BitmapDrawable());
        //用来在弹出窗口中设置特定的动画
        iconpw.setAnimationStyle(R.style.myanimation);
        iconpw.setWidth(UIUtils.dp2px(this, 330));
        // Centred on screen and shifted 100 pixels down, with the width set to 330 dp just before.
        iconpw.showAtLocation(contentView, Gravity.CENTER, 0, 100);

        iconpw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                /**popupwindow消失的回调，恢复背景**/
                UIUtils.setBackgroundAlpha(1f, WifiDeviceConfigActivity1.this);

            }
        });

        //让背景变暗
        UIUtils.setBackgroundAlpha(0.5f, this);
        contentView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconpw.dismiss();
            }
        });
        // Opens the system Wi-Fi settings screen and closes the popup, which also restores full
        // background alpha through the dismiss listener.
        contentView.findViewById(R.id.go_conn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                iconpw.dismiss();
            }
        });

    }

    /**
     * True only when an active network exists and its type is Wi-Fi; no active network or a mobile
     * connection gives false.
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
     * Packs the five byte arrays that doInBackground reads by position: SSID, BSSID, password,
     * result count and broadcast flag.
     */
    private void wifiConfig(String name, String pwd) {
        byte[] ssid;

        // The tag holds the raw SSID bytes stored by onWifiChanged and wins over the typed text;
        // before any Wi-Fi broadcast it is null and the text is encoded instead.
        if (mWifiName.getTag() == null) {
            ssid = ByteUtil.getBytesByString(name);
        } else {
            ssid = (byte[]) mWifiName.getTag();
        }
        byte[] password = ByteUtil.getBytesByString(pwd);
        // Uses the BSSID saved by onWifiChanged, which is empty after the network was lost.
        byte[] bssid = EspNetUtil.parseBssid2bytes(bassid);
        // The count travels as text and is parsed back with Integer.parseInt, so "1" asks ESPTouch
        // for a single result.
        byte[] taskCount = "1".getBytes();
        // A first byte of 0 makes doInBackground call setPackageBroadcast(false).
        byte[] broadcast = {(byte) 0};


        // An older run is cancelled first; its cancelEsptouch resets the UI, and onPreExecute of
        // the new task switches it back to the configuring state.
        if (mTask != null) {
            mTask.cancelEsptouch();
        }
        mTask = new EsptouchAsyncTask4(this);
        mTask.execute(ssid, bssid, password, taskCount, broadcast);

    }

    /**
     * Request code for the coarse location request; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int REQUEST_PERMISSION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant registers the receiver; after a denial the SSID field changes only through
        // refreshWifiName.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerBroadcastReceiver();
        }
    }

    /**
     * Guards unregisterReceiver in onDestroy, because without location permission the receiver is
     * never registered and unregistering an unregistered receiver throws.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Keeps the SSID field, its byte tag and the BSSID in step with the connection; location
     * provider changes re-read the connection because location settings affect what WifiInfo
     * reports.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                    .getSystemService(WIFI_SERVICE);

            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:

                    WifiInfo wifiInfo;
                    // Prefers the WifiInfo carried by the broadcast and falls back to asking
                    // WifiManager for the current connection.
                    if (intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
                        wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    } else {
                        wifiInfo = wifiMgr.getConnectionInfo();
                    }
                    MyPrint.print("wificonfig...wifiInfo" + wifiInfo.toString());
                    WifiDeviceConfigActivity1.this.onWifiChanged(wifiInfo);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    MyPrint.print("wificonfig...wifiInfo" + wifiMgr.getConnectionInfo().toString());
                    // A provider change carries no WifiInfo, so the connection is read from
                    // WifiManager again before the location state is checked.
                    WifiDeviceConfigActivity1.this.onWifiChanged(wifiMgr.getConnectionInfo());
                    WifiDeviceConfigActivity1.this.onLocationChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards each result that ESPTouch reports during a run to onEsptoucResultAddedPerform.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            WifiDeviceConfigActivity1.this.onEsptoucResultAddedPerform(result);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued status messages so none touch the views or start GuideView3 after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // cancelEsptouch also interrupts the ESPTouch task so the blocked worker thread can
        // return.
        if (mTask != null) {
            mTask.cancelEsptouch();
            mTask = null;
        }
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Runs one ESPTouch session off the main thread; as an inner class it reads the activity's
     * fields directly, and it uses the weak reference for the context, the listener and clearing
     * mTask.
     */
    private class EsptouchAsyncTask4 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {
        private WeakReference<WifiDeviceConfigActivity1> mActivity;
        /**
         * Guards the setup of the ESPTouch task; the isCancelled check at its end skips the
         * blocking call when a cancel arrived during setup.
         */
        private final Object mLock = new Object();

        EsptouchAsyncTask4(WifiDeviceConfigActivity1 activity) {
            MyPrint.print("wificonfig...!!!???11");
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Cancels with thread interruption, puts the UI back into the idle state and interrupts
         * the ESPTouch task so a blocked executeForResults can return.
         */
        void cancelEsptouch() {
            cancel(true);
            timeOutFail();
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
            MyPrint.print("wificonfig...!!!???22");

            WifiDeviceConfigActivity1 activity = mActivity.get();
            // Shows the configuring text and switches to the configuring UI before the background
            // work starts.
            UIUtils.postTaskSafely(new Runnable() {

                @Override
                public void run() {
                    statusDetails.setText(UIUtils.getString(R.string.guideview2_configing));
                    configWifiUi();
                }
            });

            MyPrint.print("wificonfig...!!!???正在配置...");

        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            WifiDeviceConfigActivity1 activity = mActivity.get();
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] taskResultCountBytes = params[3];
                byte[] broadcastBytes = params[4];
                // An empty count gives -1; otherwise the text is parsed, e.g. the bytes of "1"
                // from wifiConfig give 1.
                if (taskResultCountBytes.length == 0) {
                    taskResultCount = -1;
                } else {
                    String taskResultCountStr = new String(taskResultCountBytes);
                    taskResultCount = Integer.parseInt(taskResultCountStr);
                }
                Context context = activity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                // Broadcast is enabled only when the first flag byte is 1; wifiConfig always
                // passes 0.
                mEsptouchTask.setPackageBroadcast(broadcastBytes[0] == 1 ? true : false);
                mEsptouchTask.setEsptouchListener(activity.myListener);
                // A cancel that arrived while the task was being built returns null here, before
                // the blocking call.
                if (isCancelled()) {
                    return null;
                }
            }
            MyPrint.print("wificonfig...!!!???taskResultCount..." + taskResultCount);

            // Blocks this worker thread until ESPTouch returns its result list or is interrupted.
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            WifiDeviceConfigActivity1 activity = mActivity.get();
            // A null list is reported as message 6, the Wi-Fi connection failure text.
            if (result == null) {
                mHandler.sendEmptyMessage(6);
                return;
            }
            // check whether the task is cancelled and no results received
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                int count = 0;
                final int maxDisplayCount = 5;
                // Each successful result, up to five, adds a line and sends message 4; with the
                // single result that wifiConfig asks for, count is 1 and no overflow line is
                // added.
                if (firstResult.isSuc()) {
                    sb = new StringBuilder();
                    for (IEsptouchResult resultInList : result) {
                        sb.append("配置成功");
                        count++;

                        mHandler.sendEmptyMessage(4);
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    // Notes results beyond the first five, e.g. 7 results add "there's 2 more
                    // result(s) without showing".
                    if (count < result.size()) {
                        sb.append("\nthere's ").append(result.size() - count)
                                .append(" more result(s) without showing\n");
                    }
                    // Shows the collected text and returns the controls to the idle state on the
                    // UI thread.
                    UIUtils.postTaskSafely(new Runnable() {

                        @Override
                        public void run() {
                            statusDetails.setText(sb.toString());
                            timeOutFail();
                        }
                    });

                } else {
                    // A finished run whose first result is not a success is reported as message 6;
                    // when the first result is cancelled, no message is sent.
                    mHandler.sendEmptyMessage(6);
                }

            }
            // Clears the activity's run so the next click starts a fresh task.
            activity.mTask = null;
        }

        StringBuilder sb;
    }

    //判断wifi有没改变
    private void onWifiChanged(WifiInfo info) {

        // A null WifiInfo, or one whose SSID is the unknown placeholder (no network), clears the
        // name, tag and BSSID. If a run is active it is cancelled and the user is told the Wi-Fi changed.
        if (info == null || "<unknown ssid>".equals(info.getSSID())) {
            mWifiName.setText("");
            mWifiName.setTag(null);
            bassid = "";
            if (mTask != null) {
                mTask.cancelEsptouch();
                mTask = null;
                new AlertDialog.Builder(WifiDeviceConfigActivity1.this)
                        .setMessage("Wifi有变化")
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        } else {
            String ssid = info.getSSID();
            // Strips the quotes that Android puts around an SSID it can decode as text, e.g.
            // "\"Home\"" becomes Home; an SSID without both quotes is kept as reported.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            mWifiName.setText(ssid);
            mWifiName.setTag(ByteUtil.getBytesByString(ssid));

            // The tag ends up holding the original SSID bytes from EspUtils, which wifiConfig
            // sends instead of re-encoding the displayed text.
            byte[] originalSsidBytes = EspUtils.getOriginalSsidBytes(info);
            mWifiName.setTag(originalSsidBytes);

            // The BSSID is kept as text until wifiConfig parses it.
            String bssid = info.getBSSID();
            this.bassid = bssid;

            MyPrint.print("wificonfig...!!!bassid???" + bassid);

            int frequency = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                frequency = info.getFrequency();
            }
        }
    }


    //得到配置结果
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {

        // Results arrive on the ESPTouch worker thread, so handling moves onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = result.getBssid() + " is connected to the wifi";
            }
        });

    }

    private boolean isSDKAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    //判断gps有没改变
    private void onLocationChanged() {
        // Reads whether the GPS and network location providers are enabled after a provider change
        // broadcast.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean locationGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean locationNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    //注册广播
    private void registerBroadcastReceiver() {
        // Network state changes are always watched; location provider changes are added only from
        // P, where location settings govern whether SSID and BSSID are visible.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (isSDKAtLeastP()) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }

        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }


    /**
     * Puts the countdown step back to 0, so a later timeout in startTimer would report message 5.
     */
    private void resetStatus() {

        timeStatus = 0;

    }

    /**
     * 配置网络的界面
     */

    public void configWifiUi() {
        // Enters the configuring state: hides the result icon, spins the progress ring, locks both
        // fields and shows the cancel label that the next button treats as a cancel request.
        statusLoading.setVisibility(View.GONE);
        setRotateAnimation(blueRate, R.drawable.ic_loading111);
        setEditTextInputStatus(false);

        mNext.setText(R.string.device_config_cancel);

        statusDetails.setVisibility(View.VISIBLE);

    }

    /**
     * 设置edittext状态
     *
     * @param status
     */
    public void setEditTextInputStatus(boolean status) {

        // Clickable and both focusable flags change together, so a locked field can be neither
        // tapped nor focused.
        mWifiName.setClickable(status);
        mWifiName.setFocusable(status);
        mWifiName.setFocusableInTouchMode(status);

        mWifiPwd.setClickable(status);
        mWifiPwd.setFocusable(status);
        mWifiPwd.setFocusableInTouchMode(status);

    }


    /**
     * 超时失败以及异常情况时
     */

    private void timeOutFail() {
        // Leaves the configuring state: shows the unusual icon, stops the ring on its idle image,
        // unlocks the fields and restores the config label that starts a new run.
        cancelRotateAnimation(statusLoading, R.drawable.ic_unusual);
        cancelRotateAnimation(blueRate, R.drawable.ic_loading222);
        setEditTextInputStatus(true);
        mNext.setText(R.string.choosewifiaty_config);
    }

    /**
     * 动画
     *
     * @param imageView
     * @param endResId
     */
    private void setRotateAnimation(ImageView imageView, int endResId) {
        imageView.setImageResource(endResId);
        // One full turn about the image centre every 700 ms; the linear interpolator keeps the
        // speed constant, and a repeat count of -1 repeats it until it is cancelled.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(700);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(-1);
        imageView.startAnimation(rotateAnimation);

    }

    /**
     * 取消动画
     *
     * @param imageView
     * @param endResId
     */
    private void cancelRotateAnimation(ImageView imageView, int endResId) {
        // Stops any running animation first; an end resource of 0 hides the image, and any other
        // value shows it with that image.
        if (imageView.getAnimation() != null) {
            imageView.getAnimation().cancel();
        }
        if (endResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(endResId);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Seconds counted by startTimer; 60 triggers the timeout and 61 stops the count without a
     * message.
     */
    private int time = 0;
    /**
     * Current step, 0 to 3; startTimer adds 5 to it to pick the matching failure message.
     */
    private int timeStatus = 0;

    /**
     * 开启倒计时，时间为60秒,
     */
    private void startTimer() {
        // Each tick adds 1 while time is below 60 and reposts itself a second later. Time reaches
        // 60 after 60 ticks, so the 61st tick, about 61 seconds after the start, sends message 5 +
        // timeStatus and stops.
        time = 0;
        timeStatus = 0;
        timeHandler = new Handler();
        timeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (time == 60) {

                    switch (timeStatus) {

                        case 0:
                            mHandler.sendEmptyMessage(5);
                            break;
                        case 1:
                            mHandler.sendEmptyMessage(6);
                            break;
                        case 2:
                            mHandler.sendEmptyMessage(7);
                            break;
                        case 3:
                            mHandler.sendEmptyMessage(8);
                            break;

                        default:
                            break;
                    }
                } else if (time < 60) {
                    time++;
                    timeHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }


    /**
     * 刷新wifi名称
     */
    private void refreshWifiName() {
        // WifiManager is fetched once from the application context and reused on later refreshes.
        if (null == wifiManager) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        }
        if (null != wifiManager) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (null != wifiInfo) {
            String ssid = wifiInfo.getSSID().toString();
            if (null != ssid && ssid.length() >= 1) {
                // Drops the first and last characters, the quotes around a decodable SSID; the
                // placeholder for no network then reads "unknown ssid" and is ignored, so the
                // current text stays.
                String ss = ssid.substring(1, ssid.length() - 1);
                if (null != ss && !"unknown ssid".equals(ss)) {
                    mWifiName.setText(ss);
                    mWifiName.setSelection(mWifiName.getText().length());
                }
            }
        }

    }

}
