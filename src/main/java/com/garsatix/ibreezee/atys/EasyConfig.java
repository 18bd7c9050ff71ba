/*
 * Sends the phone's current Wi-Fi name and password to nearby devices through the native Simple
 * Config library (SCLibrary). Tapping next checks the input, posts a 30 s timeout to mHandler and,
 * on a pool thread, turns Wi-Fi on if needed and uses connect_action to check that the phone is on
 * the entered SSID. On a match, startToConfigure runs Configure_action on another pool thread.
 * Configure_action waits for an IP, builds and starts the profile send, then polls TimesupFlag_cfg
 * until MsgHandler, the timeout or its own limits end it. Back on the UI thread,
 * ConfigureAPProFlag selects the success path (showConfiguredList) or the failure path. Is_back,
 * TimesupFlag_cfg and the two Pro flags are shared between the UI thread and these workers.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.view.SuperActivity;
import com.realtek.simpleconfiglib.SCLibrary;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.ConfigurationDevice;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.FileOps;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.SCCtlOps;
import com.garsatix.ibreezee.utils.WLANAPI;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EasyConfig extends SuperActivity {

    // Loads the native Simple Config library.
    static {
        System.loadLibrary("simpleconfiglib");
    }

    private static final String defaultPINcode = "";
    /**
     * Number of slots in configuredDevices. Each tap of next rebuilds all 32 and resets them to
     * empty values.
     */
    private static final int deviceNumber = 32;
    /**
     * Becomes SCLibrary.ProfileSendTimeMillis, so the library is given 120000 ms, or 2 minutes, of
     * profile sending.
     */
    private static final int configTimeout = 120000;
    private EditText mWifiPwd, mWifiName;
    private ImageView mWifiChakan;
    private Button mNext;
    private WLANAPI mWifiAdmin;
    private FileOps fileOps = new FileOps();
    /**
     * True while no send is running. Configure_action sets it false just before starting the send.
     * The UI timeout, MsgHandler case 0 and the end of each send path set it back to true, and
     * that is what ends the wait loops in Configure_action.
     */
    private boolean TimesupFlag_cfg = true;
    private SCLibrary SCLib = new SCLibrary();

    /**
     * Filled by showConfiguredList from the station list the library reports: one entry per
     * station, starting at index 0.
     */
    private ConfigurationDevice.DeviceInfo[] configuredDevices;
    /**
     * Set when the connect worker starts. The UI-thread callback checks it, so startToConfigure
     * runs at most once per connect success and then it is cleared.
     */
    boolean ConnectAPProFlag = false;
    /**
     * Set by startToConfigure and cleared by any failure step in Configure_action or by the
     * timeout. Its value after Configure_action returns decides between success and failure.
     */
    boolean ConfigureAPProFlag = false;

    private String PINSet = null;
    public CustomProgressDialog mCustomProgressDialog;

    /**
     * UI-thread handler. Case 0 is the 30 s timeout: it shows the failure text unless a send is
     * running (that worker reports failure itself), clears
     * ConfigureAPProFlag and stops sending. Because the flag is cleared, a worker that finishes
     * later takes the failure branch in startToConfigure. Case 1 is the normal completion.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.dismissLoadingDialog(mCustomProgressDialog);
                    if (!ConfigureAPProFlag) {
                        MyPrint.toast(EasyConfig.this, getString(R.string.config_fialed));
                    }
                    Is_back = true;
                    ConfigureAPProFlag = false;
                    TimesupFlag_cfg = true;
                    SCLib.rtk_sc_stop();
                    break;
                case 1:
                    mHandler.removeMessages(0);
                    ConfigureAPProFlag = false;
                    DialogUtils.dismissLoadingDialog(mCustomProgressDialog);
                    MyPrint.toast(EasyConfig.this, getString(R.string.config_succes));
                    break;
            }
        }
    };
    private TextView antvback, antvRight, tv_title;
    private LinearLayout anLlBack;
    private ImageView inIvRight;
    private ImageView iv_back;
    /**
     * Volatile because it is written on the UI thread and read in the worker's Wi-Fi polling loop.
     * Setting it to true (done by the timeout) makes that loop give up.
     */
    volatile boolean Is_back = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.easy_config);
        mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mWifiChakan = (ImageView) findViewById(R.id.iv_wifi_check);
        mNext = (Button) findViewById(R.id.wifi_next);
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        antvback = (TextView) findViewById(R.id.anTvBack);
        antvRight = (TextView) findViewById(R.id.anTvRight);
        tv_title = (TextView) findViewById(R.id.anTvTitle);
        inIvRight = (ImageView) findViewById(R.id.anIvRight);

        antvRight.setText("");

        tv_title.setText(getString(R.string.settingaty_net_config));

        inIvRight.setVisibility(View.INVISIBLE);
        antvback.setText("   ");


        MyPrint.print("click...easyConfig.........");
        initData();
        initEvent();
    }

    private String wifiname, wifipwd;

    private void initEvent() {

        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyConfig.this.finish();
            }
        });
        mWifiChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the password between plain text and masked. Any input type other than
                // plain text counts as masked, so the first tap reveals the password.
                if (mWifiPwd.getInputType() != InputType.TYPE_CLASS_TEXT) {
                    mWifiPwd
                            .setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mWifiPwd
                            .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWifiAdmin = new WLANAPI(EasyConfig.this);
                // The library is set up again on every tap, and MsgHandler is attached as its
                // message target before WifiInit, so library events reach this activity.
                SCLib.rtk_sc_init();// initial simpleConfig Library
                SCLib.TreadMsgHandler = new MsgHandler();
                SCLib.WifiInit(EasyConfig.this);
                // Keys fileOps with the phone's Wi-Fi MAC string as returned by the library.
                fileOps.SetKey(SCLib.WifiGetMacStr());
                // Clears the SSID and password left from an earlier attempt. Configure_action
                // treats a null SSID as a failure, so stale values cannot be resent.
                SCCtlOps.ConnectedSSID = null;
                SCCtlOps.ConnectedPasswd = null;
                SCCtlOps.rtk_sc_control_reset();
                configuredDevices = new ConfigurationDevice.DeviceInfo[deviceNumber];

                for (int i = 0; i < deviceNumber; i++) {
                    configuredDevices[i] = new ConfigurationDevice.DeviceInfo();
                    configuredDevices[i].setaliveFlag(0x1); // initial all device
                    // is alive flag
                    configuredDevices[i].setName("");
                    configuredDevices[i].setIP("");
                    configuredDevices[i].setmacAdrress("");
                    configuredDevices[i].setimg(null);
                    configuredDevices[i].setconnectedflag(false);
                }

                wifiname = mWifiName.getText().toString();
                // These checks run after the library setup above, so a rejected tap still leaves
                // the library initialised.
                if (wifiname.length() == 0) {
                    MyPrint.toast(mContext, getString(R.string.check_wifi_name));
                    return;
                }

                wifipwd = mWifiPwd.getText().toString();
                // Passwords shorter than 8 characters are rejected. For example, "abc1234" (7
                // characters) shows the prompt and nothing is sent.
                if (wifipwd.length() < 8) {
                    MyPrint.toast(mContext, getString(R.string.enter_wifi_pass));
                    return;
                }

                MyPrint.PrintLog("yangeasyconfig",
                        "wifiname..." + wifiname);

                final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

                Is_back = false;
                mCustomProgressDialog = DialogUtils
                        .getProgressDialog(EasyConfig.this);
                DialogUtils.showLoadingDialog(EasyConfig.this,
                        getString(R.string.configing), false,
                        mCustomProgressDialog);
                // The 30 s timeout is posted before the worker starts. If the connect check fails,
                // this message is the only thing that closes the dialog.
                mHandler.sendEmptyMessageDelayed(0, 30 * 1000);


                ConnectAPProFlag = true;
                ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // If Wi-Fi is off, open it and poll every 500 ms until it reports enabled,
                        // then wait another 500 ms. This runs on the worker thread and stops when
                        // the timeout above fires.
                        if (!wifiManager.isWifiEnabled()) {
                            SCLib.WifiOpen();
                            while (!Is_back) {
                                SystemClock.sleep(500);
                                WifiManager wifiManagers = (WifiManager) getSystemService(WIFI_SERVICE);
                                if (wifiManagers.isWifiEnabled()) {
                                    break;
                                }
                            }
                            if (Is_back) {
                                return;
                            }
                            SystemClock.sleep(500);
                        }
                        // connect_action runs on this pool thread. Only a match moves the flow on,
                        // and it does so on the UI thread.
                        if (connect_action()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConnectAPProFlag) {
                                        // PINSet is cleared here, so Configure_action takes its
                                        // null-PIN branch on every run.
                                        PINSet = null;
                                        startToConfigure();
                                        ConnectAPProFlag = false;
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker thread. It returns true only when the phone's current SSID equals the
     * entered name, with or without surrounding quotes, so "Home" matches "\"Home\"" but not
     * "\"Home5G\"". On a match it stores the password under key "psk" in preferences named after
     * the SSID, and hands SSID and password to SCCtlOps for Configure_action. On false nothing
     * else runs, and only the 30 s timeout closes the dialog.
     */
    boolean connect_action() {
        mWifiAdmin = new WLANAPI(getApplicationContext());
        boolean returnFlag = false;

        String currentSsid = mWifiAdmin.getSSID();
        if (wifiname.equals(currentSsid) || ("\"" + wifiname + "\"").equals(currentSsid)) {
            SharedPreferences wifi = getSharedPreferences(wifiname,
                    Activity.MODE_PRIVATE);
            Editor ed = wifi.edit();
            ed.putString("psk", wifipwd);
            ed.commit();
            ConnectAPProFlag = true;
            SCCtlOps.ConnectedSSID = wifiname;
            SCCtlOps.ConnectedPasswd = wifipwd;
            returnFlag = true;
        } else {
            returnFlag = false;
        }

        return returnFlag;
    }


    /**
     * Marks a send as running, then runs Configure_action on a pool thread. When it returns, it
     * reports on the UI thread. If the flag is still set, that is success: it posts message 1 and
     * lists the stations. Otherwise it cancels the timeout, closes the dialog and shows the
     * failure text. Both branches end with the same reset of the flags and a library stop.
     */
    public void startToConfigure() {
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:1 ");
        ConfigureAPProFlag = true;
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:2 ");
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                Configure_action();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConfigureAPProFlag) {
                            //发送消息
                            mHandler.sendEmptyMessage(1);
                            // Runs before message 1 is handled, because the message is only
                            // queued. So the station list or its dialog is built while the loading
                            // dialog may still be visible.
                            showConfiguredList();
                            Is_back = true;
                            ConfigureAPProFlag = false;
                            TimesupFlag_cfg = true;
                            SCLib.rtk_sc_stop();
                        } else {
                            mHandler.removeMessages(0);
                            DialogUtils.dismissLoadingDialog(mCustomProgressDialog);
                            MyPrint.toast(EasyConfig.this, getString(R.string.config_fialed));
                            Is_back = true;
                            ConfigureAPProFlag = false;
                            TimesupFlag_cfg = true;
                            SCLib.rtk_sc_stop();
                        }
                    }
                });
            }
        });
    }


    /**
     * Runs on a pool thread. It fails early by clearing ConfigureAPProFlag when no SSID was stored
     * or no IP was obtained. Otherwise it configures and starts the library send and then waits in
     * two phases for TimesupFlag_cfg to become true.
     */
    private void Configure_action() {
        int ipNum = 0;

        if (SCCtlOps.ConnectedSSID == null) {
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:4");
            ConfigureAPProFlag = false;
            return;
        }
        ipNum = SCLib.WifiGetIpInt();
        int cnt = 200;
        // Polls for a non-zero IP up to 200 more times with no delay between calls. A value still
        // at 0 after that is treated as failure, and a toast asks the user to wait.
        while (cnt > 0 && ipNum == 0) {
            ipNum = SCLib.WifiGetIpInt();
            cnt--;
        }
        if (ipNum == 0) {
            EasyConfig.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EasyConfig.this, "Allocating IP, please wait a moment", Toast.LENGTH_SHORT).show();
                }
            });
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:5");
            ConfigureAPProFlag = false;
            return;
        }
        SCLib.rtk_sc_reset();
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:6");

        if (PINSet == null) {
            SCLib.rtk_sc_set_default_pin(defaultPINcode);
        } else if (PINSet.length() > 0) {
            SCLib.rtk_sc_set_default_pin(defaultPINcode);
        }
        SCLib.rtk_sc_set_pin(PINSet);

        SCLib.rtk_sc_set_ssid(SCCtlOps.ConnectedSSID);

        // The password is given to the library only when SCCtlOps reports the network as not open.
        if (SCCtlOps.IsOpenNetwork == false) {
            SCLib.rtk_sc_set_password(SCCtlOps.ConnectedPasswd);
        }
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:7");
        // From here on, the wait loops below and the UI handlers depend on this flag.
        TimesupFlag_cfg = false;


        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:7..." + ipNum);
        SCLib.rtk_sc_set_ip(ipNum);
        SCLib.rtk_sc_build_profile();
        // Default send timing. It is set after the profile is built and before exception_action,
        // so that the device- and link-speed overrides in exception_action replace these values.
        SCLibrary.ProfileSendTimeMillis = configTimeout;
        SCLibrary.ProfileSendTimeIntervalMs = 50;
        SCLibrary.PacketSendTimeIntervalMs = 0;
        SCLibrary.EachPacketSendCounts = 1;
        exception_action();

        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:8");
        SCLib.rtk_sc_start();

        // First phase: one 500 ms sleep, then further 500 ms sleeps while ttt < 30000. That is at
        // most 60 sleeps (about 30 s), ending early once TimesupFlag_cfg turns true.
        cnt = 30 * 1000;
        int ttt = 0;
        try {
            Thread.sleep(500);
            ttt += 500;
            while (!TimesupFlag_cfg && ttt < cnt) {
                Thread.sleep(500);
                ttt += 500;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:9");

        // The second phase runs only if nothing ended the first. It switches to the slower timing
        // values and waits while cnt goes from 0 to 180 (181 sleeps of 500 ms, about 90.5 s)
        // unless the flag turns true first. Then it forces the flag to true and stops the send.
        if (!TimesupFlag_cfg) {
            SCLibrary.ProfileSendTimeIntervalMs = 200;
            SCLibrary.PacketSendTimeIntervalMs = 10;
            SCLibrary.EachPacketSendCounts = 1;
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:10");
            cnt = 0;
            try {
                while (((180 - cnt) >= 0) && !TimesupFlag_cfg) {
                    Thread.sleep(500);
                    cnt++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TimesupFlag_cfg = true;
            MyPrint.PrintLog("yangeasyconfig", "connect AP_startToConfigure:11");
            SCLib.rtk_sc_stop();
        }
    }

    /**
     * Stops the send, then asks the library for the connected stations. Each reported station
     * fills the configuredDevices slot of the same index, with the MAC used as the name when no
     * Name is given. With none reported, a notice dialog is shown only if the send ended and the
     * timeout has not already fired.
     */
    private void showConfiguredList() {
        boolean[] selected;

        ShowCfgSteptwo = false;
        ConfigureAPProFlag = false;
        SCLib.rtk_sc_stop();

        ArrayList<HashMap<String, Object>> clientlist = new ArrayList<HashMap<String, Object>>();
        int itemNum = SCLib.rtk_sc_get_connected_sta_num();

        MyPrint.PrintLog("yangeasyconfig", "connect AP_itemNum: " + itemNum);

        SCLib.rtk_sc_get_connected_sta_info(clientlist);
        selected = new boolean[itemNum];
        Arrays.fill(selected, true);
        if (itemNum > 0) {
            Log.e("liao", itemNum + "");
            MyPrint.PrintLog("yangeasyconfig", "itemNum > 0" + itemNum);
            String[] aliasname = new String[itemNum];
            for (int i = 0; i < itemNum; i++) {

                MyPrint.PrintLog("yangeasyconfig", clientlist.get(i).get("MAC") + "");
                configuredDevices[i].setaliveFlag(0x1);
                if (clientlist.get(i).get("Name") == null) {
                    configuredDevices[i].setName((String) clientlist.get(i)
                            .get("MAC"));
                } else {
                    configuredDevices[i].setName((String) clientlist.get(i)
                            .get("Name"));
                }
                configuredDevices[i].setmacAdrress((String) clientlist.get(i)
                        .get("MAC"));
                configuredDevices[i].setIP((String) clientlist.get(i)
                        .get("IP"));
                aliasname[i] = configuredDevices[i].getName();
            }
        } else {

            if (TimesupFlag_cfg && !Is_back) {
                final Dialog	dialog = new Dialog(this,
                        R.style.myDialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(
                        R.layout.dialog_admin,
                        (ViewGroup) findViewById(R.id.dialog_admin1));
                TextView tv_title = (TextView) layout
                        .findViewById(R.id.dialog_title);
                tv_title.setText(getString(R.string.mainactivity_msg));
                TextView tv_cont = (TextView) layout
                        .findViewById(R.id.dialog_note);
                tv_cont.setText(getString(R.string.deploy_faile));
                TextView tv_ok = (TextView) layout
                        .findViewById(R.id.dialog_ok_btn);
                tv_ok.setText(getString(R.string.ok));
                TextView tv_cancle = (TextView) layout
                        .findViewById(R.id.dialog_cancel_btn);
                tv_cancle.setText(getString(R.string.cancle));
                // Both buttons, and a touch outside, just close the dialog.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(layout);
                tv_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }


        }
    }

    private boolean ShowCfgSteptwo = false;

    /**
     * Receives library messages through SCLib.TreadMsgHandler. Case 0 stops the send and sets
     * TimesupFlag_cfg, which ends the wait loops in Configure_action, and then reads the station
     * list. Case -1 only stops the send.
     */
    private class MsgHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            List<HashMap<String, Object>> slist;
            switch (msg.what) {
                case 0:
                    SCLib.rtk_sc_stop();
                    TimesupFlag_cfg = true;

                    slist = new ArrayList<HashMap<String, Object>>();
                    SCLib.rtk_sc_get_connected_sta_info(slist);
                    if (!slist.isEmpty()) {
                        slist.get(0).get("IP").toString().equals("0.0.0.0");
                    }

                    break;
                case -1:

                    SCLib.rtk_sc_stop();
                    break;
            }
        }
    }

    /**
     * Sets the per-packet interval for some listed manufacturer and model pairs. For example, a
     * Xiaomi "MI 4W" gets 5 ms. After that, a link speed above 78 Mbps replaces both intervals
     * with 100 ms per profile and 15 ms per packet, whatever the device. So an 866 Mbps link ends
     * with a 15 ms packet interval even on a listed model.
     */
    private void exception_action() {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (Build.MODEL.equalsIgnoreCase("G9008")) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (android.os.Build.MODEL.contains("SM-G9208")) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (android.os.Build.MODEL.contains("N900")) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 5;
            } else if (android.os.Build.MODEL.contains("SM-N910U")) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.MODEL.equalsIgnoreCase("MI 4W")) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            if (Build.MODEL.indexOf("Xperia") > 0) {
                com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 5;
            }

        }
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int linkSpeed = info.getLinkSpeed();
        if (linkSpeed > 78) {
            com.realtek.simpleconfiglib.SCLibrary.ProfileSendTimeIntervalMs = 100;
            com.realtek.simpleconfiglib.SCLibrary.PacketSendTimeIntervalMs = 15;
        }
    }

    /**
     * getSSID returns the name in double quotes, so the first and last characters are dropped:
     * "\"Home\"" becomes "Home". An unquoted value such as the platform's "<unknown ssid>" leaves it empty.
     */
    private void initData() {
        String ssidEx = getConnectWifiSsid().toString();
        String ssid = "";
        if (ssidEx.length() >= 2 && ssidEx.startsWith("\"") && ssidEx.endsWith("\"")) {
            ssid = ssidEx.substring(1, ssidEx.length() - 1);
        }
        // Only prefills the field. connect_action later compares the user's text, not this value,
        // with the live SSID.
        mWifiName.setText(ssid);

    }

    /**
     * 获取当前连接wifi的ssid
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }
}
