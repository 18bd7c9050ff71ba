/*
 * Shows a live heart-rate and breathing screen for the current user's monitoring device. Data
 * arrives either from a server socket or, when the device type is "5", from a Bluetooth LE device.
 * Incoming packets are decoded into the shared static sleepData and into several wave-sample
 * lists. A background DrawWaveThread drains those lists, sleeping 20 ms per pass, and posts
 * heart/breath pairs to mhHandler, which appends them to two RealTimeView charts; RefreshHandler,
 * mHandler and noNetHandler update the numbers, status text and signal icon on the main thread. A
 * one-second Timer counts silent seconds to trigger reconnects or reset the screen, and the
 * "ChooseUser" and "ChooseDevice" broadcasts switch between the socket and Bluetooth paths.
 */
package com.garsatix.ibreezee.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.DeviceNetworkDetectionActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.newDeviceBeanData;
import com.garsatix.ibreezee.data.sleep.SleepData;
import com.garsatix.ibreezee.jpushdemo.ExampleUtil;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.NetConnectionChangeReceiver;
import com.garsatix.ibreezee.net.Packet;
import com.garsatix.ibreezee.net.SClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.RealTimeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeFragment extends Fragment {
    /**
     * Latest decoded vital-signs frame, shared by the socket, Bluetooth and draw threads and the
     * UI handlers. Many paths reset it to null (disconnects, status codes, device switches), so
     * code running off the main thread copies it into a local before reading, as DrawWaveThread
     * and unData do.
     */
    public static SleepData sleepData;


    private static final String TAG = "MainActivity";
    /**
     * Message code for mHandler that carries the alias string in msg.obj; mAliasCallback re-posts
     * it 60 s later after a timeout result.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Kept in a field so registerNetworkChangedReceiver can drop the previous receiver before
     * adding a new one, and onDestroy can unregister it.
     */
    private NetConnectionChangeReceiver netChangeReceiver;
    private List<PopUser> mPopUserList;
    private static final long DRAW_INTERVAL = 20;
    /**
     * When true, an incoming socket packet whose second hex byte (characters 2-4 after blanks are
     * removed) reads "02" sends the "configSuccess" broadcast.
     */
    public static boolean isconfig = false;
    /**
     * Set by jieData and compareTime when a binary frame is 35 or 36 bytes long, and cleared for
     * other lengths and for three-byte control packets. While true, the one-second timer pulls
     * Bluetooth wave data and, on the socket path, counts toward a reconnect.
     */
    public static boolean mIsDrawWave = false;
    /**
     * Request code matched in onRequestPermissionsResult for the coarse-location request made
     * before scanning.
     */
    private static final int REQUEST_YUN = 0x01;
    /**
     * Raw bytes of the last socket packet; DrawWaveThread decodes it again through unData on every
     * pass while socketData marks a binary frame.
     */
    private byte[]adata;//实时的底层数据
    /**
     * Last interval values written by between and betweenRr on pool threads; only read for
     * logging.
     */
    int integer;
    int integerrr;
    private MyBroadcastReceiver mBroadcastReceiver;

    public static boolean shareduser = false;
    private String data;
    private User currentUser;
    private PopupWindow pw;
    /**
     * Created once in onCreateView to run freshTimeTask every second, and cancelled together with
     * the task in onDestroy.
     */
    private Timer freshTimer;//Time只有执行schedule函数以后才会计时
    private boolean hasData;
    private BitmapUtils bitmapUtils;
    private ImageView mWifiState;
    private TextView tvStatus;
    /**
     * Hex text of the last socket packet or Bluetooth notification. Several checks read fixed
     * character ranges of it (3-5, 6-8), each behind a length test. It is set to "" whenever the
     * display is cleared, so those checks fail until new data arrives.
     */
    public static String socketData = "";
    private TextView tvHr;
    private TextView tvRr;
    /**
     * Interpolated breath samples produced by getPointData and consumed one per pass by
     * DrawWaveThread on the binary-frame path.
     */
    public static ArrayList<Float> mData = new ArrayList<Float>();
    /**
     * getPointData consumes these four at a time and always leaves the last three, so consecutive
     * batches join without a gap.
     */
    public static ArrayList<Float> tempmData = new ArrayList<Float>();   //累计12个波形点，存入mData
    /**
     * Heart wave points from the older JSON wave frame, read by getHrWave. Every writer and reader
     * synchronizes on this list, because addHrWs fills it on a pool thread while DrawWaveThread
     * drains it.
     */
    public static ArrayList<Float> mDrawData = new ArrayList<Float>();
    /**
     * Timestamps paired with mDrawData; getHrWave uses the first two of them to size its step
     * between points.
     */
    public static ArrayList<Float> tempHrData = new ArrayList<Float>();
    /**
     * Down-sampled breath values fed to getAddPointData, which leaves the last three entries in
     * place.
     */
    public static ArrayList<Float> tempRrData = new ArrayList<Float>();
    /**
     * Guarded by synchronizing on itself. It is filled by addRrWs on a pool thread and by
     * DrawWaveThread, and drained one point per pass by getRrWave.
     */
    public static ArrayList<Float> mDrawrrData = new ArrayList<Float>(); //呼吸波形的插值点
    private float tempdata = 0;
    private float temphrtime = 0;
    private float temphrdata = 0;
    private float temprrdata = 0;
    private RealTimeView hrRealWave;
    private RealTimeView rrRealWave;
    /**
     * Example for ifwidth: a 1080-pixel wide screen at density 3 gives 1080 / 6 = 180 points per
     * page.
     */
    private int hrinum = 0, ifwidth;//心跳的下标索引；一屏可绘制的点数
    /**
     * Advances by 0.5 per drawn message, so a breath page takes twice as many messages as a heart
     * page.
     */
    private float rrinum = 0;//呼吸的下标索引
    /**
     * Flipped at each page wrap. True routes new points into the chart's second list through
     * addData2 and erases from mValues; false does the reverse. The new trace therefore overwrites
     * the old one page by page.
     */
    private boolean isxinlv = false,ishuxi = false;//是否画满一屏，切换绘制的数据组
    private BluetoothClient mClient;
    /**
     * Number of points removed from the other list on the first message of a page, so the erase
     * position starts a few points ahead of the new trace.
     */
    private int removecount = 3;
    private boolean noDeviceBinded = false;
    /**
     * Seconds without socket data. onSocketResponse resets it to 0 and freshTimeTask increments
     * it. RefreshHandler and freshTimeTask compare it with 3, 5, 10 and 15 to switch the status
     * text, reconnect or clear the screen.
     */
    private int netWorkNotDataCnt = 0;
    private boolean mDrawable = true;//是否线程继续
    /**
     * onDestroy clears this, so the ConnectNet loop ends on its next check.
     */
    private boolean isConnectNet = true;//是否继续重连
    /**
     * True after the connectivity receiver reports a connection and false after a disconnect.
     * freshTimeTask and the delayed reconnect posts do nothing while it is false.
     */
    public boolean isNetWorkWorking = false;
    /**
     * Text size in sp used when the breathing field shows a word instead of a number.
     */
    private int ChineseTvSpSize = 19 ;
    private boolean isSuccess = true;
    /**
     * Device configuration, as text, read from the server or from a broadcast. "5" selects the
     * Bluetooth path everywhere in this class; any other value selects the socket path.
     */
    private String device_type = "";
    /**
     * 1 means not asked yet (reset on each user or device change), 0 means granted and -1 means
     * denied. After -1, checkBluetoothPermission and BleDevice stop scanning, and the BLE_RECONN
     * loop re-posts itself only while the value is 0.
     */
    private int permissionBlue = 1;
    private List<Integer> hrts = new ArrayList<>();
    /**
     * hrws and rrws hold samples from JSON wave frames. mhHandler only tests whether hrws is
     * empty, to choose between the real sample and a flat 2048 trace; both lists are cleared on
     * every reset.
     */
    private List<Float> hrws = new ArrayList<>();
    private List<Integer> rrts = new ArrayList<>();
    private List<Float> rrws = new ArrayList<>();
    /**
     * True while the selected device is the Bluetooth type. Socket packets are then ignored, and
     * freshTimeTask does not reconnect the socket.
     */
    private boolean isblechoose = false;

    /**
     * Main-thread handler for connection and status changes. Other threads, timers and callbacks
     * post codes here so that every view update happens on the main thread.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("2019/04/23", "mHandler收到消息");
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                // Also serves as the reconnect trigger: for non-Bluetooth devices it clears the
                // socket state and opens a new connection. Several callers post it with a 6 s
                // delay after checking hasMessages, so only one is pending at a time.
                case REFRESH_UI_SIMPLE_STATUS:
                    tvHr.setText("--");
                    tvRr.setText("--");
                    if (!device_type.equals("5")) {
                        closeGetRealTimeData();
                        startConnectServer();
                    }
                    break;
                // Posted from onConnectFail when the client no longer needs a connection; shows
                // the connection-timeout text.
                case REFRESH_UI_NO_DEVICE:
                    mWifiState.setImageResource(R.drawable.ic_01nowiifi);
                    tvStatus.setText(UIUtils.getString(R.string.controldeviceaty_conn_timeout));
                    mWifiState.setImageResource(R.drawable.ic_signal1);

                    break;
                case REFRESH_UI_NO_NETWORK:
                    tvHr.setText("--");
                    tvRr.setText("--");
                    break;
                // Account not related to a device, from socket code 5 or JSON code "100". Unpacked
                // data is reset so no stale values are drawn.
                case REFRESH_UI_NO_RELATE:
                    tvHr.setText("--");
                    tvRr.setText("--");
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_norelate));
                    mWifiState.setVisibility(View.VISIBLE);
                    mWifiState.setImageResource(R.drawable.ic_signal3);
                    SleepUnpack.clearData();
                    socketData = "";
                    break;
                // Device not connected, from socket code 6, JSON code "101" or 15 silent seconds.
                // It also drops sleepData so the draw thread and RefreshHandler stop showing the
                // old frame. The status text set here is the one tvStatus's click listener reacts
                // to.
                case 6:
                    tvHr.setText("--");
                    tvRr.setText("--");
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_noconn_device));
                    mWifiState.setImageResource(R.drawable.ic_signal1);
                    SleepUnpack.clearData();
                    socketData = "";
                    sleepData = null;
                    break;
                // Device present but data pending, from socket code 7 or a repeated device
                // timestamp. The cast assumes the loadanimation resource is an AnimationDrawable.
                case REFRESH_UI_DEVICE:
                    tvHr.setText("--");
                    tvRr.setText("--");
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_request_data));
                    mWifiState.setImageResource(R.drawable.loadanimation);
                    AnimationDrawable m1 = (AnimationDrawable)mWifiState.getDrawable();
                    m1.start();
                    SleepUnpack.clearData();
                    socketData = "";
                    break;
                // Reverts the status only while it still reads the "getting data" text, so a newer
                // status stays in place; BleDevice removes any pending 8 before starting.
                case 8:
                    if(tvStatus.getText().toString().equals(getString(R.string.realtimefragment_getdate))){
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_norelate));
                        mWifiState.setImageResource(R.drawable.ic_signal3);
                    }
                    break;
                // Bluetooth failure message, ignored unless the device type is "5". There are
                // three outcomes. Bluetooth on and the bound name seen during scanning means
                // connecting failed; on but not seen means not found; off means Bluetooth is
                // unavailable. BleDevice posts this 15 s ahead, and a successful connect removes
                // it.
                case BLE_DISCONN:
                    if (device_type.equals("5")) {
                        if (blueOpenOrClosed) {
                            if (mBlueName.contains(blueName)) {
                                tvHr.setText("--");
                                tvRr.setText("--");
                                if (mClient != null) {
                                    mClient.stopSearch();
                                }
                                socketData = "";
                                sleepData = null;
                                tvStatus.setText(UIUtils.getString(R.string.controldeviceaty_conn_defeat));
                                mWifiState.setImageResource(R.drawable.ic_signal1);
                            } else {
                                tvHr.setText("--");
                                tvRr.setText("--");
                                if (mClient != null) {
                                    mClient.stopSearch();
                                }

                                socketData = "";
                                sleepData = null;
                                tvStatus.setText(UIUtils.getString(R.string.controldeviceaty_noscan_device));
                                mWifiState.setVisibility(View.VISIBLE);
                                mWifiState.setImageResource(R.drawable.ic_signal1);
                            }
                        } else {
                            tvHr.setText("--");
                            tvRr.setText("--");
                            if (mClient != null) {
                                mClient.stopSearch();
                            }
                            socketData = "";
                            sleepData = null;
                            tvStatus.setText(UIUtils.getString(R.string.bluetooth_nouse));
                            mWifiState.setImageResource(R.drawable.ic_signal1);
                        }
                    }
                    break;
                // Rescans only while this page is the one shown (fragmentcount 1), the device is
                // Bluetooth and no link is up.
                case BLE_RECONN:
                    MyPrint.print("ble....reconn");
                    if (MainActivity.fragmentcount==1) {
                        if (device_type.equals("5")) {
                            if (mClient != null) {
                                if (!isBondBle) {
                                    startScan();
                                }
                            }
                        }
                    }
                    // Keeps retrying every 15 s until connected, but only once permission has been
                    // granted; with permissionBlue at 1 or -1 the chain stops after this message.
                    if (!isBondBle) {
                        if (permissionBlue == 0) {
                            mHandler.sendEmptyMessageDelayed(BLE_RECONN, 15000);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles the result of the alias call: 0 is logged as success, and 6002 (timeout) schedules a
     * retry through MSG_SET_ALIAS 60 s later if the network is up. Any other code is dropped.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("haha", "...................Set alias success" + alias);
                    break;
                case 6002:
                    Log.d("haha", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // getContext returns null once the fragment is detached, so the retry is
                    // skipped in that case.
                    Context context = getContext();
                    if (context != null) {
                        //检查网络是否可用
                        if (ExampleUtil.isConnected(context)) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                        } else {
                            Log.i(TAG, "No network");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Thread mDrawThread = null;
    /**
     * Codes handled by mHandler. Values 6 and 8 are posted as bare numbers, so a new code must not
     * reuse 0, 1, 2, 5, 6, 7, 8, 9 or 10.
     */
    private static final int REFRESH_UI_SIMPLE_STATUS = 0;
    private static final int REFRESH_UI_DEVICE = 7;
    private static final int REFRESH_UI_NO_DEVICE = 1;

    private static final int REFRESH_UI_NO_NETWORK = 2;
    private static final int REFRESH_UI_NO_RELATE = 5;
    /**
     * Cleared by between when the server reports state 0. DrawWaveThread then feeds constants
     * (4096 for heart, 6144 for breath), which become a flat trace at 2048 after its scaling.
     */
    private boolean isDrawHeartView = true;//保证退出状态页面的绘制完整性用
    private boolean isDrawBreathView = true;//保证退出状态页面的绘制完整性用
    /**
     * Cleared on the first socket packet; compareTime treats a true value as the first cached
     * frame.
     */
    private boolean isFirst = true;//是否是第一次
    private static final int BLE_DISCONN = 9;
    private static final int BLE_RECONN = 10;

    /**
     * Builds the view, schedules the first reconnect 6 s later, starts the one-second status timer
     * and listens for network changes. A TimerTask can be scheduled only once, so the null check
     * keeps a recreated view from scheduling freshTimeTask a second time.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime, container, false);
        initView(view);
        mHandler.sendEmptyMessageDelayed(REFRESH_UI_SIMPLE_STATUS, 6 * 1000);
        if (freshTimer == null) {
            freshTimer = new Timer();
            freshTimer.schedule(freshTimeTask, 0, 1000);
        }
        //动态注册网络变化监听器
        registerNetworkChangedReceiver();
        return view;
    }

    /**
     * Main-thread handler for the network banner: 0 shows the no-network text and icon, and 1
     * shows the getting-data text with the loading animation.
     */
    Handler noNetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //没网
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_nonet));
                    mWifiState.setImageResource(R.drawable.ic_signa2);
                    mWifiState.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_getdate));

                    mWifiState.setImageResource(R.drawable.loadanimation);
                    AnimationDrawable m = (AnimationDrawable)mWifiState.getDrawable();
                    m.start();
                    break;
            }
        }
    };

    /**
     * Registers a fresh connectivity receiver after dropping any earlier one, so callbacks never
     * arrive twice. On connection it marks the network up, shows the getting-data banner and asks
     * the server for device details when no device id is known. It then starts ConnectNet on the
     * shared pool to drive the reconnect. On loss it calls disConnNet.
     */
    private void registerNetworkChangedReceiver() {
        unregisterNetworkChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netChangeReceiver = new NetConnectionChangeReceiver(new NetWorkListener() {
            @Override
            public void onConnected() {
                isNetWorkWorking = true;
                noNetHandler.sendEmptyMessage(1);
                if (MainActivity.device.length() == 0) {
                    getDeviceInfo();
                }
                ThreadPoolFactory.getmNormalThread().submitTask(new ConnectNet());
            }

            @Override
            public void onDisconnected() {
                disConnNet();
            }
        });
        getContext().registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Asks the server for the current user's device and chooses the data path. device_type is
     * preset to "0", so a reply missing the device fields falls back to the socket path; parse
     * errors leave whichever fields were already read. Type "5" starts Bluetooth, and any other
     * type posts REFRESH_UI_SIMPLE_STATUS to open the socket. Nothing happens without a current
     * user, and failures are only passed to the base handler.
     */
    private void getDeviceInfo() {
        if (MApplication.getCurrentUser() != null) {
            HttpRestClient.searchDevice(MApplication.getCurrentUser().getUid(), new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    MyPrint.print("getDeviceInfo..." + response.toString());
                    device_type = "0";
                    try {
                        JSONObject deviceob = response.getJSONObject("device");
                        blueName = deviceob.getString("bluetooth_name");
                        device_mac = deviceob.getString("device_mac");
                        device_type = "" + deviceob.getInt("device_config");
                    } catch (Exception e) {
                    }
                    MyPrint.print("getDeviceInfo......device_type" + device_type);
                    if(("" + device_type).equals("5")){
                        BleDevice();
                        isblechoose = true;//true为蓝牙
                    }else{
                        isblechoose = false;
                        mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }

    /**
     * Handles loss of the network: shows the banner, blanks the values and clears unpacked data.
     * It then closes the socket and drops the socket-thread reference after setting stopThread.
     * ConnectNet and the reconnect posts wait for isNetWorkWorking to become true again.
     */
    private void disConnNet() {
        MyPrint.toast(getContext(), UIUtils.getString(R.string.realtimefragment_nonet));
        isNetWorkWorking = false;
        noNetHandler.sendEmptyMessage(0);
        tvHr.setText("--");
        tvRr.setText("--");
        socketData = "";
        if (mData != null) {
            mData.clear();
        }
        SleepUnpack.clearData();
        if (sClient != null) {
            sClient.close();
        }
        if (socketThread != null) {
            stopThread = 1;
            socketThread = null;
        }
    }

    /**
     * Picks the current user by priority: own account, then first sub-user, then first watched
     * user, then first shared user (which also sets shareduser). Each pick broadcasts
     * "ChooseUser", which this fragment's receiver turns into a device switch. With no candidate
     * the current user becomes null and no broadcast is sent.
     */
    public void refreshRealTimeData(){
        shareduser = false;
        User loginSelfUser = MApplication.getGuardian().getLoginSelfUser();
        List<User> subUsers = MApplication.getGuardian().getSubUsers();
        List<User> shareUsers = MApplication.getGuardian().getSharedUsers();
        List<User> watchUsers = MApplication.getGuardian().getGuanzhuUsers();
        if (loginSelfUser != null) {
            MApplication.setCurrentUser(loginSelfUser);
            BroadCastUtils.sendBroadCast("ChooseUser");
            SleepUnpack.clearData();
        } else {
            if (subUsers != null && subUsers.size() > 0) {
                MApplication.setCurrentUser(subUsers.get(0));
                BroadCastUtils.sendBroadCast("ChooseUser");
                SleepUnpack.clearData();
            } else {
                if (watchUsers != null && watchUsers.size() > 0) {
                    MApplication.setCurrentUser(watchUsers.get(0));
                    BroadCastUtils.sendBroadCast("ChooseUser");
                    SleepUnpack.clearData();
                } else {
                    if (shareUsers != null && shareUsers.size() > 0) {
                        User user = shareUsers.get(0);
                        shareduser = true;
                        MApplication.setCurrentUser(user);
                        BroadCastUtils.sendBroadCast("ChooseUser");
                        SleepUnpack.clearData();
                    }else{
                        MApplication.setCurrentUser(null);
                    }
                }
            }
        }
    }

    /**
     * The null check lets this run before any receiver exists, and clearing the field prevents a
     * second call from unregistering twice.
     */
    private void unregisterNetworkChangedReceiver() {
        if (netChangeReceiver != null) {
            getContext().unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    /**
     * Starts the draw loop when the fragment is created; mDrawable must be true before start
     * because run loops on it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mDrawThread == null) {
            mDrawThread = new DrawWaveThread();
        } else {
            try {
                mDrawThread.interrupt();
            } catch (Exception e) {
            }
        }
        mDrawable = true;//运行线程
        mDrawThread.start();
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        isSuccess = true;
    }

    /**
     * Tears down in a fixed order: the status timer, the draw loop, the ConnectNet loop, the
     * socket path, the Bluetooth listeners and link, then both receivers. unregisterReceiver
     * removes every filter added for mBroadcastReceiver, so one call undoes all six
     * AcceptBroadCast registrations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (freshTimer != null) {
            freshTimer.cancel();
            freshTimeTask.cancel();
            freshTimer = null;
        }
        mDrawable = false;//停止线程
        try {
            mDrawThread.interrupt();
            mDrawThread = null;
        } catch (Exception e) {
        }
        // ConnectNet checks this between its 2.5 s sleeps, so it stops within one cycle.
        isConnectNet = false;
        closeGetRealTimeData();
        if (mClient != null) {
            mClient.unregisterBluetoothStateListener(mBluetoothStateListener);
            // mBleAddress is set only after a matching device was found, so disconnect is skipped
            // when no link was attempted.
            if (mBleAddress != null) {
                mClient.unregisterConnectStatusListener(mBleAddress, mBleConnectStatusListener);
                mClient.disconnect(mBleAddress);
            }
        }
        unregisterNetworkChangedReceiver();
        UIUtils.getContext().unregisterReceiver(mBroadcastReceiver);//停止广播
        System.gc();
    }

    /**
     * Finds the views, sizes a page of wave points to the screen and sets both charts to a 0-4096
     * scale, the same range DrawWaveThread clamps to.
     */
    private void initView(View view) {
        hrRealWave = (RealTimeView) view.findViewById(R.id.hrRealWave);
        rrRealWave = (RealTimeView) view.findViewById(R.id.rrRealWave);
        tvHr = (TextView) view.findViewById(R.id.hr);
        tvRr = (TextView) view.findViewById(R.id.rr);
        mWifiState = (ImageView) view.findViewById(R.id.realtime_wifistate);
        Utils.getStringDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        tvStatus = (TextView) view.findViewById(R.id.tvMainAtyStatus);

        // 宽度  ：ifwidht - 1代表一共有多少个值
        int dd = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Log.e("屏幕宽度：", "" + dd);
        // Example: a 1080-pixel wide screen at density 3 gives 1080 / (int) 6 = 180 points; at
        // density 1.5 the divisor is (int) 3.0 = 3, so 360 points.
        ifwidth = dd / ((int) (getResources().getDisplayMetrics().density * 2));

        hrRealWave.setVTitle(new String[]{"0","30","60"});
        hrRealWave.setHTitle(new String[]{"0","30","60"});
        hrRealWave.setMaxY(4096);
        hrRealWave.showType = 1;
        hrRealWave.setIsFill(false);//是否填充波形，是true，否false
        rrRealWave.setVTitle(new String[]{"0","30","60"});
        rrRealWave.setHTitle(new String[]{"0","30","60"});
        rrRealWave.setMaxY(4096);
        rrRealWave.showType = 0;
        rrRealWave.setIsFill(false);//是否填充波形，是true，否false
        // Acts only while the status reads the device-not-connected text. With Bluetooth enabled
        // it opens the device check screen with the bound Bluetooth name. Otherwise it asks the
        // user to enable Bluetooth and opens the system settings, and a failure to start them is
        // only printed.
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tvStatus.getText().toString();
                MyPrint.print("tvStatus.devicetype" + device_type);
                if (s != null && s.equals(getString(R.string.realtimefragment_noconn_device))) {        //跳转设备连接页面

                    BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                    if (bluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent(getActivity(), DeviceNetworkDetectionActivity.class);
                        intent.putExtra("blueName", blueName);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.aim_common_right_in, R.anim.aim_common_left_out);
                    } else {
                        MyPrint.toast(getActivity(), UIUtils.getString(R.string.please_open_blue));
                        Intent intent1 = new Intent();
                        intent1.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        mWifiState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private Thread socketThread = null;
    /**
     * Set to 1 whenever the socket-thread reference is dropped.
     */
    private int stopThread = 0;
    //是否停止的标志，当退出程序，或重新刷新数据时要为1；当打开当前软件时要为0
    //接收socket的线程是否一直运行
    private SClient sClient;
    private String deviceType = "1.0";//关于校正数值的类型

    /**
     * Invalidates the heart chart on any message it receives.
     */
    Handler drawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hrRealWave.invalidate();
        }
    };


    /**
     * Broadcast receivers are registered here, after the activity exists, through initData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Switches to the Bluetooth path. It forgets previously scanned names, cancels a pending
     * status revert, tears down the socket path, then opens Bluetooth or scans through
     * connBleDevice. Unless permission was denied, it shows the getting-data banner and arms a 15
     * s BLE_DISCONN timeout that a successful connect cancels.
     */
    private void BleDevice() {

        mBlueName.clear();
        if(mHandler.hasMessages(8)){
            mHandler.removeMessages(8);
        }
        sleepData = new SleepData();
        closeGetRealTimeData();
        connBleDevice();
        if (permissionBlue != -1) {
            noNetHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessageDelayed(BLE_DISCONN, 15000);
        }

    }

    /**
     * Tracks the adapter's on/off state for BLE_DISCONN. Turning on leads to a permission check,
     * which scans if granted, and schedules BLE_RECONN 15 s later. Turning off reports the failure
     * at once.
     */
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            MyPrint.print("startScan...广播？" + openOrClosed);
            blueOpenOrClosed = openOrClosed;
            if (openOrClosed) {
                MyPrint.print("startScan...广播");
                // 蓝牙打开以后，开始搜索设备
                checkBluetoothPermission();
                if (permissionBlue != -1) {
                    mHandler.sendEmptyMessageDelayed(BLE_RECONN, 15000);
                    if (MainActivity.fragmentcount==1) {
                        if (device_type.equals("5")) {
                            if (blueOpenOrClosed) {
                                if (mClient != null) {
                                    if (!isBondBle) {
                                        checkBluetoothPermission();
                                    }
                                }
                            }
                        }
                    }
                }
            }else {
                mHandler.sendEmptyMessage(BLE_DISCONN);
            }
        }
    };
    /**
     * Status 16 means connected and 32 disconnected. A disconnect posts the failure text and then
     * an immediate rescan, which BLE_RECONN runs only while the link is down.
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            MyPrint.print("onBondStateChanged..." + mac + "......" + status);
            if (status == 16) {//已连接
                MyPrint.print("onBondStateChanged...true");
                isBondBle = true;
            } else if (status == 32) {//已断开
                MyPrint.print("onBondStateChanged...false");
                isBondBle = false;
                mHandler.sendEmptyMessage(BLE_DISCONN);
                mHandler.sendEmptyMessage(BLE_RECONN);
            }
        }
    };

    /**
     * Set by the connect-status listener; BLE_RECONN and the state listener scan only while it is
     * false.
     */
    private boolean isBondBle = false;//连接狀態
    private String blueName = "";
    private String device_mac = "";
    /**
     * Every device name seen in the current scan, cleared by BleDevice. BLE_DISCONN looks for the
     * bound name here to tell "not found" from "failed to connect".
     */
    private List<String> mBlueName = new ArrayList<>();
    /**
     * Limits the request to switch Bluetooth on to once per fragment instance, so a user who turns
     * it off again is not asked on every scan.
     */
    private boolean isFirstOpen = false;
    private boolean blueOpenOrClosed = false;
    /**
     * Address whose status listener is registered. It is replaced when a later scan finds the
     * device, and onDestroy uses it to disconnect.
     */
    private String mBleAddress;

    /**
     * Creates the Bluetooth client on first use and keeps it for the fragment's lifetime.
     */
    private void connBleDevice() {
        MyPrint.print("startScan...蓝牙设备");
        if (mClient == null) {
            mClient = new BluetoothClient(getActivity());
        }
        scanBluetooth();
    }

    /**
     * Scans if Bluetooth is on; otherwise requests it once and shows the failure text. Either way
     * the state listener is registered, so switching Bluetooth on later starts the scan through
     * mBluetoothStateListener.
     */
    private void scanBluetooth() {
        MyPrint.print("startScan...蓝牙");
        if (mClient.isBluetoothOpened()) {
            MyPrint.print("startScan...已经打开蓝牙");
            checkBluetoothPermission();
        } else {
            if (!isFirstOpen) {
                mClient.openBluetooth();  // 打开蓝牙
                isFirstOpen = true;
            }
            MyPrint.print("startScan...没有打开蓝牙");
            mHandler.sendEmptyMessage(BLE_DISCONN);//蓝牙断开的提示
        }
        MyPrint.print("startScan...注册广播");
        mClient.registerBluetoothStateListener(mBluetoothStateListener);  // 注册蓝牙开关广播

    }

    /**
     * From Android 6, a BLE scan needs location permission. This requests it if missing, scans if
     * it is held, and does nothing after a denial; earlier versions scan directly.
     */
    private void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //校验是否已具有模糊定位权限
            if (permissionBlue != -1) {
                //请求权限
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_YUN);
                } else {
                    startScan();
                }
            }
        } else {
            startScan();
        }
    }

    /**
     * A grant sets permissionBlue to 0, which also lets BLE_RECONN keep re-posting itself, and
     * then scans. Any other result, including an empty array from a cancelled dialog, marks the
     * permission as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_YUN) {
            //权限请求结果
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                //权限请求成功
                permissionBlue = 0;
                startScan();
            } else {
                //权限请求失败
                permissionBlue = -1;
            }
        }
    }

    /**
     * Runs one search round: BLE for 3 s three times, classic Bluetooth for 5 s, then BLE for 2 s.
     * Every found name is recorded. The first device whose name equals the bound name ends the
     * search and takes over the connect-status listener from any earlier address. It is then
     * connected with three retries, a 5 s connect timeout and a 10 s service-discovery timeout.
     */
    private void startScan() {
        MyPrint.print("ble....reconn...扫描蓝牙");

        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)//搜索BLE设备，3s，重复3次
                .searchBluetoothClassicDevice(5000)//搜索经典蓝牙，5s
                .searchBluetoothLeDevice(2000)//再搜索BLE设备，2s
                .build();

        mClient.search(request, new SearchResponse() {

            @Override
            public void onSearchStarted() {
                System.out.println("startScan...开始扫描");
            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                System.out.println("startScan......" + device.getAddress()+"..."+device.getName());
                String name = device.getName();
                if (!mBlueName.contains(name)) {
                    mBlueName.add(name);
                }
                if (name.equals(blueName)) {
                    if (mBleAddress != null) {
                        mClient.unregisterConnectStatusListener(mBleAddress, mBleConnectStatusListener);
                    }
                    mBleAddress = device.getAddress();
                    mClient.registerConnectStatusListener(device.getAddress(), mBleConnectStatusListener);
                    mClient.stopSearch();
                    BleConnectOptions options = new BleConnectOptions.Builder()
                            .setConnectRetry(3)   // 连接如果失败重试3次
                            .setConnectTimeout(5000)   // 连接超时5s
                            .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                            .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                            .build();
                    MyPrint.print("startScan...connect..." + device.getAddress());
                    mClient.connect(device.getAddress(), options, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            // Code 0 is success. The pending 15 s failure message is removed, and
                            // the first service and second characteristic are read only for
                            // logging. The start command is written, a fresh frame object is
                            // created and notifications are switched on, all using the fixed UUID
                            // fields rather than the ones found here.
                            if (code == 0) {
                                if (mHandler.hasMessages(BLE_DISCONN)) {
                                    mHandler.removeMessages(BLE_DISCONN);
                                }
                                List<BleGattService> mbleServicesList = data.getServices();
                                for (BleGattService ble : mbleServicesList) {
                                    MyPrint.print("startScan...services..." + ble.toString());
                                }
                                BleGattService server = mbleServicesList.get(0);
                                UUID service = server.getUUID();
                                List<BleGattCharacter> mbleCharactersList = server.getCharacters();
                                for (BleGattCharacter ble : mbleCharactersList) {
                                    MyPrint.print("startScan...characters..." + ble.toString());
                                }
                                UUID character = mbleCharactersList.get(1).getUuid();
                                MyPrint.print("startScan...连接成功" + service + "..." + character);
                                writeToBlue(device.getAddress(), new byte[]{0x24, 0x05, 0x03, 0x10, 0x01, (byte) 0xff, 0x69, 0x42});
                                sleepData = new SleepData();
                                openNotify(device.getAddress());

                            }
                        }
                    });
                }
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * Sends bytes to the write characteristic; success is only logged and a failing code is
     * ignored.
     */
    private void writeToBlue(String address, byte[] bytes) {
        MyPrint.print("startScan...写入" + MyUtil.ByteArrayToHex(bytes).toString());
        mClient.write(address, writeServiceUUID, writeCharacterUUID, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyPrint.print("startScan...写入成功...");
                }
            }
        });
    }

    /**
     * Subscribes to the notify characteristic. Each notification is handed to the shared pool as a
     * parseBleData task, so parsing never runs on the Bluetooth callback thread.
     */
    private void openNotify(String address) {
        MyPrint.print("startScan...startonNotify");
        mClient.notify(address, openServiceUUID, openCharacterUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                MyPrint.print("startScan...openNotify///" + code);
                if (code == 0) {
                    MyPrint.print("startScan...openNotify");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                MyPrint.print("startScan...onNotify..." + MyUtil.ByteArrayToHex(value).toString());
                ThreadPoolFactory.getmNormalThread().executeTask(new parseBleData(value));
            }
        });
    }

    /**
     * Write and notify share one service and use different characteristics.
     */
    private UUID writeServiceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID openServiceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    private UUID openCharacterUUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID writeCharacterUUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Parses one Bluetooth notification after turning the bytes into hex text without blanks. When
     * the fourth byte (characters 6-8) is "11", the frame carries vital signs and goes to
     * unPackHr. Otherwise the text is kept in socketData, where DrawWaveThread unpacks frames
     * whose fourth byte is "12" as breath wave. A message of 8 characters or fewer is always just
     * stored.
     */
    private class parseBleData implements Runnable {
        private byte[] value;
        public parseBleData(byte[] value) {
            this.value = value;
        }
        @Override
        public void run() {
            String message = MyUtil.ByteArrayToHex(value).toString();
            message = MyUtil.replaceBlank(message);
            if (message.length() > 8 && message.substring(6, 8).equals("11")) {
                unPackHr(message);
            } else {
                socketData = message;
            }
            MyPrint.print("parsedata..."+ message);
        }
    }
    /**
     * Only "ChooseUser" and "ChooseDevice" change anything in MyBroadcastReceiver; the other
     * actions reach it and are ignored.
     */
    private void initData() {
        AcceptBroadCast("ChooseUser");
        AcceptBroadCast("realopen");
        AcceptBroadCast("ChooseDevice");
        AcceptBroadCast("realclose");
        AcceptBroadCast("connsuccess");
        AcceptBroadCast("cancledevice");
    }

    /**
     * Each call registers the same receiver instance with a one-action filter.
     */
    private void AcceptBroadCast(String name) {
        if ((mBroadcastReceiver == null)) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(name);
        UIUtils.getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Device time of the previous type-2 frame, as the number yyMMddHHmmss. 0 means none has been
     * received yet, in which case jieData seeds it from the phone clock.
     */
    private long lastTime;
    /**
     * True after a socket packet that was neither a control code nor a binary frame, that is,
     * JSON. It selects the JSON wave path in DrawWaveThread and the silence handling in
     * freshTimeTask.
     */
    private boolean isWifiData = false;


    /**
     * Runs every second on the Timer's background thread and acts only while the network is up and
     * this page is shown. On the JSON path it counts silent seconds: from 10 onward it posts a
     * reconnect on each tick, and past 15 it clears the wave data, posts code 6 and restarts the
     * count. While binary wave frames flow, it pulls Bluetooth data, and for socket devices it
     * reconnects after more than 10 silent seconds.
     */
    TimerTask freshTimeTask = new TimerTask() {
        @Override
        public void run() {
            {
                if (isNetWorkWorking) {//有网时
                    if (MainActivity.fragmentcount == 1) {
                        if (isWifiData) {
                            netWorkNotDataCnt++;//没有数据时加1
                            // Example: after 10 silent ticks a reconnect is posted every second;
                            // on the 16th tick the counter exceeds 15, the screen is reset and
                            // counting starts again from 0.
                            if (netWorkNotDataCnt >= 10) {
                                mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                            }
                            if (netWorkNotDataCnt > 15) {
                                netWorkNotDataCnt = 0;//置 0，保证下次还能加到10.
                                hrData1 = null;
                                rrws.clear();
                                hrws.clear();
                                // Cleared under the list's lock because DrawWaveThread reads it
                                // inside the same lock.
                                synchronized (mDrawData) { mDrawData.clear(); }
                                mHandler.sendEmptyMessage(6);
                            }
                            MyPrint.print("SleepUnpack......////" + netWorkNotDataCnt);
                        }
                        if (mIsDrawWave) {//心跳或者呼吸
                            SleepUnpack.getBluetoothData(0);
                            if (!isblechoose) {
                                netWorkNotDataCnt++;//没有数据时加1
                                if (netWorkNotDataCnt > 10) {
                                    if (isNetWorkWorking) {
                                        if (MainActivity.fragmentcount == 1) {
                                            closeGetRealTimeData();
                                            startConnectServer();//连接socket
                                        }
                                    }
                                }
                                MyPrint.print("SleepUnpack......" + netWorkNotDataCnt);
                            }

                        }
                    }
                }
            }
        }
    };

    /**
     * Renders sleepData on the main thread after each decoded frame. Numbers are shown only for a
     * heart rate of 1-254; event 3 leaves the old numbers in place, and any status other than 3
     * blanks them. Long silence switches to the no-network banner and stops early. Otherwise the
     * status text and signal icon follow the status and event.
     */
    Handler RefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvRr.setTextSize(24);
            if (sleepData != null) {
                if (sleepData.getHr() > 0 && sleepData.getHr() < 255) {
                    if(sleepData.getEvent() != 3) {
                        tvHr.setText("" + sleepData.getHr());
                    }
                    if (sleepData.getRr() > 0 && sleepData.getRr() < 255) {
                        if(sleepData.getEvent() != 3) {
                            tvRr.setText("" + sleepData.getRr());
                        }
                    } else {
                        // A breathing rate of 0 shows a word instead of a number, at the smaller
                        // text size.
                        if (sleepData.getRr() == 0) {
                            tvRr.setText(UIUtils.getString(R.string.rrstop_like));
                            tvRr.setTextSize(ChineseTvSpSize);
                        } else {
                            tvRr.setText("--");
                        }
                    }
                    if (sleepData.getEvent() == 3 && sleepData.getStatus() == 3) {
                        Log.e("2019/04/23","sleepData.getEvent() == 3 && sleepData.getStatus() == 3");
                    }

                    if (sleepData.getStatus() != 3) {
                        Log.e("2019/04/23","sleepData.getStatus() != 3");
                        tvHr.setText("--");
                        tvRr.setText("--");
                    }
                }else {
                    Log.e("2019/04/23","心率值不符合要求");
                    tvHr.setText("--");
                    tvRr.setText("--");
                }
            }
            // Example: with the counter at 3 or 4, the getting-data banner shows. From 5, while a
            // socket thread exists, the no-network banner replaces the status and the method
            // returns before the status text below.
            if (netWorkNotDataCnt>2&&netWorkNotDataCnt < 5) {
                noNetHandler.sendEmptyMessage(1);
            } else if (netWorkNotDataCnt >= 5) {
                if(isNetWorkWorking) {
                    if (socketThread != null) {
                        mWifiState.setImageResource(R.drawable.ic_signa2);
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_nonet));
                        mWifiState.setVisibility(View.VISIBLE);
                        SleepUnpack.clearData();
                        return;
                    }
                }

            }

            hasData = true;
            if (sleepData != null) {
                MyPrint.print("sleepData///" + sleepData.getStatus() + "..." + sleepData.getEvent());
                //显示状态文字
                if (sleepData != null && sleepData.getStatus() == 3) {
                    // Status 3 with a heart rate of 0 means the device is still collecting, so the
                    // loading animation runs instead of the signal icon.
                    if (sleepData.getHr() == 0 ) {
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_get_data));
                        mWifiState.setImageResource(R.drawable.loadanimation);
                        AnimationDrawable m1 = (AnimationDrawable)mWifiState.getDrawable();
                        m1.start();
                        hasData = false;
                    } else if( sleepData.getEvent() != 3){
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_working));
                        csqState();
                    }
                    //体动
                    if (sleepData.getEvent() == 3) {
                        tvStatus.setText(UIUtils.getString(R.string.expandablelistadapter_move));
                        csqState();
                    }
                } else if (sleepData.getStatus() == 2) {
                    // Status 2 changes the text only for event 5.
                    if (sleepData.getEvent() == 5) {
                        tvStatus.setText(UIUtils.getString(R.string.breath_nocount));
                        csqState();
                    }
                } else {
                    if (sleepData != null && sleepData.getStatus() == 11) {
                        if (sleepData.getEvent() == 1) {
                            tvStatus.setText(UIUtils.getString(R.string.expandablelistadapter_move));
                        }
                    }
                    // && binds tighter than ||, so this reads as a heart rate of 255 or a negative
                    // breathing rate, each with a non-null frame.
                    if (sleepData != null && sleepData.getHr() == 255 || sleepData != null && sleepData.getRr() < 0) {
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_outworking));
                        Log.e("2019/04/22", "脱离监护:Hr：" + sleepData.getHr() + ",Rr:" + sleepData.getRr());
                    }
                    csqState();
                }
            }
        }
    };
    int dibage = 0;

    /**
     * Receives one float pair per draw pass: obj[0] for heart and obj[1] for breath, both already
     * in 0-4096. Each chart keeps two value lists, and at each page wrap the target list flips.
     * Every added point removes the oldest point of the other list, so the old page disappears as
     * the new one is drawn.
     */
    Handler mhHandler = new Handler() { //isDrawHeartView:心率是否直线状态

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            float[] obj = (float[]) msg.obj;
            float oy = obj[0];
            float uy = obj[1];
            // Example with ifwidth 180: messages 1 to 180 fill one list. The next message resets
            // hrinum, flips isxinlv and is placed at index 1 of the other list.
            if (hrinum >= ifwidth) {
                hrinum = 0;
                if (isxinlv) {
                    isxinlv = false;
                } else {
                    isxinlv = true;
                }
            }
            hrinum = hrinum + 1;
            //限制指定波形速度，以便不让时间走太快
            if (hrinum - tempx == 1 || hrinum == 1) {
                // tempx follows hrinum and wraps to 0 at 180, so a point is added only while
                // hrinum advances one step at a time or restarts at 1. On pages wider than 180
                // points, indexes past 180 add nothing until the page wraps.
                tempx = hrinum;
                if (tempx == 180) {
                    tempx = 0;
                }
                String sthr = tvHr.getText().toString();
                if (isxinlv) {
                    // With JSON wave samples, the real value is drawn. Otherwise the trace is
                    // flattened to 2048 when no valid heart rate is known, when the status reads
                    // the literal movement text, or when the heart field shows "--".
                    if (hrws.size() != 0) {
                        hrRealWave.addData2(oy, hrinum);
                        if (!isDrawHeartView) {
                            tvHr.setText("--");
                            tvRr.setText("--");
                        }
                    } else {
                        float xinlv = hrVal == 0 ? 2048 : oy;
                        String tyzt = tvStatus.getText().toString().trim();
                        if (tyzt.equals("体动")) {
                            xinlv = 2048;
                        }
                        if (sthr.equals("--")) {
                            xinlv = 2048;
                        }
                        hrRealWave.addData2(xinlv, hrinum);
                    }
                    // The first point of a page removes removecount points from the other list;
                    // later points remove one each.
                    if (hrRealWave.mValues.size() > 0) {
                        if (hrinum == 1) {
                            for (int i = 0; i < removecount; i++) {
                                hrRealWave.mValues.remove(0);
                                hrRealWave.postInvalidate();
                            }
                        } else {
                            hrRealWave.mValues.remove(0);
                            hrRealWave.postInvalidate();
                        }
                    }
                } else {
                    if (hrws.size() != 0) {
                        hrRealWave.addData(oy, hrinum);
                        if (!isDrawHeartView) {
                            tvHr.setText("--");
                            tvRr.setText("--");
                        }
                    } else {
                        float xinlv2 = hrVal == 0 ? 2048 : oy;
                        String tyzt = tvStatus.getText().toString().trim();
                        if (tyzt.equals("体动")) {
                            xinlv2 = 2048;
                        }
                        if (sthr.equals("--")) {
                            xinlv2 = 2048;
                        }
                        hrRealWave.addData(xinlv2, hrinum);
                    }

                    if (hrRealWave.mValues2.size() > 0) {
                        if (hrinum == 1) {
                            for (int i = 0; i < removecount; i++) {
                                hrRealWave.mValues2.remove(0);
                                hrRealWave.postInvalidate();
                            }
                        } else {
                            hrRealWave.mValues2.remove(0);
                            hrRealWave.postInvalidate();
                        }
                    }
                }
            }

            if (rrinum >= ifwidth) {
                rrinum = 0;
                if (ishuxi) {
                    ishuxi = false;
                } else {
                    ishuxi = true;
                }
            }
            // Example with ifwidth 180: 360 messages fill one breath page. isFirstPage is true for
            // rrinum 0.5, 1.0 and 1.5, so the first three messages of a page remove three points
            // each.
            rrinum = rrinum + 0.5f;
            boolean isFirstPage = rrinum < 2;//表示屏幕开始走第一页了
            if (ishuxi) {
                rrRealWave.addData2(uy, rrinum);
                if (sleepData != null) {
                    if (rrRealWave.mValues.size() > 0) {
                        if (isFirstPage) {
                            for (int i = 0; i < removecount; i++) {
                                rrRealWave.mValues.remove(0);
                                rrRealWave.postInvalidate();
                            }
                        } else {
                            if (rrRealWave.mValues.size() > 0) {
                                rrRealWave.mValues.remove(0);
                            }
                        }
                    }
                } else {
                    if (isFirstPage) {
                        for (int i = 0; i < removecount; i++) {
                            rrRealWave.mValues.remove(0);
                            rrRealWave.postInvalidate();
                        }
                    } else {

                        if (rrRealWave.mValues.size() > 0) {
                            rrRealWave.mValues.remove(0);
                        }
                        rrRealWave.postInvalidate();

                    }
                }
            } else {
                rrRealWave.addData(uy, rrinum);
                if (sleepData != null) {
                    if (rrRealWave.mValues2.size() > 0) {
                        if (isFirstPage) {
                            for (int i = 0; i < removecount; i++) {
                                rrRealWave.mValues2.remove(0);
                                rrRealWave.postInvalidate();
                            }
                        } else {
                            if (rrRealWave.mValues2.size() > 0) {
                                rrRealWave.mValues2.remove(0);
                            }
                        }
                    }
                } else {
                    if (rrRealWave.mValues2.size() > 0) {
                        if (isFirstPage) {
                            for (int i = 0; i < removecount; i++) {
                                rrRealWave.mValues2.remove(0);
                                rrRealWave.postInvalidate();
                            }
                        } else {
                            if (rrRealWave.mValues2.size() > 0) {
                                rrRealWave.mValues2.remove(0);
                            }
                            rrRealWave.postInvalidate();
                        }
                    }
                }
            }
        }
    };
    private float lastF = 0;
    /**
     * Last heart and breathing rates accepted by DrawWaveThread's simulated mode. They are 0 when
     * the value was outside 1-254, which mhHandler draws as a flat trace.
     */
    private int hrVal = 0;
    private int rrVal = 0;
    private float t = 0;
    float tempWa = 0;


    /**
     * Opens the socket on a new thread, reusing the client object once created. The result arrives
     * through socketListener, where a successful connection sends the registration packet.
     */
    private void startConnectServer() {
        socketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sClient == null) {
                    sClient = new SClient(UIUtils.getContext(), socketListener);
                }
                sClient.open();
            }
        });
        socketThread.start();//连接上socket，未必能够接收到信息
    }

    /**
     * Sends the subscription packet after a connection; the current user counts as shared when
     * their uid appears in the shared-user list. With a known device id, the packet names the
     * device and an empty uid. Otherwise it names the uid, suffixed with "-" and the guardian id
     * for a shared user: uid "u1" with guardian "g9" gives "u1-g9". Send failures and exceptions
     * are only logged.
     */
    private void registerServer() {
        List<User> guardians;
        User currentuser;
        guardians = MApplication.getGuardian().getSharedUsers();
        currentuser = MApplication.getCurrentUser();
        if (MainActivity.device.trim().length() != 0 || currentuser != null) {
            shareduser = false;
            if (guardians != null && currentuser != null) {
                Iterator<User> iterator = guardians.iterator();
                while (iterator.hasNext()) {
                    User next = iterator.next();
                    if (next.getUid().equals(currentuser.getUid())) {//当前用户在共享列表中，就是共享用户
                        shareduser = true;
                        break;
                    }
                }
            }

            try {
                {
                    String uid = "";
                    String device = "";
                    // With an empty device id, the outer test can only have passed through
                    // currentuser being non-null.
                    if (MainActivity.device.length() == 0) {
                        if (shareduser) {
                            uid = currentuser.getUid() + "-" + MApplication.getGuardian().getGuardian_id();
                        } else {
                            uid = currentuser.getUid();
                        }
                    } else {
                        device = MainActivity.device;
                    }
                    Packet packet = new Packet(uid, "", device, System.currentTimeMillis() + "");
                    MyPrint.print("sendrealtimedata..." + uid + "..." + device + "///" + packet.toJson());
                    if (sClient.sendBytes(packet.toJson().getBytes())) {
                        MyPrint.print("sendrealtimedata...suc");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets everything fed by the socket: both wave frames and sample lists, the shared frame and
     * socketData. It then closes the client and interrupts and forgets the socket thread. The
     * NO_NETWORK message only blanks the two numbers.
     */
    private void closeGetRealTimeData() {
        hrData1 = null;
        rrws.clear();
        hrws.clear();
        synchronized (mDrawData) { mDrawData.clear(); }
        SleepUnpack.clearData();
        mHandler.sendEmptyMessage(REFRESH_UI_NO_NETWORK);
        socketData = "";
        sleepData = null;
        if (sClient != null) {
            sClient.close();
        }
        if (socketThread != null) {
            if(socketThread != null) {
                try {
                    socketThread.interrupt();
                }catch (Exception e){}
                stopThread = 1;
               socketThread = null;
            }
        }
        MyPrint.print("SleepUnpack......断开");
    }

    /**
     * Callbacks from SClient that arrive off the main thread; view changes are moved there with
     * runOnUiThread or posted through mHandler.
     */
    private ISocketResponse socketListener = new ISocketResponse() {

        @Override
        public void onSocketResponse(String txt) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The "error" text means the link broke. Values are blanked and cleared, and
                    // while the network is up one reconnect is scheduled 6 s later unless one is
                    // already pending.
                    if ("error".equals(txt)) {
                        MyPrint.print("SleepUnpack......断开");
                        isSuccess = true;
                        tvHr.setText("--");
                        tvRr.setText("--");
                        socketData = "";
                        if (mData != null) {
                            mData.clear();
                        }
                        SleepUnpack.clearData();
                        if (!mHandler.hasMessages(REFRESH_UI_SIMPLE_STATUS) && isNetWorkWorking) {
                            mHandler.sendEmptyMessageDelayed(REFRESH_UI_SIMPLE_STATUS, 6 * 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onConnectSuccess() {//连接并发送消息
            MyPrint.print("time" + "........." + "连接成功");
            registerServer();
        }

        // Shows the timeout text when the client reports it no longer needs a connection. While
        // the network is up, it schedules a single reconnect 6 s later.
        @Override
        public void onConnectFail() {
            if (sClient != null) {
                if (!sClient.isNeedConn()) {
                    mHandler.sendEmptyMessage(REFRESH_UI_NO_DEVICE);
                }
            }
            if (isNetWorkWorking) {
                if (!mHandler.hasMessages(REFRESH_UI_SIMPLE_STATUS)) {
                    mHandler.sendEmptyMessageDelayed(REFRESH_UI_SIMPLE_STATUS, 6 * 1000);
                }
            }
        }

        // Classifies each server packet on the main thread. A three-byte packet is a control code
        // in its last byte. A packet whose hex text has "01" or "02" in its first five characters
        // is a binary vital-signs frame for jieData. Anything else is parsed as JSON with a "code"
        // field and passed to dealDeviceData. Bluetooth devices ignore socket data entirely, and
        // any other packet cancels the pending reconnect.
        @Override
        public void onSocketResponse(byte[] data) {               // 接收到服务器返回的消息
            MyPrint.print("time" + "........." + "有数据");
            if (isblechoose) {
                return;//是蓝牙设备
            }
            if (mHandler.hasMessages(REFRESH_UI_SIMPLE_STATUS)) {
                mHandler.removeMessages(REFRESH_UI_SIMPLE_STATUS);
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    isFirst = false;
                    // Any packet resets the silence counter used by freshTimeTask and
                    // RefreshHandler.
                    if (data != null) {
                        netWorkNotDataCnt = 0;
                    }
                    MyPrint.print("SleepUnpack......" + MyUtil.replaceBlank(MyUtil.ByteArrayToHex(data).toString()) + "........" + (MyUtil.ByteArrayToHex(data).toString()).length() + "..." + data.length);
                    socketData = MyUtil.ByteArrayToHex(data).toString();
                    if (isconfig) {
                        String replace = MyUtil.replaceBlank(socketData);
                        String type = replace.length() >= 4 ? replace.substring(2, 4) : "";
                        if (type.equals("02")) {//收到配置信息
                            BroadCastUtils.sendBroadCast("configSuccess");
                        }
                    }
                    adata = data;
                    byte[] byte23;
                // Example: a packet {x, y, 5} gives byte23[0] = 5 and the no-relation status.
                // Codes outside 5-8 change nothing beyond clearing sleepData and the wave flag.
                if(data.length == 3){
                    mIsDrawWave = false;

                    sleepData = null;
                    byte23 = Arrays.copyOfRange(data, 2, data.length);
                    switch (byte23[0]) {
                        case 5:
                            mHandler.sendEmptyMessage(REFRESH_UI_NO_RELATE);
                            break;
                        case 6:
                            MyPrint.print("netWorkNotDataCnt......。。。" + isblechoose);
                                mHandler.sendEmptyMessage(6);
                            break;
                        case 7:
                            mHandler.sendEmptyMessage(REFRESH_UI_DEVICE);
                            break;
                        case 8:
                            //变成单独监护人
                            noShare();
                            break;
                    }
                }else if(socketData.length() > 5&&(socketData.substring(0, 5).contains("01")||socketData.substring(0, 5).contains("02"))) {
                    // For a binary frame, the JSON wave state is dropped and a new frame object
                    // receives the decoded values.
                    MyPrint.print("SleepUnpack///");
                    isWifiData = false;
                    hrData1 = null;
                    sleepData = new SleepData();
                    isSuccess = true;
                        jieData(data);
                }else{
                        Log.e("2019/04/22","shenmedongxi");
                        // JSON branch: a parse failure leaves code empty, so the packet goes
                        // through the full Gson parse; if that also fails, the packet is dropped.
                        isWifiData = true;
                        String s = new String(adata);
                        MyPrint.print("SleepUnpack!!!" + s);
                        Gson json = new Gson();
                        String code = "";
                        try {
                            JSONObject jsonobj = new JSONObject(s);
                            code = (String) jsonobj.get("code");
                            MyPrint.print("integer////code..." + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Codes of three or more characters starting with "1" are status-only
                        // replies, so only the code is kept. Other codes carry interval or wave
                        // data and are mapped whole.
                        if(code.length () > 2 && code.substring(0,1).equals("1")){
                            newDeviceBeanData cebData = new newDeviceBeanData();
                            cebData.setCode(code);
                            dealDeviceData(cebData);

                        }else {
                            try {
                                newDeviceBeanData deviceBeanData = json.fromJson(s, newDeviceBeanData.class);
                                MyPrint.print("integer////" + code);
                                dealDeviceData(deviceBeanData);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Dispatches a JSON reply by its code. "001" and "002" are heart and breath intervals, "003"
     * and "004" are heart and breath wave frames, and "100" to "103" are status codes that reset
     * the wave state. Unknown codes are ignored. A missing code makes the switch on null throw
     * NullPointerException, which only the Gson branch's catch absorbs.
     */
    private void dealDeviceData(newDeviceBeanData deviceBeanData){
        String code = deviceBeanData.getCode();
        switch (code) {
            case "001"://心跳间隔
                MyPrint.print("integer////..." + integer);
                dealHartBetween(deviceBeanData);
                break;
            case "002"://呼吸间隔
                dealBreathBetween(deviceBeanData);
                break;

            case "100":
                hrData1 = null;
                rrws.clear();
                hrws.clear();
                synchronized (mDrawData) { mDrawData.clear(); }
                mHandler.sendEmptyMessage(REFRESH_UI_NO_RELATE);
                break;
            case "101":
                hrData1 = null;
                rrws.clear();
                hrws.clear();
                synchronized (mDrawData) { mDrawData.clear(); }
                mHandler.sendEmptyMessage(6);
                break;
            // Unlike "103", this case leaves mDrawData as it is.
            case "102"://没有设备
                hrData1 = null;
                rrws.clear();
                hrws.clear();
                tvStatus.setText(UIUtils.getString(R.string.myprint_no_device));
                mWifiState.setImageResource(R.drawable.ic_signal1);
                break;
            case "103"://没有设备
                hrData1 = null;
                rrws.clear();
                hrws.clear();
                synchronized (mDrawData) { mDrawData.clear(); }
                tvStatus.setText(UIUtils.getString(R.string.myprint_no_device));
                mWifiState.setImageResource(R.drawable.ic_signal1);
                break;
            case "003"://心跳波形
                dealHrDraw(deviceBeanData);
                break;
            case "004"://呼吸波形
                dealRrDraw(deviceBeanData);
                break;
        }
    }

    /**
     * Previous and latest JSON wave frames. Drawing always uses the previous one (hrData1,
     * rrData1) while the latest is held for refilling, so the traces run one frame behind. A null
     * hrData1 also disables JSON drawing in DrawWaveThread.
     */
    private newDeviceBeanData hrData1, hrData2;
    private newDeviceBeanData rrData1, rrData2;

    /**
     * Shifts the frame pair before addRrWs runs, so the background task processes the frame that
     * just became rrData1; rrws then holds only the newest samples.
     */
    private void dealRrDraw(newDeviceBeanData deviceBeanData) {
        rrData1 = rrData2;
        rrData2 = deviceBeanData;
        addRrWs();
        List<Integer> ws = deviceBeanData.getData().getWs();
        rrws.clear();
        for (int w : ws) {
            rrws.add(Float.parseFloat(w + ""));
        }
    }

    /**
     * Counts consecutive addRrWs calls made while mDrawrrData held more than 200 points.
     */
    int temprrCount = 0;
    /**
     * Runs on a pool thread under mDrawrrData's lock and turns the previous breath frame into
     * drawable points. It down-samples the frame with getWsList and interpolates ten points per
     * step. A backlog above 200 points skips the frame; on the third such call in a row, the
     * backlog is cleared and refilled, and the count starts over.
     */
    private void addRrWs() {
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                synchronized (mDrawrrData) {
                if (rrData1 != null) {
                    List<Integer> ws1 = rrData1.getData().getWs();
                    List<Integer> wsList = getWsList(ws1, 10);
                    temprrCount++;
                    if(temprrCount >= 3) {
                        mDrawrrData.clear();
                    }
                    MyPrint.print("wsList///" + wsList.size()+"...."+mDrawrrData.size());
                    if(mDrawrrData.size()<=200) {
                        temprrCount = 0;
                        tempRrData.clear();
                        for (int w : wsList) {
                            tempRrData.add(Float.parseFloat(w + ""));
                            MyPrint.print("mDrawrrData???" + w);
                        }
                        try {
                            getAddPointData(tempRrData);
                        } catch (Exception e) {
                        }
                        tempRrNum = mDrawrrData.size();
                        tempRrSize = mDrawrrData.size();
                    }
                }
                }
            }
        });
    }

    int tempListNum = 0;
    int tempListNum1 = 0;
    int tempListNum2 = 0;
    /**
     * Keeps about waveS points of a frame, prefixed with the last three points returned by the
     * previous call so interpolation joins frames without a gap. Example: 50 points with waveS 10
     * give a step of 5, indices 0, 5, ..., 45 and a 13-entry list. 25 points give a step of 2, so
     * 13 points are picked plus the three carried ones. The first call prefixes three zeros.
     */
    private List<Integer> getWsList(List<Integer> datas, int waveS) {//按间隔抽取波形点，减少点数
        int dataSize = datas.size();
        // A frame of waveS points or fewer is returned unchanged, without the carried prefix.
        if (waveS >= dataSize) {
            return datas;
        }
        int temp = dataSize / waveS;
        List<Integer> list = new ArrayList<>();
        list.add(tempListNum2);
        list.add(tempListNum1);
        list.add(tempListNum);
        for (int i = 0; i < dataSize; i++) {
            if (i % temp == 0) {
                list.add(datas.get(i));
            }
        }
        // Saves the last three points for the next call.
        if (list.size() > 4) {
            tempListNum = list.get(list.size() - 1);
            tempListNum1 = list.get(list.size() - 2);
            tempListNum2 = list.get(list.size() - 3);
        }
        return list;
    }

    /**
     * Catmull-Rom interpolation of tempmData into mData. Each window of four points yields six
     * values from the second point toward the third, at t = 0, 1/6, ..., 5/6, then slides by one.
     * Example: five raw points give two windows and twelve values, and three points remain for the
     * next batch. With fewer than four points nothing happens.
     */
    private void getPointData() {
        while (tempmData.size() >= 4) {
            Float y1 = tempmData.get(0);
            Float y2 = tempmData.get(1);
            Float y3 = tempmData.get(2);
            Float y4 = tempmData.get(3);
            float t = 0;
            for (int i = 0; i < 6; i++) {

                // At t = 0 this reduces to y2, and at t = 1 it would reach y3, so each window
                // covers the interval between its middle points.
                float y = (float) (0.5 * ((y2 * 2 + (y3 - y1) * t) + (2 * y1 - 5 * y2 + 4 * y3 - y4) * Math.pow(t, 2) + (3 * y2 - y1 - 3 * y3 + y4) * Math.pow(t, 3)));
                t += 0.16666667f;
                mData.add(y);
            }
            // The loop condition keeps at least four points here, so the removal always happens.
            if (tempmData.size() != 1)
                tempmData.remove(0);
        }
    }

    /**
     * Same Catmull-Rom interpolation as getPointData, with ten steps of 0.1 per window, appending
     * to mDrawrrData. A window holding a null is skipped but still slides, and the last three
     * points stay in array. Example: the 13 points from getWsList give ten windows, or 100
     * drawable points.
     */
    private void getAddPointData(ArrayList<Float> array) {
        MyPrint.Log("mDrawrrData///", "..............................");

        while (array.size() >= 4) {
            Float y1 = array.get(0);
            Float y2 = array.get(1);
            Float y3 = array.get(2);
            Float y4 = array.get(3);
            if (y1 != null && y2 != null && y3 != null && y4 != null) {
                float t = 0;
                for (int i = 0; i < 10; i++) {

                    float y = (float) (0.5 * ((y2 * 2 + (y3 - y1) * t) + (2 * y1 - 5 * y2 + 4 * y3 - y4) * Math.pow(t, 2) + (3 * y2 - y1 - 3 * y3 + y4) * Math.pow(t, 3)));
                    t += 0.1f;
                    mDrawrrData.add(y);

                }
            }
                // Sliding outside the null check keeps the loop from stalling on a null.
                array.remove(0);
            }
    }

    /**
     * Shifts the frame pair and lets addHrWs load the frame that became hrData1. hrws collects
     * every sample until a reset and is only used to tell whether wave data has arrived.
     */
    private void dealHrDraw(newDeviceBeanData deviceBeanData) {
        hrData1 = hrData2;
        hrData2 = deviceBeanData;
        addHrWs();
        for (int w : deviceBeanData.getData().getWs()) {
            hrws.add(Float.parseFloat(w + ""));
        }
    }

    /**
     * Status text and full signal icon for normal monitoring.
     */
    private void jianhuStatus() {
        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_working));
        mWifiState.setImageResource(R.drawable.ic_sign05);
    }


    private int tempx = 0;

    /**
     * Interval frames are handled on the pool because the work only schedules delayed main-thread
     * updates.
     */
    private void dealBreathBetween(newDeviceBeanData deviceBeanData) {
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                betweenRr(deviceBeanData);
            }
        });
    }

    private void dealHartBetween(newDeviceBeanData deviceBeanData) {
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                MyPrint.print("integer////......." + integer);
                between(deviceBeanData, tvHr);
            }
        });
    }

    /**
     * Spreads one interval frame over four seconds, showing each interval at its own delay so the
     * heart rate changes smoothly. The rate is 60000 divided by the interval in milliseconds. The
     * frame's state s chooses the texts: 0 away, 1 normal, 2 movement (greyed, value kept), 4 no
     * change, 5 abnormal, and 7 and 8 show the heart rate with the no-breath word.
     */
    private void between(newDeviceBeanData deviceBeanData, TextView tv) {
        List<Integer> ts = deviceBeanData.getData().getTs();
        long inthis = 0;
        for (int i = 0; i < ts.size(); i++) {
            integer = ts.get(i);
            final int value = integer;
            MyPrint.print("integer////" + integer);
            // Example: four intervals get delays of 1000, 2000, 3000 and 4000 ms; three get 1333,
            // 2666 and 3999 ms because of integer division.
            inthis = inthis + 4000 / ts.size();
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv.setTextColor(UIUtils.getColor(R.color.baise));
                    tvRr.setTextColor(UIUtils.getColor(R.color.baise));
                    int s = deviceBeanData.getData().getS();
                    if (s == 0) {//代表离开
                        tvStatus.setText(UIUtils.getString(R.string.realtimefragment_outworking));
                        isDrawHeartView = false;
                        isDrawBreathView = false;
                        mWifiState.setImageResource(R.drawable.ic_sign05);
                        tv.setText("--");
                        tvRr.setText("--");
                    } else if (s == 1) {
                        isDrawHeartView = true;
                        isDrawBreathView = true;
                        // Example: an interval of 750 ms shows 60000 / 750 = 80; 0 shows "--"
                        // instead of dividing by zero.
                        tv.setText(value == 0 ? "--" : (60000 / value) + "");
                        jianhuStatus();
                    } else if (s == 2) {//体动不改变心跳值,但状态会变
                        tvStatus.setText(UIUtils.getString(R.string.expandablelistadapter_move));
                        isDrawHeartView = true;
                        isDrawBreathView = true;
                        tv.setTextColor(UIUtils.getColor(R.color.textcolorhint));
                        tvRr.setTextColor(UIUtils.getColor(R.color.textcolorhint));
                        mWifiState.setImageResource(R.drawable.ic_sign05);
                    } else if (s == 4) {
                    } else if (s == 5) {//异常
                        tv.setText("--");
                        tvStatus.setText(UIUtils.getString(R.string.simplestatisfragment_abnormal));
                        isDrawHeartView = true;
                        isDrawBreathView = true;
                        mWifiState.setImageResource(R.drawable.ic_sign05);
                    }
                    else if (s == 7) {
                        isDrawHeartView = true;
                        isDrawBreathView = true;
                        tv.setText(value == 0 ? "--" : (60000 / value) + "");
                        tvRr.setText(UIUtils.getString(R.string.rrstop_like));
                        mWifiState.setImageResource(R.drawable.ic_sign05);
                        tvStatus.setText(R.string.realtimefragment_working);
                    } else if (s == 8) {
                        isDrawHeartView = true;
                        isDrawBreathView = true;
                        tv.setText(value == 0 ? "--" : (60000 / value) + "");
                        tvRr.setText(UIUtils.getString(R.string.rrstop_like));
                        mWifiState.setImageResource(R.drawable.ic_sign05);
                        tvStatus.setText(R.string.realtimefragment_working);
                    }
                }
            }, inthis);
        }
    }

    /**
     * Breathing counterpart of between: spreads the intervals over four seconds and shows 60000 /
     * interval, so 4000 ms shows 15. An interval of 0 in state 1 shows the no-breath word at the
     * smaller size. States 0, 5 and 7 show "--", and other states leave the text as it is.
     */
    private void betweenRr(newDeviceBeanData deviceBeanData) {
        List<Integer> ts = deviceBeanData.getData().getTs();
        long inthis = 0;
        for (int i = 0; i < ts.size(); i++) {
            integerrr = ts.get(i);
            final int value = integerrr;
            inthis = inthis + 4000 / ts.size();
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvRr.setTextSize(24);
                    int s = deviceBeanData.getData().getS();
                    if (s == 0) {//代表离开
                        tvRr.setText("--");
                    }
                    else if (s == 1) {
                        tvRr.setText(value == 0 ? UIUtils.getString(R.string.rrstop_like) : "" + (60000 / value));
                        tvRr.setTextSize(value == 0 ? ChineseTvSpSize : 24);
                    } else if (s == 2) {
                        UIUtils.getMainThreadHandler().removeCallbacks(this);
                    } else if (s == 5) {//异常
                        tvRr.setText("--");
                    }
                    else if (s == 7) {
                        tvRr.setText("--");
                    }
                }
            }, inthis);
        }
    }

    /**
     * Decodes a binary vital-signs frame into sleepData. Byte 1 gives the layout: 1 puts the flag
     * byte at index 3, any other value at 4. Each flag bit says whether a value byte keeps its top
     * bit (raw, signed) or is masked to 7 bits: bit 0 heart rate (byte 5), 1 breathing rate (6), 2
     * heart index (7), 4 status (9) and 5 signal (10). Type-2 frames also carry a six-byte device
     * time checked by compareTime; other frames are shown at once.
     */
    private void jieData(byte[] bytes) {
        // Frames shorter than 10 bytes, or type-2 frames without all timestamp bytes up to index
        // 16, are dropped.
        if (bytes.length < 10 || (bytes[1] == 2 && bytes.length < 17)) {
            return;
        }
        int index = bytes[1] == 1 ? 3 : 4;
        int rxCsq = (bytes[index] & 0xff);
        // Example: with flag bit 0 clear, byte 5 = 0xC8 gives 0xC8 & 0x7F = 72; with the bit set,
        // 0x48 gives 72 directly.
        sleepData.setHr((rxCsq & (1 << (0))) > 0 ? (bytes[5]) : (bytes[5] & 0x7F));
        sleepData.setHr(sleepData.getHr() == 255 ? 0 : sleepData.getHr());

        sleepData.setRr((rxCsq & (1 << (1))) > 0 ? (bytes[6]) : (bytes[6] & 0x7F));
        int rxSingal = ((rxCsq & (1 << (4))) > 0 ? (bytes[9]) : (bytes[9] & 0x7F));
        // Example: a status byte of 0x1B (binary 011011) gives status 0x1B & 7 = 3 and event
        // (0x18) >> 3 = 3.
        sleepData.setStatus(rxSingal & 7);
        sleepData.setEvent((rxSingal & 0x38) >> 3);
        int tempMidval = ((rxCsq & (1 << (2))) > 0 ? (bytes[7]) : (bytes[7] & 0x7F));
        sleepData.setHrIndex(tempMidval >> 3);
        // Type-1 frames have no signal byte and get a fixed 15.
        sleepData.setCsq(bytes[1] == 2 ? ((rxCsq & (1 << (5))) > 0 ? (bytes[10]) : (bytes[10] & 0x7F)) : 15);
        String yymmdd = "";
        // Builds the device time as two digits per byte, each masked to 7 bits and zero-padded:
        // bytes 1, 2, 3, 4, 5, 6 give 010203040506.
        if (bytes[1] == 2) {
            for (int i = 0; i < 6; i++) {
                if ((bytes[11 + i] & 0x7F) == 0) {
                    yymmdd = yymmdd + "00";
                } else if ((bytes[11 + i] & 0x7F) < 10) {
                    yymmdd = yymmdd + "0" + (bytes[11 + i] & 0x7F);
                } else {
                    yymmdd = yymmdd + (bytes[11 + i] & 0x7F);
                }
            }

            // Leading zeros vanish in the number, which does not matter because compareTime only
            // tests whether the difference is zero.
            Long currentTime = Long.valueOf(yymmdd);
            if (0 == lastTime) {//表示首次接收数据
                Date d1 = new Date();
                System.out.println(d1);
                SimpleDateFormat format1 = new SimpleDateFormat("yyMMddHHmmss");
                lastTime = Long.valueOf(format1.format(d1));
                compareTime(lastTime, currentTime, bytes, isFirst);
            } else {
                compareTime(lastTime, currentTime, bytes, isFirst);
            }
            lastTime = currentTime;
        } else {
            // Frames other than type 2 are shown at once; only 35- or 36-byte frames turn wave
            // drawing on.
            RefreshHandler.sendEmptyMessage(0);
            if (bytes.length == 35 || bytes.length == 36) {
                mIsDrawWave = true;
            } else {
                mIsDrawWave = false;
            }
        }

    }

    /*
     *比较两个时间的大小
     *lastTime：上次的时间
     *currentData：本次的时间
     *bytes：接收到的数据
     * isfirst：是否是第一次连接
     */
    private void compareTime(Long lastTime, Long currentData, byte[] bytes, boolean isFirst) {
            // Decides how a type-2 frame is shown. On the first frame the device-state message is
            // shown and wave drawing starts. Later, the same device time as the previous frame
            // shows the device-state message instead of values. A new time renders the frame and
            // enables drawing only for 35- or 36-byte frames.
            System.out.println("SleepUnpack......lastTime:..." + lastTime+"...currentTime:..."+currentData);
                if (isFirst) {//第一次的缓存数据处理，也能流畅绘制
                    mHandler.sendEmptyMessage(REFRESH_UI_DEVICE);
                    mIsDrawWave = true;
                } else {
                    long data = currentData - lastTime;
                    if (data == 0) {
                        //is time equal
                        mHandler.sendEmptyMessage(REFRESH_UI_DEVICE);
                    } else {
                        RefreshHandler.sendEmptyMessage(0);
                        if (bytes.length == 35 || bytes.length == 36) {
                            mIsDrawWave = true;
                        } else {
                            mIsDrawWave = false;
                        }
                    }
                }
    }

    /**
     * Produces all chart points, looping until mDrawable is cleared. Each pass computes a heart
     * value oy and a breath value uy, in units scaled by 2 and 3. They come from either the
     * simulated-wave source (synthesised heart beats, interpolated breath samples) or the filtered
     * buffers, and JSON wave frames override them when present. The pair is divided back, clamped
     * to 0-4096, posted to mhHandler, and followed by a 20 ms sleep.
     */
    class DrawWaveThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (mDrawable) {
                long drawTime = (new Date()).getTime();
                float oy = 0;
                float uy = 0;
                float[] obj = new float[4];   //oy 代表心跳，uy代表呼吸
                if (SleepUnpack.bluetoothWaveType == SleepUnpack.WAVE_TYPE_SIMULATE) {//模拟
                    SleepData frame = sleepData; // read once: a switch sets the field to null meanwhile
                    if (frame == null) {
                        // Out-of-range rates become 0, which mhHandler draws as a flat trace when
                        // no JSON samples exist.
                        if (SleepUnpack.realHr > 0 && SleepUnpack.realHr < 255)
                            hrVal = SleepUnpack.realHr;
                        else
                            hrVal = 0;
                        if (SleepUnpack.realRr > 0 && SleepUnpack.realRr < 255)
                            rrVal = SleepUnpack.realRr;
                        else
                            rrVal = 0;
                        //心跳是画波形，呼吸是实时点
                        for (int i = 0; i < 2; i++)
                            oy += SleepUnpack.protocalC.GetBcgSimhrWave(hrVal, SleepUnpack.signalState, SleepUnpack.hrIndex, 0);
                    } else {
                        if (frame.getHr() > 0 && frame.getHr() < 255)
                            hrVal = frame.getHr();
                        else
                            hrVal = 0;
                        // Two generator calls per pass are summed, and the sum is halved at the
                        // end with oy / 2.
                        for (int i = 0; i < 2; i++) {
                            if (sleepData != null) {
                                oy += SleepUnpack.protocalC.GetBcgSimhrWave(hrVal, frame.getStatus(), frame.getHrIndex(), 0);

                            }
                        }
                    }
                    // && binds tighter than ||, so this is true when socketData is longer than 5
                    // characters and characters 3-5 read "01" or "02". The last raw packet is then
                    // decoded again through unData to extract wave bytes.
                    if (socketData.length() > 5 &&socketData.substring(3, 5).equals("01")|| socketData.length() > 5 &&socketData.substring(3, 5).equals("02")) {
                        if (sleepData == null) {
                            sleepData = new SleepData();
                        }
                        isSuccess = true;
                        if (adata != null) {
                            if (adata.length > 3)
                                unData(adata);
                        }
                    } else {
                        if (socketData.length() >= 8) {
                            if (socketData.substring(6, 8).equals("12")) {
                                unPackRr(socketData);
                            }
                        }
                    }
                    // On the binary path, one interpolated breath sample is consumed per pass.
                    // Example: a sample of 10 gives uy = 10 * 16 / 2 * 3 + 2048 = 2288, drawn as
                    // 2288 / 3 ≈ 763. Without samples uy is 6144, drawn at 2048, and a frame with
                    // no breathing rate draws 0. In JSON mode the same 6144 is used unless
                    // overridden below.
                    if (!isWifiData) {
                        if (mData.size() >= 1) {
                            SleepData rrFrame = sleepData;
                            if (rrFrame != null && rrFrame.getRr() > 0) {
                                int m = 2 * 8;

                                uy = (mData.get(0) * m / 2) * 3 + 2048;
                                if (mData.size() != 0)
                                    mData.remove(0);
                            } else {
                                uy = 0;
                            }
                        } else {
                            uy = 2048 * 3;
                        }
                    } else {
                        uy = 2048 * 3;
                    }
                } else if (SleepUnpack.bluetoothWaveType == SleepUnpack.WAVE_TYPE_FILTER) {//滤波波形
                    // Each buffer yields two values per pass, which are averaged.
                    SleepUnpack.getBluetoothData(0);
                    obj[0] = (SleepUnpack.hrWaveBuf.get() + SleepUnpack.hrWaveBuf.get()) / 2;
                    obj[1] = (SleepUnpack.rrWaveBuf.get() + SleepUnpack.rrWaveBuf.get()) / 2;
                }
                // JSON heart path, under the list's lock. When fewer than two points remain, the
                // newest frame's samples and times are appended, then getHrWave(2) takes the next
                // point. With the heart view disabled, 4096 is used and draws as 2048. Without
                // JSON frames, the list is emptied on each pass.
                synchronized (mDrawData) {
                if (hrData1 != null && isWifiData) {//判断时间间隔数组里点的数量
                    if (isDrawHeartView) {
                        if (mDrawData.size() < 2) {
                            if (hrData2 != null) {
                                List<Integer> ws = hrData2.getData().getWs();
                                List<Integer> ts = hrData2.getData().getTs();
                                for (int w : ws) {
                                    mDrawData.add(Float.parseFloat(w + ""));
                                }
                                for (int b : ts) {
                                    tempHrData.add(Float.parseFloat(b + ""));
                                }
                            }
                        }
                        oy = getHrWave(2);
                    } else {
                        oy = 4096;
                    }
                } else {
                    mDrawData.clear();
                }
                }
                // JSON breath path, run only when both heart and breath frames exist. When 100 or
                // fewer points remain, it refills from the newest frame through getWsList and
                // getAddPointData, then getRrWave(3) takes the next point. 6144 draws as a flat
                // 2048.
                synchronized (mDrawrrData) {
                if (rrData1 != null && isWifiData) {//判断时间间隔数组里点的数量
                    if (hrData1 != null) {
                        if (isDrawBreathView) {
                            Log.e("2019/04/18", "画曲线");
                            if (mDrawrrData.size() <= 100) {
                                if (rrData2 != null) {
                                    List<Integer> ws1 = rrData2.getData().getWs();
                                    List<Integer> wsList = getWsList(ws1, 10);
                                    for (int b : wsList) {
                                        tempRrData.add(Float.parseFloat(b + ""));
                                    }
                                    try {
                                        getAddPointData(tempRrData);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            uy = getRrWave(3);
                        } else {
                            Log.e("2019/04/18", "画直线");
                            uy = 6144;
                        }
                    }
                } else {
                    mDrawrrData.clear();
                }
                }
                // Dividing by 3 and 2 undoes the multipliers passed to getRrWave and getHrWave;
                // the clamp keeps both values on the charts' 0-4096 scale.
                obj[1] = uy / 3;//波形不是整个画面
                obj[0] = oy / 2;
                if (obj[0] > 4096) {
                    obj[0] = 4096;
                } else if (obj[0] < 0) {
                    obj[0] = 0;
                }
                if (obj[1] > 4096) {
                    obj[1] = 4096;
                } else if (obj[1] < 0) {
                    obj[1] = 0;
                }
                // A new obj array is made on each pass, so mhHandler never sees it change after
                // posting.
                Message msg = mhHandler.obtainMessage(1, obj);
                msg.sendToTarget();
                tempWa = obj[1];
                try {
                    Thread.sleep(Math.abs(20));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same header decoding as jieData, into a local copy of sleepData, followed by wave
     * extraction. Type-1 frames keep the heart wave flag byte at 13 and the breath flag byte at
     * 21; other frames keep them at 20 and 27. offset shifts both the flag bit and the sample
     * position by one for type 1. Up to six heart and six breath samples are appended to tempmData
     * and interpolated, but only while mData holds four points or fewer, so no backlog builds.
     */
    private void unData(byte[] bs) {
        // Needs at least 10 bytes, and 11 for type-2 frames, whose signal byte is at index 10.
        if (bs.length < 10 || (bs[1] == 2 && bs.length < 11)) {
            return;
        }
        int index = bs[1] == 1 ? 3 : 4;
        int heartNum = bs[1] == 1 ? 13 : 20;
        int rr = bs[1] == 1 ? 21 : 27;
        int rxCsq = (bs[index] & 0xff);
        int offset = bs[1] == 1 ? 1 : 0;
        // Read once because other threads set the field to null; the method returns if no frame
        // exists.
        SleepData frame = sleepData;
        if (frame == null) {
            return;
        }
        frame.setHr((rxCsq & (1 << (0))) > 0 ? (bs[5]) : (bs[5] & 0x7F));
        frame.setHr(frame.getHr() == 255 ? 0 : frame.getHr());
        frame.setRr((rxCsq & (1 << (1))) > 0 ? (bs[6]) : (bs[6] & 0x7F));

        int rxSingal = ((rxCsq & (1 << (4))) > 0 ? (bs[9]) : (bs[9] & 0x7F));// 睡眠状态
        frame.setStatus(rxSingal & 7);

        frame.setEvent((rxSingal & 0x38) >> 3);
        int tempMidval = ((rxCsq & (1 << (2))) > 0 ? (bs[7]) : (bs[7] & 0x7F));
        frame.setHrIndex(tempMidval >> 3);
        frame.setCsq(bs[1] == 2 ? ((rxCsq & (1 << (5))) > 0 ? (bs[10]) : (bs[10] & 0x7F)) : 15);
        //其它数据
        if (bs.length > rr) {
            if (mData.size() <= 4) {
                int heartData = bs[heartNum] & 0xff;
                int rrData = bs[rr] & 0xff;
                int temp = 0;
                // A seed 0 fills the start of the interpolation window.
                if (tempmData.size() == 0) {
                    tempmData.add(0f);
                }
                for (int i = 0; i < 12; i++) {
                    if (i < 6) {
                        // Example for a type-1 frame: sample 0 uses bit 1 of the flag byte at 13
                        // and reads byte 13 + 0 + 1 + 1 = 15. Samples past the end of the frame
                        // are skipped.
                        if (heartNum + i + offset + 1 < bs.length) {
                            temp = (heartData >> (i + offset)) & 0x01;
                            int ceshi = (temp > 0 ? (bs[heartNum + i + offset + 1]) : (bs[heartNum + i + offset + 1] & 0x7F)) & 0xff;
                            tempmData.add((float) ceshi);
                            MyPrint.print("lastF///" + tempmData);
                        }
                    } else {
                        if (rr + i - 6 + offset + 1 < bs.length) {
                            temp = (rrData >> (i - 6 + offset)) & 0x01;
                            int ceshi = (temp > 0 ? (bs[rr + i - 6 + offset + 1]) : (bs[rr + i - 6 + offset + 1] & 0x7F)) & 0xff;
                            tempmData.add((float) ceshi);
                            MyPrint.print("lastF///" + tempmData);
                        }
                    }
                    // Interpolates after each sample, so every full four-point window becomes six
                    // mData values right away.
                    getPointData();
                }
            }
        }
    }

    /**
     * Reacts to socket code 8: blanks the values, re-chooses the current user (which broadcasts
     * "ChooseUser" and switches device) and shows a notice.
     */
    private void noShare() {
        Log.e("2019/04/23","noShare");
        tvHr.setText("--");
        tvRr.setText("--");
        refreshRealTimeData();
        showMessage();
        socketData = "";
    }

    /**
     * One popup window is created and then reused. While it shows, the activity is dimmed to 0.5,
     * and dismissing it restores full opacity; a call while it is already showing does nothing.
     */
    private void showMessage() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.noshare_message_ui, null);
        if (pw == null) {
            pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
        }
        if (!pw.isShowing()) {
            pw.setFocusable(true);
            pw.setOutsideTouchable(false);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setAnimationStyle(R.style.myanimation);
            pw.showAtLocation(view, Gravity.CENTER, 30, 30);
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MyUtils.setBackgroundAlpha(1f, getActivity());
                }
            });
            MyUtils.setBackgroundAlpha(0.5f, getActivity());
            view.findViewById(R.id.noshow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
        }
    }

    private int tempRrNum = 0;
    private int tempHrNum = 0;
    /**
     * Size of mDrawData after the last addHrWs; getHrWave uses timestamp-based steps only when it
     * is 2 or more.
     */
    int tempHrSize = 0;
    int tempRrSize = 0;

    /**
     * Pops one interpolated breath point and maps it to (2048 + 2 * y) * beishu; an empty list or
     * a null point gives the centre value. Example: y = 100 with beishu 3 gives 6744, drawn as
     * 2248.
     */
    private float getRrWave(int beishu) {
        float uy;
        if (mDrawrrData.size() >= 1) {
            if (mDrawrrData.get(0) != null) {
                uy = (2048 + 2 * mDrawrrData.get(0)) * beishu;
                mDrawrrData.remove(0);
            } else {
                uy = 2048 * beishu;
            }
        } else {
            uy = 2048 * beishu;
        }
        return uy;
    }

    /**
     * Takes the next heart value by easing between the first two points of mDrawData with a cubic
     * Bezier whose control points equal the end points (y1, y1, y2, y2). The result maps to (2048
     * + 4 * value) * beishu. temphrtime is the progress between the two points and resets when the
     * first point changes; at 1, the first point and its time are dropped. Fewer than two points
     * give the centre value.
     */
    private float getHrWave(int beishu) {
        float oy;
        if (mDrawData.size() >= 2) {
            if (mDrawData.get(0) != null) {
                if (temphrdata != mDrawData.get(0)) {
                    temphrdata = mDrawData.get(0);
                    temphrtime = 0;
                }
            }
            // Example: y1 = 10 and y2 = 20 at progress 0.5 give 1.25 + 3.75 + 7.5 + 2.5 = 15, so
            // oy = (2048 + 60) * 2 = 4216, drawn as 2108.
            Float y1 = mDrawData.get(0);
            Float y2 = mDrawData.get(1);
            if (y1 == null) {
                y1 = 0f;
            }
            if (y2 == null) {
                y2 = 0f;
            }
            Float hrtimeshouxi = 0f;
            Float hrtimeweixi = 0f;
            if (tempHrData.size() >= 4) {
                hrtimeshouxi = tempHrData.get(0);
                hrtimeweixi = tempHrData.get(1);
            }
            //(1-u)^3*P0 + 3u(1-u)^2*P1 + 3u^2(1-u)*P2 + u^3*P3
            oy = 2048 + ((y1 * ((1 - temphrtime) * (1 - temphrtime) * (1 - temphrtime)) + y1 *3 * temphrtime * ((1 - temphrtime) * (1 - temphrtime)) + y2 * 3 * (temphrtime * temphrtime) * (1 - temphrtime) + y2 * (temphrtime * temphrtime * temphrtime)) * 4);
            oy = oy * beishu;
            // The step is 1 over the time gap of the first two samples when at least four times
            // are held, the frame had two or more points and the times increase; otherwise each
            // point takes two passes. Example: times 100 and 120 give 0.05, so twenty passes,
            // about 400 ms at the 20 ms loop.
            if (tempHrSize != 0&&tempHrSize != 1&&hrtimeweixi > hrtimeshouxi) {
                temphrtime = temphrtime + 1f / (hrtimeweixi - hrtimeshouxi);
            } else {
                temphrtime = temphrtime + 0.5f;
            }
            MyPrint.print("temphrtime..." + (hrtimeweixi - hrtimeshouxi) + "...." + temphrtime);
            if (temphrtime >= 1) {
                temphrtime = 0;
                // The last point is kept so the easing always has a start value.
                if (mDrawData.size() != 1) {
                    if (mDrawData.size() != 0) {
                        mDrawData.remove(0);
                        if (tempHrData.size() != 0)
                            tempHrData.remove(0);
                    }
                }
            }
        } else {
            oy = 2048 * beishu;
        }
        return oy;
    }

    List<PointF> mDrawPoint = new ArrayList<>();

    int position = 0;//实时值的累计值

    /**
     * Runs on a pool thread under mDrawData's lock and replaces the heart points and their times
     * with those of the previous frame; it is skipped while hrData1 is null.
     */
    private void addHrWs() {
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                synchronized (mDrawData) {
                if (hrData1 != null) {
                    List<Integer> ws1 = hrData1.getData().getWs();
                    List<Integer> ts1 = hrData1.getData().getTs();
                    mDrawData.clear();
                    tempHrData.clear();
                    for (int w : ws1) {
                        mDrawData.add(Float.parseFloat(w + ""));
                    }
                    tempHrNum = mDrawData.size();
                    for (int b : ts1) {
                        tempHrData.add(Float.parseFloat(b + ""));
                    }
                    tempHrSize = mDrawData.size();
                }
                }
            }
        });
    }

    /**
     * Working lists for the curve helpers below; insertPoint appends to midHry and midMidHry.
     */
    private List<Float> midHry = new ArrayList<>();//中间层
    private List<Float> midMidHry = new ArrayList<>();//中间层
    private List<PointF> midHrPoints = new ArrayList<>();//中间节点
    private List<PointF> midMidHrPoints = new ArrayList<>();//中间节点
    private List<Float> mControlHry = new ArrayList<>();//控制点
    List<PointF> mPoints = new ArrayList<>();

    private void setDrawData(List<Integer> ws, List<Integer> ts) {
        insertPoint(ws, ts);
        for (int k = 0; k < ws.size(); k++) {
            temphrtime = 0;
            if (k > 1) {
                Integer hr1 = ws.get(k);
                Integer hr2 = ws.get(k - 1);
                int divide = ts.get(k) - ts.get(k - 1);
                int v = divide / 10;
                if (k == 1) {
                    for (int i = 0; i < v; i++) {
                        //  (1-u)^2*P0 + 2u(1-u)*P1 + u^2*P2
                        float data = hr2 * (1 - temphrtime) * (1 - temphrtime) + 2 * temphrtime * (1 - temphrtime) * mControlHrPoints.get(k - 1).y + temphrtime * temphrtime * hr1;
                        temphrtime = temphrtime + 1 / (v);
                        mDrawData.add(data);
                    }
                } else {
                    // 常规点
                    if (k < ws.size() - 2) {
                        for (int i = 0; i < v; i++) {
                            float data = hr2 * (1 - temphrtime) * (1 - temphrtime) * (1 - temphrtime) + mControlHrPoints.get(2 * k - 1).y * 3 * temphrtime * (1 - temphrtime) * (1 - temphrtime) * (1 - temphrtime) + 3 * mControlHrPoints.get(2 * k).y * temphrtime * temphrtime * temphrtime * (1 - temphrtime) + hr1 * (temphrtime * temphrtime * temphrtime);
                            temphrtime = temphrtime + 1 / (v);
                            mDrawData.add(data);
                        }
                    }
                }
            }
        }
    }

    //相邻两点之间线性插点
    private void fillDrawData(List<Integer> ws, List<Integer> ts) {
        // Linear fill between consecutive samples. A gap of ts milliseconds gets ts / 10 points,
        // stepping by the integer difference divided by that count. Example: 100 to 130 over 50 ms
        // gives 5 points: 100, 106, 112, 118, 124. Gaps under 20 ms add nothing. Entries are
        // removed from the caller's lists until one remains.
        insertPoint(ws, ts);
        while (ws.size() > 1) {
            int hr1 = ws.get(0);
            int hr2 = ws.get(1);
            Integer divide = ts.get(1) - ts.get(0);
            int v = divide / 10;
            if (v > 1) {
                int dis = Math.abs(hr2 - hr1);
                int temp = dis / v;
                for (int i = 0; i < v; i++) {
                    if (hr1 < hr2) {
                        mDrawData.add(Float.parseFloat((hr1 + temp * i) + ""));
                    } else {
                        mDrawData.add(Float.parseFloat((hr1 - temp * i) + ""));
                    }
                }
            }
            ws.remove(0);
            ts.remove(0);
        }
        MyPrint.print("mDrawData..." + mDrawData.toString());
    }

    // 绘制曲线
    private void insertPoint(List<Integer> integers, List<Integer> ts) {
        // Computes the midpoints of neighbouring samples, then the midpoints of those, and derives
        // control values from them. Example with empty working lists: 10, 20 and 40 give midpoints
        // 15 and 30, whose midpoint is 22.5.
        midHrPoints.clear();//保存贝塞尔曲线的一阶锚点
        midMidHrPoints.clear();//保存贝塞尔的二阶锚点
        for (int i = 0; i < integers.size(); i++) {
            if (i >= 1) {
                //求 n 个节点连接线中点
                float x = (integers.get(i - 1).floatValue() + integers.get(i).floatValue()) / 2.0f;
                midHry.add(x);
            }
        }

        for (int i = 0; i < midHry.size(); i++) {
            if (i >= 1) {
                //求 n 个节点连接线中点
                float x = (midHry.get(i - 1) + midHry.get(i)) / 2.0f;
                midMidHry.add(x);
            }
        }
        initControlPoints(integers, midHry, midMidHry);
    }

    private List<PointF> mControlHrPoints = new ArrayList<>();


    /**
     * For each inner point, shifts its two neighbouring midpoints so that their midpoint lands on
     * the point, giving two control values. Example: point 20 with midpoints 15 and 30 (midpoint
     * 22.5) gives 20 - 22.5 + 15 = 12.5 and 20 - 22.5 + 30 = 27.5. End points get none, so n
     * points yield 2 * (n - 2) values.
     */
    private void initControlPoints(List<Integer> hrscale, List<Float> midhry, List<Float> midmidhry) {
        // 求控制点坐标
        mControlHry.clear();
        for (int i = 0; i < hrscale.size(); i++) {
            if (i != 0 && i != hrscale.size() - 1) {
                float x1 = hrscale.get(i) - midmidhry.get(i - 1) + midhry.get(i - 1);
                float y2 = hrscale.get(i) - midmidhry.get(i - 1) + midhry.get(i);
                mControlHry.add(x1);
                mControlHry.add(y2);
            }
        }
    }

    /**
     * Quadratic Bezier point between p0 and p1 with control cp; at t = 0.5 it is 0.25 p0 + 0.5 cp
     * + 0.25 p1.
     */
    private PointF getBezierPoint(PointF p0, PointF p1, PointF cp, float t) {
        PointF point = new PointF();
        point.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * cp.x + t * t * p1.x;
        point.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * cp.y + t * t * p1.y;
        return point;
    }

    /**
     * Started by the connectivity receiver on each connection. It posts a reconnect and stops at
     * once when no client exists yet or the client reports it needs a connection. Otherwise it
     * closes the client, drops the socket thread, posts a reconnect and checks again 2.5 s later,
     * until isConnectNet is cleared.
     */
    private class ConnectNet implements Runnable {
        @Override
        public void run() {
            while (isConnectNet) {
                if (sClient != null) {
                    if (sClient.isNeedConn()) {
                       mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                        break;
                    } else {
                        sClient.close();
                        if (socketThread != null) {
                            stopThread = 1;
                            socketThread = null;
                        }
                        mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                    }
                }else{
                    mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                    break;
                }
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Decodes a Bluetooth vital-signs notification from its hex text into sleepData and renders
     * it. Integer 4 is the heart rate, 5 the breathing rate and 9 the signal. Hex characters 12 to
     * 17, one digit each, are the heart, breath, signal and movement indexes, then the event and
     * the status. Integers 10 to 15 are the device time and are only logged. Frames shorter than
     * 16 integers or 18 characters, or arriving before sleepData exists, are ignored.
     */
    private void unPackHr(String string) {
        if (string.length() != 0 && sleepData != null) {
            int[] ss = Utils.hexStringToInt(string);
            if (ss == null || ss.length < 16 || string.length() < 18) {
                return;
            }
            sleepData.setHr(ss[4]);
            sleepData.setRr(ss[5]);
            String a= string.substring(12, 13);
            String b= string.substring(13, 14);
            String c= string.substring(14, 15);
            String d= string.substring(15, 16);

            String e= string.substring(16, 17);
            String f= string.substring(17, 18);

            sleepData.setHrIndex(MyUtils.get16ByteStringTo10(a));
            sleepData.setRrIndex(MyUtils.get16ByteStringTo10(b));
            sleepData.setSignalIndex(MyUtils.get16ByteStringTo10(c));
            sleepData.setMoveIndex(MyUtils.get16ByteStringTo10(d));
            sleepData.setEvent(MyUtils.get16ByteStringTo10(e));
            sleepData.setStatus(MyUtils.get16ByteStringTo10(f));
            sleepData.setCsq(ss[9]);
            RefreshHandler.sendEmptyMessage(0);
            MyPrint.print("sleepData...." + string + "..." + ss[10] + "年" + ss[11] + "月" + ss[12] + "日" + ss[13] + "时" + ss[14] + "分" + ss[15] + "秒");
            MyPrint.print("sleepData...." + sleepData.toString());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String dd = simpleDateFormat.format(System.currentTimeMillis());
            String[] split = dd.split(" ");
            String date = ss[10] + "-" + ss[11] + "-" + ss[12];
            String time = ss[13] + ":" + ss[14] + ":" + ss[15];
            if(!date.equals(split[0])){
                split[0].split("-");
            }
            MyPrint.print("dateStr..." + dd + "..." + split[0] + "----" + split[1]);
        }
    }

    /**
     * Breath wave notification: from integer 4 on, pairs of bytes form a big-endian 16-bit value
     * shifted right by 4. Example: 0x12 and 0x34 give 0x1234 >> 4 = 0x123 = 291. The loop stops
     * while three bytes remain, so with ten integers only pairs 4-5 and 6-7 are read. The samples
     * are then interpolated into mData.
     */
    private void unPackRr(String string) {//呼吸波形帧：每个点两个字节
        int[] ss = Utils.hexStringToInt(string);
        if (ss == null || ss.length < 8) {
            return;
        }
        for (int i = 4; i + 3 < ss.length; i += 2) {
            tempmData.add((float) (((ss[i] << 8) | ss[i + 1]) >> 4));
        }
        getPointData();
    }

    /**
     * Chooses the signal icon. Frames whose hex text reads "01" at characters 3-5 get the full
     * icon; otherwise the signal level picks one of five icons, for example 15 gives ic_sign04.
     * Callers check sleepData for null before calling.
     */
    private void csqState() {
        if (socketData.length() >= 5 && socketData.substring(3, 5).equals("01")) {
            mWifiState.setImageResource(R.drawable.ic_sign05);
        } else {
            int csq = sleepData.getCsq();
            if (csq <= 5) {
                mWifiState.setImageResource(R.drawable.ic_sign01);
            } else if (csq <= 8) {
                mWifiState.setImageResource(R.drawable.ic_sign02);
            } else if (csq <= 11) {
                mWifiState.setImageResource(R.drawable.ic_sign03);
            } else if (csq <= 16) {
                mWifiState.setImageResource(R.drawable.ic_sign04);
            } else {
                mWifiState.setImageResource(R.drawable.ic_sign05);
            }
        }
        mWifiState.setVisibility(View.VISIBLE);
    }

    /**
     * Pending messages would touch views that no longer exist, so both handlers are cleared when
     * the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);//关闭时清除消息
        noNetHandler.removeCallbacksAndMessages(null);//关闭时清除消息
    }

    /**
     * Handles a change of user or device. Both branches reset the permission state, read the
     * device type and Bluetooth name, and switch paths. Type "5" starts Bluetooth; any other type
     * closes Bluetooth if a client exists, posts a socket reconnect and shows the loading
     * animation. For "ChooseDevice", the values come from the intent extras and the device id from
     * MainActivity.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ChooseUser")) {
                UIUtils.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tvRr.setTextColor(UIUtils.getColor(R.color.baise));
                        tvHr.setTextColor(UIUtils.getColor(R.color.baise));
                    }
                });
                User currentUser = MApplication.getCurrentUser();
                device_type = "" + currentUser.getDevice_type();
                blueName = currentUser.getBluetooth_name();
                permissionBlue = 1;

                if(("" + device_type).equals("5")){
                    BleDevice();
                    isblechoose = true;//true为蓝牙
                } else {
                    if (mClient != null) {
                        mClient.closeBluetooth();
                    }   isblechoose = false;
                    MyPrint.print("devicetype..." + "false");
                    mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);
                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_get_data));
                    mWifiState.setImageResource(R.drawable.loadanimation);
                    AnimationDrawable m1 = (AnimationDrawable)mWifiState.getDrawable();
                    m1.start();
                }

            } else if (action.equals("ChooseDevice")) {
                permissionBlue = 1;
                device_mac = MainActivity.device;
                blueName = intent.getStringExtra("devicename");
                device_type = intent.getStringExtra("device_type");
                if (device_type.equals("5")) {
                    isblechoose = true;
                    BleDevice();//执行设备改变的广播
                } else {
                    if (mClient != null) {
                        mClient.closeBluetooth();
                    }  isblechoose = false;
                    mHandler.sendEmptyMessage(REFRESH_UI_SIMPLE_STATUS);

                    tvStatus.setText(UIUtils.getString(R.string.realtimefragment_get_data));

                    mWifiState.setImageResource(R.drawable.loadanimation);
                    AnimationDrawable m1 = (AnimationDrawable)mWifiState.getDrawable();
                    m1.start();
                }
            } else if (action.equals("connsuccess")) {
            }
        }
    }

    class PopUser {
        private String name;
        private String uid;
        private String avatar;
    }

    /**
     * Callback contract passed to NetConnectionChangeReceiver; registerNetworkChangedReceiver
     * implements both methods.
     */
    public interface NetWorkListener {
        void onConnected();

        void onDisconnected();
    }

}
