/*
 * Provisions a device onto the phone's current 2.4 GHz Wi-Fi. The user confirms the SSID and
 * enters a password, then the SSID and password are broadcast through the Realtek SCLibrary while
 * a progress dialog runs. Tapping next can also open an SClient socket on its own thread and
 * register the device MAC; a reply frame whose second byte is 1 or 2 counts as success. The SSID
 * check and the broadcast run on pool threads and report back through mHandler (what 0 timeout, 1
 * success, 2 failure, 3 reconnect) and through MsgHandler, which is installed as SCLib's message
 * handler. Flags such as TimesupFlag_cfg, Is_back and ConfigureAPProFlag are written on one thread
 * and read by the worker loops to end them.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.view.SuperActivity;
import com.realtek.simpleconfiglib.SCLibrary;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.IbreezeeActivityManager;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.Packet;
import com.garsatix.ibreezee.net.SClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.ConfigurationDevice;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.FileOps;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.SCCtlOps;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.WLANAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * onCreate prepares SCLib and the device slots, initView binds the views and reads the mac, tag
 * and jump extras, and onStart fills in the SSID and the saved password before the user taps next.
 */
public class EasyConfigActivity extends SuperActivity {
    private EditText mWifiPwd;//wifi密码
    private TextView mWifiName;//wifi名称
    private ImageView mWifiChakan;
    private TextView netStatus;
    private Button mNext;//下一步
    //标题
    private LinearLayout anLlBack;
    private TextView antvback;
    private TextView antvRight;
    private TextView tv_title;
    private ImageView inIvRight;
    //搜索当前wifi
    private ImageView mWifiSearch;

    //跳过配置
    private Button jump;
    private Boolean jumpVisible;

    private static final String defaultPINcode = "";

    /**
     * Total time in milliseconds that SCLib is told to keep sending the profile, through
     * ProfileSendTimeMillis; 60000 ms is 60 s.
     */
    private static final int configTimeout = 60000;
    /**
     * Number of DeviceInfo slots created in onCreate.
     */
    private static final int deviceNumber = 32;

    /**
     * Caller tag from the "tag" extra; "guideview" and "moreactivity" select where success and
     * failure lead. It is compared with equals in several places, so callers must supply it.
     */
    private String mTag;

    private ConfigurationDevice.DeviceInfo[] configuredDevices;
    /**
     * Progress-bar ticks; incremented in runnables posted to the UI thread and checked by
     * backgroundThread, which reports failure at 99.
     */
    private int progressCount = 0;//进度条

    private SClient sClient;
    private Thread socketThread;


    /**
     * Hex text of the most recent frame received from SClient.
     */
    private String socketData = "";//socket数据

    /**
     * socket服务监听
     */
    private ISocketResponse socketListener = new ISocketResponse() {
        @Override
        public void onSocketResponse(String txt) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("error".equals(txt)) {
                        MyPrint.print("SleepUnpack......" + "断开");

                    }
                }
            });
        }

        @Override
        public void onConnectSuccess() {
            registerServer();
        }

        @Override
        public void onConnectFail() {
            // What 3 runs startConnectServer, which closes this client and builds a fresh one.
            if (sClient != null && !sClient.isNeedConn()) {
                //重新连接
                mHandler.sendEmptyMessage(3);
            }
        }


        @Override
        public void onSocketResponse(byte[] data) {
            // Any queued what-0 message, the timeout toast and socket shutdown, is discarded once
            // a frame arrives.
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        MyPrint.print("SleepUnpack......" + MyUtil.ByteArrayToHex(data).toString() + "........" + MyUtil.ByteArrayToHex(data).toString().length() + "..." + data.length);
                        socketData = MyUtil.ByteArrayToHex(data).toString();
                        // Frames shorter than 3 bytes are logged and stored but not interpreted.
                        // copyOfRange(data, 1, 2) yields a one-element array, so headF[0] is
                        // data[1]. For example, the frame 0xAA 0x02 0x00 has status 2 and counts
                        // as success.
                        if (data.length >= 3) {
                            byte[] headF = Arrays.copyOfRange(data, 1, 2);//帧头

                            switch (headF[0]) {
                                case 1:
                                case 2:
                                    //配置成功
                                    mHandler.sendEmptyMessage(1);

                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            });
        }
    };


    /**
     * 注册socket服务
     */
    private void registerServer() {
        try {
            // The device MAC from the "mac" extra and the current time in milliseconds, as text,
            // are wrapped in a Packet and sent as its JSON bytes. If sendBytes returns false, only
            // the success log line is skipped.
            Packet mPacket = new Packet("", "", devicemac, System.currentTimeMillis() + "");
            MyPrint.print("sendrealtimedata..." + devicemac);
            if (sClient.sendBytes(mPacket.toJson().getBytes())) {
                MyPrint.print("sendrealtimedata...suc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper, the main thread. Workers post here to reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timeout path, posted by the next-button task when the connected SSID does not
                // match the entered name. It toasts and tears down the socket, and it leaves the
                // dialogs as they are.
                case 0:
                    MyPrint.toast(EasyConfigActivity.this, getString(R.string.config_outtime));
                    //设备连接超时
                    if (sClient != null) {
                        sClient.cancel();
                        sClient.close();
                    }
                    if (socketThread != null) {
                        socketThread.interrupt();
                    }
                    break;
                case 1://配置成功
                    // The broadcast, the socket and the progress thread are all stopped and the
                    // dialog dismissed before the result is shown.
                    ConfigureAPProFlag = false;
                    if (sClient != null) {
                        sClient.cancel();
                        sClient.close();
                    }
                    if (socketThread != null) {
                        socketThread.interrupt();
                    }
                    if (SCLib != null) {
                        SCLib.rtk_sc_stop();
                    }
                    if (backgroundThread != null) {
                        backgroundThread.interrupt();
                    }
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                    // The guide flow shows no dialog. The next guide screen opens with the device
                    // id, MAC and name taken from GuideView1's static fields, and this activity
                    // stays open.
                    if (mTag.equals("guideview")) {
                        Intent mIntent = new Intent(EasyConfigActivity.this, GuideView3.class);
                        mIntent.putExtra("device_id", GuideView1.device_id);
                        mIntent.putExtra("mac", GuideView1.mac);
                        mIntent.putExtra("blueName", GuideView1.blueName);
                        startActivity(mIntent);
                        break;
                    }
                    showStatusDialog("success");
                    break;
                // Failure path, posted by the progress thread at tick 99. Callers tagged
                // "moreactivity" get a yes/no question about the device light; all others get the
                // failure dialog with its AP-mode link.
                case 2:
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                    if (sClient != null) {
                        sClient.cancel();
                        sClient.close();
                    }
                    if (socketThread != null) {
                        socketThread.interrupt();
                    }
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                    if (!mTag.equals("moreactivity")) {
                        showStatusDialog("failure");
                    } else {
                        showAskDialog();
                    }

                    break;
                case 3://重新连接服务
                    startConnectServer();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 重新连接服务
     */
    private void startConnectServer() {
        // SClient is created and opened on its own thread, not the UI thread. It is opened only
        // when it reports that a connection is needed. A client from an earlier tap is closed
        // first.
        socketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sClient != null) {
                    sClient.cancel();
                    sClient.close();
                }
                sClient = new SClient(UIUtils.getContext(), socketListener);

                if (sClient.isNeedConn()) {
                    sClient.open();
                }
            }
        });
        socketThread.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiAdmin = new WLANAPI(this);
        // SCLib and fileOps are field initializers, so they already exist here even though they
        // are declared further down.
        SCLib.rtk_sc_init();

        // Messages that SCLib raises during configuration go to MsgHandler. This is set here,
        // before any broadcast can begin.
        SCLib.TreadMsgHandler = new MsgHandler();
        SCLib.WifiInit(this);
        // The phone's Wi-Fi MAC string becomes the FileOps key.
        fileOps.SetKey(SCLib.WifiGetMacStr());

        // Clears the static credentials shared with Configure_action so an earlier screen's SSID
        // and password are not reused. Configure_action returns at once while ConnectedSSID is
        // null.
        SCCtlOps.ConnectedSSID = null;
        SCCtlOps.ConnectedPasswd = null;
        SCCtlOps.rtk_sc_control_reset();

        // Fills all 32 slots with blank entries: alive flag 1, empty strings, no image, not
        // connected.
        configuredDevices = new ConfigurationDevice.DeviceInfo[deviceNumber];

        for (int i = 0; i < deviceNumber; i++) {
            configuredDevices[i] = new ConfigurationDevice.DeviceInfo();
            configuredDevices[i].setaliveFlag(1);
            configuredDevices[i].setName("");
            configuredDevices[i].setIP("");
            configuredDevices[i].setmacAdrress("");
            configuredDevices[i].setimg(null);
            configuredDevices[i].setconnectedflag(false);
        }
    }

    private FileOps fileOps = new FileOps();

    @Override
    public void initView() {
        setContentView(R.layout.activity_easyconfig);
        Intent intent = getIntent();
        // devicemac may be null, in which case the next button skips the socket connection.
        devicemac = intent.getStringExtra("mac");
        mTag = intent.getStringExtra("tag");

        mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mWifiName = (TextView) findViewById(R.id.et_wifi_name);
        mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);
        netStatus = (TextView) findViewById(R.id.net_status);
        mNext = (Button) findViewById(R.id.wifi_next);
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        antvback = (TextView) findViewById(R.id.anTvBack);
        antvRight = (TextView) findViewById(R.id.anTvRight);
        tv_title = (TextView) findViewById(R.id.anTvTitle);
        inIvRight = (ImageView) findViewById(R.id.anIvRight);
        mWifiSearch = (ImageView) findViewById(R.id.iv_wifi_search);
        jump = (Button) findViewById(R.id.jump);

        // The skip button appears only when the caller passes jump=true.
        jumpVisible = getIntent().getBooleanExtra("jump", false);
        if (jumpVisible != null && jumpVisible) {
            jump.setVisibility(View.VISIBLE);
        }
        antvRight.setText("");
        tv_title.setVisibility(View.INVISIBLE);
        inIvRight.setImageResource(R.drawable.deviceconfig_msg_detail);
        antvback.setText(getResources().getText(R.string.device_list));

        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from the system Wi-Fi settings
        // refreshes the SSID, the band check and the saved password.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String ssid = connectionInfo.getSSID();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // Finds the scan entry for the connected access point by BSSID, and by SSID with its
            // first and last characters removed (the quotes Android puts around a UTF-8 SSID). If
            // no entry matches, the next button keeps its current state.
            for (ScanResult scanResult : scanResults) {

                if (scanResult.BSSID.equalsIgnoreCase(connectionInfo.getBSSID()) && scanResult.SSID.equalsIgnoreCase(connectionInfo.getSSID().substring(1, (connectionInfo.getSSID().length() - 1)))) {
                    // Integer division picks the band. A frequency of 2437 MHz gives 1, which
                    // enables next. A frequency of 5180 MHz gives 2, so 5 GHz networks disable
                    // next and show the band tip.
                    if (scanResult.frequency / 2400 == 1) {
                        mNext.setEnabled(true);
                        netStatus.setText("");
                    } else {
                        mNext.setEnabled(false);
                        netStatus.setTextColor(Color.RED);
                        netStatus.setText(UIUtils.getString(R.string.net_frequency_tip));
                        netStatus.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            // Drops everything up to the first quote and the final character, so "\"home\"" is
            // shown as home. An unquoted name is shown unchanged.
            int indexOf = ssid.indexOf('\"');
            if (indexOf >= 0) {
                ssid = ssid.substring(indexOf + 1, ssid.length() - 1);
            }
            mWifiName.setText(ssid);
        } else {
            netStatus.setTextColor(Color.RED);
            netStatus.setText(UIUtils.getString(R.string.net_error_tip));
            netStatus.setVisibility(View.VISIBLE);
        }

        // connect_action stores passwords per network in a SharedPreferences file named after the
        // SSID, under key "psk". A network with nothing saved gets an empty password.
        SharedPreferences preferences = getSharedPreferences(mWifiName.getText().toString(), MODE_PRIVATE);
        String password = preferences.getString("psk", "");
        mWifiPwd.setText(password);
        Editable wifiPwdText = mWifiPwd.getText();
        // Puts the cursor after the last character of the filled-in password.
        Selection.setSelection(mWifiPwd.getText(), wifiPwdText.length());
    }

    private void initEvent() {
        inIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EasyConfigActivity.this, HelpActivity.class));
            }
        });
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the guide flow, skipping opens MainActivity, records isfirstlogin=1 and
                // broadcasts finish_guide so the guide screens can close. In every case this
                // screen finishes.
                if (mTag.equals("guideview")) {
                    startActivity(new Intent(EasyConfigActivity.this, MainActivity.class));
                    PreferenceUtil.commitInt("isfirstlogin", 1);
                    BroadCastUtils.sendBroadCast("finish_guide");
                }
                finish();
            }
        });


        mWifiChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An input type of exactly TYPE_CLASS_TEXT means the password is visible. Each tap
                // switches between that and the password variation, then restores the cursor to
                // the end.
                if (mWifiPwd.getInputType() != (InputType.TYPE_CLASS_TEXT)) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                Editable wifiPwdText = mWifiPwd.getText();
                Selection.setSelection(mWifiPwd.getText(), wifiPwdText.length());
            }
        });

        mWifiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {//下一步 连接服务、连接wifi、进度条、跳转到show
            @Override
            public void onClick(View v) {
                // The socket connection is started first, independently of the checks below, and
                // only when a device MAC was passed in.
                if (devicemac != null) {
                    startConnectServer();
                }
                //验证wifi名称
                wifiname = mWifiName.getText().toString();
                if (wifiname.length() == 0) {
                    MyPrint.toast(mContext, getString(R.string.check_wifi_name));
                    return;
                }
                wifipwd = mWifiPwd.getText().toString();
                //验证wifi密码
                if (wifipwd.length() < 8) {
                    MyPrint.toast(mContext, getString(R.string.enter_wifi_pass));
                    return;
                }

                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // Is_back false lets the progress loop run; cancelConfig sets it back to true.
                Is_back = false;

                ConnectAPProFlag = true;
                ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // If Wi-Fi is off, it is switched on and polled every 500 ms until enabled, with a
                        // further 500 ms to settle. This waits on the worker thread before the SSID check.
                        if (!wifiManager.isWifiEnabled()) {
                            SCLib.WifiOpen();
                            do {
                                SystemClock.sleep(500);
                            }
                            while (!((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
                            SystemClock.sleep(500);
                        }
                        // A matching SSID starts configuration on the UI thread, because
                        // startToConfigure shows a dialog. A mismatch posts what 0 to mHandler,
                        // which toasts the timeout text and closes the socket.
                        if (connect_action() == true) {
                            EasyConfigActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConnectAPProFlag == true) {
                                        // With PINSet null, Configure_action takes its default-PIN
                                        // branch.
                                        PINSet = null;
                                        startToConfigure();
                                    }
                                }
                            });
                        } else {
                            if (ConnectAPProFlag == true) {
                                mHandler.sendEmptyMessage(0);
                            } else {
                                handler_pd.sendEmptyMessage(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 校验当前连接的wifi并保存密码
     */
    boolean connect_action() {
        // Called on the pool thread from the next button; wifiname and wifipwd must already hold
        // the form values. It returns false without saving anything when the phone is connected to
        // a network other than the one typed.
        mWifiAdmin = new WLANAPI(getApplicationContext());

        // Exact match against the connected SSID as WLANAPI reports it, quoted or not. On a match
        // the password is saved and published through SCCtlOps for Configure_action.
        String currentSsid = mWifiAdmin.getSSID();
        if (wifiname.equals(currentSsid) || ("\"" + wifiname + "\"").equals(currentSsid)) {
            ConnectAPProFlag = true;
            //保存wifi密码
            SharedPreferences preferences = getSharedPreferences(wifiname, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("psk", wifipwd);
            // commit() writes synchronously; this runs on the pool thread, not the UI thread.
            editor.commit();
            SCCtlOps.ConnectedSSID = wifiname;
            SCCtlOps.ConnectedPasswd = wifipwd;
            return true;
        } else {
            return false;
        }
    }

    /**
     * ConnectAPProFlag gates the start of configuration after the SSID check. ConfigureAPProFlag
     * is true while a broadcast runs and is cleared on success, on cancel and in
     * showConfiguredList.
     */
    boolean ConnectAPProFlag = false;
    boolean ConfigureAPProFlag = false;

    /**
     * Progress-bar thread started by showStatusDialog("progress"); it is interrupted on success,
     * on cancel and on destroy.
     */
    private Thread backgroundThread = null;


    /**
     * What 0 dismisses the status dialog at once.
     */
    Handler handler_pd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Performs 10 one-second sleeps, about 10 s, on the handler's own thread before
                // dismissing the dialog.
                case 1:
                    int counts = 10;
                    while (counts > 0) {


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        counts--;
                        if (counts == 0) {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    break;
                case 0:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * One full-screen status dialog, created on first use and reused. Each showStatusDialog call
     * swaps in a freshly inflated layout.
     */
    private Dialog dialog;


    /**
     * 显示状态信息对话框
     */
    protected void showStatusDialog(String status) {
        // The key listener is attached once. Any key event, including each down and up of Back,
        // calls cancelConfig, and returning false still lets the dialog handle the key.
        if (dialog == null) {
            dialog = DialogUtils.getFullScreenDialog(this, R.layout.easyconfig_dialog);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    cancelConfig();
                    return false;
                }
            });
        }

        LayoutInflater li = getLayoutInflater();
        View mview = li.inflate(R.layout.easyconfig_dialog, null);
        ImageView detail_msg = (ImageView) mview.findViewById(R.id.detail_msg);
        detail_msg.setVisibility(View.GONE);
        if ("success".equals(status)) {
            mview.findViewById(R.id.cancel).setVisibility(View.GONE);
            mview.findViewById(R.id.tv_wait).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.tv_progressbar).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.tv_ap).setVisibility(View.INVISIBLE);


            mview.findViewById(R.id.config_staus).setVisibility(View.VISIBLE);
            TextView tv_config_status = (TextView) mview.findViewById(R.id.tv_config_status);
            tv_config_status.setText(getText(R.string.config_success_tip));
            tv_config_status.setTextColor(Color.WHITE);

            mview.findViewById(R.id.tv_jump).setVisibility(View.VISIBLE);
            TextView tv_jump = (TextView) mview.findViewById(R.id.tv_jump);

            TextView time = (TextView) mview.findViewById(R.id.time);
            time.setVisibility(View.VISIBLE);

            // Countdown trace: the runnable first runs at once and shows "3s", then "2s" after 1 s
            // and "1s" after 2 s. On the run at 3 s countdownSeconds is 0, so it dismisses the
            // dialog, finishes DeviceDetailActivity through IbreezeeActivityManager and finishes
            // this screen.
            countdownSeconds = 3;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds == 0) {
                        handler.removeCallbacks(this);
                        dialog.dismiss();


                        IbreezeeActivityManager.create().finishActivity(DeviceDetailActivity.class);
                        finish();

                        return;
                    }
                    // Removing before re-posting keeps only one pending copy of the runnable.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 1000);
                    time.setText(countdownSeconds + "s");
                    countdownSeconds--;


                }
            };
            handler.post(runnable);

            tv_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping jump stops the countdown and closes both screens at once.
                    handler.removeCallbacks(runnable);
                    IbreezeeActivityManager.create().finishActivity(DeviceDetailActivity.class);

                    dialog.dismiss();
                    finish();
                }
            });
        } else if ("failure".equals(status)) {
            // The failure layout shows the help icon and the AP-mode link and hides the progress
            // and countdown views.
            detail_msg.setVisibility(View.VISIBLE);
            detail_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(EasyConfigActivity.this, HelpActivity.class));
                }
            });

            mview.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.tv_wait).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.tv_progressbar).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.tv_jump).setVisibility(View.INVISIBLE);
            mview.findViewById(R.id.time).setVisibility(View.INVISIBLE);


            mview.findViewById(R.id.config_staus).setVisibility(View.VISIBLE);
            mview.findViewById(R.id.tv_config_status).setVisibility(View.VISIBLE);
            mview.findViewById(R.id.tv_ap).setVisibility(View.VISIBLE);

            TextView tv_ap = (TextView) mview.findViewById(R.id.tv_ap);
            tv_ap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AP-mode fallback: hands the entered SSID, password, device MAC and tag to
                    // ApConfig and closes this screen.
                    startActivity(new Intent(EasyConfigActivity.this, ApConfig.class).putExtra("wifiname", wifiname).putExtra("wifipwd", wifipwd).putExtra("devicemac", devicemac).putExtra("tag", mTag));
                    dialog.dismiss();
                    finish();
                }
            });
        } else if ("progress".equals(status)) {
            TextView cancel = (TextView) mview.findViewById(R.id.cancel);
            ProgressBar mPb = (ProgressBar) mview.findViewById(R.id.progressBar);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelConfig();
                }
            });

            // Ticks the bar once every 600 ms until cancelConfig sets Is_back or the bar reaches
            // its maximum. The increment runs in a runnable posted to the UI thread, and the check
            // below follows each sleep.
            backgroundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressCount = 0;
                        //设置进度条的进度
                        while (Is_back == false && progressCount < mPb.getMax()) {
                            EasyConfigActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressCount++;
                                    //设置进度显示
                                    mPb.setProgress(progressCount);
                                }
                            });
                            Thread.sleep(600);

                            //    如果进度条走到了99，仍然没有连接到硬件，则提示用户
                            if (progressCount == 99) {
                                mHandler.sendEmptyMessage(2);
                                backgroundThread.interrupt();//关闭本线程 释放资源
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
            backgroundThread.start();//进度条的线程开始启动
        }

        // Touches outside are ignored, so the dialog closes only through its buttons, a key press
        // or a result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(mview);
        dialog.show();
    }


    private AlertDialog mDialog;

    /**
     * Seconds left on the success countdown; reset to 3 each time the success dialog is built.
     */
    private int countdownSeconds = 3;


    /**
     * Asks whether the device's light is showing. Yes closes this screen; no hands the credentials
     * to ApConfig for AP-mode setup.
     */
    private void showAskDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yy_dialog_exit, null);
        mDialog = new AlertDialog.Builder(mContext).create();

        // The update listener below applies the animation, setting the view's alpha and scale from
        // 0 to 1 over 500 ms.
        ValueAnimator duration = ObjectAnimator.ofFloat(view, "", 0f, 1.0f).setDuration(500);
        duration.start();

        duration.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });

        // The dialog is shown before its window content is replaced, so the custom view takes the
        // place of the AlertDialog layout. Clearing FLAG_ALT_FOCUSABLE_IM lets the window bring up
        // the soft keyboard.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tvContent = (TextView) view.findViewById(R.id.exit_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.ask_config_device);
        tvContent.setText(R.string.isdevicelight);

        TextView mTvYes = (TextView) view.findViewById(R.id.getup_dialog_yes);
        mTvYes.setText(UIUtils.getString(R.string.StringUseryes));
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finish();
            }
        });

        TextView mTvNo = (TextView) view.findViewById(R.id.getup_dialog_no);
        mTvNo.setText(UIUtils.getString(R.string.StringUserno));
        mTvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到ap设置页面
                startActivity(new Intent(EasyConfigActivity.this, ApConfig.class).putExtra("wifiname", wifiname).putExtra("wifipwd", wifipwd).putExtra("devicemac", devicemac).putExtra("tag", mTag));
                mDialog.dismiss();
                finish();
            }
        });
    }


    /**
     * 开始配网
     */
    public void startToConfigure() {

        // Called on the UI thread after the SSID check. It shows the progress dialog, then runs
        // Configure_action on a pool thread, because that method sleeps for up to about 53 s.
        ConfigureAPProFlag = true;
        showStatusDialog("progress");
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:1 ");
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                Configure_action();
                EasyConfigActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConfigureAPProFlag == true) {

                        }
                    }
                });


            }
        });


    }

    private void Configure_action() {
        // Needs connect_action to have published the SSID; otherwise it returns without sending.
        if (SCCtlOps.ConnectedSSID == null) {
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:4");
            return;
        }
        // Polls the phone's IP up to 100 more times with no delay between calls; zero means no
        // address yet. If it is still zero, a toast is shown and nothing is sent.
        int myip = 100, ip;
        ip = SCLib.WifiGetIpInt();
        while ((myip > 0) && (ip == 0)) {
            ip = SCLib.WifiGetIpInt();
            myip--;
        }
        if (0 == ip) {
            EasyConfigActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(EasyConfigActivity.this, UIUtils.getString(R.string.allocation_ip_tip), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:5");
            return;
        }

        SCLib.rtk_sc_reset();
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:6");
        // The null case and a non-empty PINSet both set the default PIN, while an empty PINSet
        // skips it. startToConfigure's caller sets PINSet to null before each run.
        if (PINSet == null) {
            SCLib.rtk_sc_set_default_pin(defaultPINcode);
        } else if (PINSet.length() > 0) {
            SCLib.rtk_sc_set_default_pin(defaultPINcode);
        }
        SCLib.rtk_sc_set_pin(PINSet);
        SCLib.rtk_sc_set_ssid(SCCtlOps.ConnectedSSID);

        // Open networks get no password.
        if (SCCtlOps.IsOpenNetwork == false) {
            SCLib.rtk_sc_set_password(SCCtlOps.ConnectedPasswd);
        }
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:7");

        int counts2;
        TimesupFlag_cfg = false;
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:7..." + ip);
        SCLib.rtk_sc_set_ip(ip);
        SCLib.rtk_sc_build_profile();
        // First-phase timing: send the profile for configTimeout ms, one profile every 50 ms, no
        // gap between packets, each packet once. exception_action may then change the intervals
        // for some phones and for fast links.
        SCLibrary.ProfileSendTimeMillis = configTimeout;
        SCLibrary.ProfileSendTimeIntervalMs = 50;
        SCLibrary.PacketSendTimeIntervalMs = 0;
        SCLibrary.EachPacketSendCounts = 1;
        counts2 = 0;
        exception_action();
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:8");
        SCLib.rtk_sc_start();
        // Each pass sleeps 500 ms but adds 1000, so 15000 is reached after 15 passes, about 7.5 s.
        // MsgHandler or cancelConfig can end the wait sooner by setting TimesupFlag_cfg.
        int counts = 0;
        do {
            try {
                Thread.sleep(500);
                counts += 1000;

            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        } while (!TimesupFlag_cfg && counts < 15000);
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:9");

        // If nothing has ended the run yet, the SCLibrary timing statics are slowed to one profile
        // every 200 ms with 10 ms between packets. The wait then continues while counts2 <= 90,
        // which is 91 sleeps of 500 ms, about 45.5 s, before the flag is set and SCLib is stopped.
        if (TimesupFlag_cfg == false) {
            counts2 = 0;
            SCLibrary.ProfileSendTimeIntervalMs = 200;
            SCLibrary.PacketSendTimeIntervalMs = 10;
            SCLibrary.EachPacketSendCounts = 1;
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:10");
            try {
                do {
                    Thread.sleep(500);
                    counts2 += 1;
                } while (((90 - counts2) >= 0) && !TimesupFlag_cfg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TimesupFlag_cfg = true;
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:11");
            SCLib.rtk_sc_stop();
        }
    }

    /**
     * Stops SCLib and asks it how many stations were configured. A count above zero interrupts the
     * progress thread and posts success, so backgroundThread must already have been started by the
     * progress dialog.
     */
    private void showConfiguredList() {
        int itemNum = 0;
        boolean deviceLists[];
        ShowCfgSteptwo = false;
        ConfigureAPProFlag = false;
        SCLib.rtk_sc_stop();
        {
            List list = new ArrayList();
            itemNum = SCLib.rtk_sc_get_connected_sta_num();
            MyPrint.PrintLog("yangeasyconfig", "connect AP_itemNum: " + itemNum);
            SCLib.rtk_sc_get_connected_sta_info(list);

            deviceLists = new boolean[itemNum];
            Arrays.fill(deviceLists, true);

            if (itemNum > 0) {
                backgroundThread.interrupt();//关闭进度条线程 释放资源
                mHandler.sendEmptyMessage(1);
                MyPrint.PrintLog("yangeasyconfig", "itemNum > 0" + itemNum);
            }
        }
    }


    private boolean ShowCfgSteptwo = false;

    /**
     * Sets per-phone packet intervals for some Samsung, Xiaomi and Sony models. The link-speed
     * rule runs last and overrides both intervals.
     */
    private void exception_action() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (Build.MODEL.equalsIgnoreCase("G9008")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (Build.MODEL.contains("SM-G9208")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (Build.MODEL.contains("N900")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            } else if (Build.MODEL.contains("SM-N910U")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.MODEL.equalsIgnoreCase("MI 4W")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }

        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            // indexOf > 0 requires "Xperia" to appear after the first character of the model name.
            if (Build.MODEL.indexOf("Xperia") > 0) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int curWifiSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        // getLinkSpeed is in Mbps. Above 78, for example at 150, the profile interval becomes 100
        // ms and the packet interval 15 ms, whatever the model branch chose.
        if (curWifiSpeed > 78) {
            SCLibrary.ProfileSendTimeIntervalMs = 100;
            SCLibrary.PacketSendTimeIntervalMs = 15;
        }
    }


    private WLANAPI mWifiAdmin;

    /**
     * Returns the raw SSID from WifiInfo, which Android wraps in double quotes when the name
     * decodes as UTF-8.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }


    /**
     * Strips the quotes only when the SSID arrives wrapped in them. For
     * example, "\"home\"" becomes home.
     */
    private void refreshData() {
        String ssid = getConnectWifiSsid().toString();
        String substring = ssid;
        int indexOf = ssid.indexOf('\"');
        if (indexOf >= 0) {
            substring = ssid.substring(indexOf + 1, ssid.length() - 1);
        }
        mWifiName.setText(substring);

    }

    /**
     * Reached from the progress dialog's cancel button and from any key on the status dialog; the
     * dialog exists on both paths. Is_back ends the progress loop, TimesupFlag_cfg ends both waits
     * in Configure_action, and the socket is closed.
     */
    private void cancelConfig() {
        dialog.dismiss();
        if (backgroundThread != null) {
            backgroundThread.interrupt();
        }
        Is_back = true;
        ConfigureAPProFlag = false;
        TimesupFlag_cfg = true;
        SCLib.rtk_sc_stop();
        if (sClient != null) {
            sClient.cancel();
            sClient.close();
        }
        if (socketThread != null) {
            socketThread.interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down SCLib and clears the shared credentials as in onCreate. It then stops the
        // threads, the broadcast and the socket this screen started.
        SCLib.rtk_sc_exit();
        SCCtlOps.ConnectedSSID = null;
        SCCtlOps.ConnectedPasswd = null;
        if (sClient != null) {
            sClient.cancel();
            sClient.close();
        }
        if (socketThread != null) {
            socketThread.interrupt();
        }
        if (SCLib != null) {
            SCLib.rtk_sc_stop();
        }
        if (backgroundThread != null) {
            backgroundThread.interrupt();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Set true by cancelConfig to end the progress loop; reset to false on each next tap.
     */
    boolean Is_back = false;

    /**
     * PIN handed to SCLib; startToConfigure's caller sets it to null before each run.
     */
    private String PINSet = null;//配网PIN码

    /**
     * True whenever no broadcast wait is running. Configure_action sets it false before starting;
     * MsgHandler, cancelConfig and the end of the second wait set it back to true.
     */
    private boolean TimesupFlag_cfg = true;

    /**
     * The native library from the static block below is loaded with the class, before this
     * instance field initializer runs.
     */
    private SCLibrary SCLib = new SCLibrary();
    private String wifiname;
    private String wifipwd;
    private String devicemac;

    static {
        // Loads the native simpleconfiglib once, when the class is loaded, before any SCLibrary
        // call.
        System.loadLibrary("simpleconfiglib");
    }

    /**
     * Installed as SCLib.TreadMsgHandler in onCreate, and every message is logged as a timeout.
     * What -1 only stops the broadcast. What 0 also sets TimesupFlag_cfg, which ends the wait
     * loops in Configure_action, and fetches the connected station list.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MyPrint.PrintLog("yangeasyconfig", "config timeout");

            switch (msg.what) {
                case -1:
                    SCLib.rtk_sc_stop();
                    break;
                case 0:
                    SCLib.rtk_sc_stop();
                    TimesupFlag_cfg = true;
                    //获取接入设备信息
                    List<HashMap<String, Object>> staInfo = new ArrayList<>();
                    SCLib.rtk_sc_get_connected_sta_info(staInfo);
                    if (!staInfo.isEmpty()) {
                        staInfo.get(0).get("IP").toString().equals("0.0.0.0");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
