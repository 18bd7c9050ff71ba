/*
 * Walks the user through sending a Wi-Fi SSID and password to a device while the phone is joined
 * to that device's own access point. A click on Next reads the form and opens an SClientTest
 * connection carrying the SSID and password. If the device returns one fixed hex reply, the
 * activity then goes one of three ways. With no MAC it finishes at once. With tag "moreactivity"
 * it shows a confirmation dialog. Otherwise it connects to a server through SClient on a pool
 * thread and waits for either a reply starting with "FA02" or a "configSuccess" broadcast.
 * mHandler carries three timed messages that act as timeouts and retries, and the static
 * RealTimeFragment.isconfig flag stays true for the life of the screen.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.fragments.RealTimeFragment;
import com.garsatix.ibreezee.manager.IbreezeeActivityManager;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.Packet;
import com.garsatix.ibreezee.net.SClient;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.WLANAPI;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ap_config)
public class ApConfig extends SwipeActivity {

    /**
     * MAC from the "devicemac" extra; when it is null the server step is skipped after the device
     * answers, otherwise it goes into the registration packet.
     */
    private String devicemac = "";
    /**
     * From the "tag" extra: "moreactivity" replaces the server step with a dialog, and "guideview"
     * opens GuideView3 after success.
     */
    private String mTag = "";
    private CustomProgressDialog mProgressDialog;
    /**
     * Server connection, created lazily in SocketRunable and closed and cleared by the 60 s
     * timeout (message 0).
     */
    private SClient mClient;
    /**
     * Substring that the current SSID must contain for checkWifi to accept the network.
     */
    private String type = "RAK475";
    /**
     * Request code for DeviceWifiDetailActivity, matched again in onActivityResult.
     */
    public final int WIFI_REQUESTCODE = 1001;
    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;
    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;
    @ViewInject(R.id.et_wifi_name)
    private EditText mWifiName;
    @ViewInject(R.id.et_wifi_pwd)
    private EditText mWifiPwd;
    @ViewInject(R.id.iv_wifi_check)
    private ImageView mWifiPwdClick;
    @ViewInject(R.id.iv_wifi_search)
    private ImageView mWifiSearch;
    @ViewInject(R.id.wifi_next)
    private Button mWifiNext;
    @ViewInject(R.id.anTvTitle)
    private TextView mPagerTitle;
    @ViewInject(R.id.configMsg)
    private TextView mConfigMsg;
    private String mSsid;
    private String mPwd;
    @ViewInject(R.id.anLlBack)
    private LinearLayout mTitleleft;
    @ViewInject(R.id.anLlRight)
    private LinearLayout mTitleRight;
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Device-side connection opened in Config with the SSID and password, and closed in onDestroy.
     */
    private SClientTest sClient;
    private AlertDialog dialog;

    public ApConfig() {
    }

    @Override
    protected void initView() {
        // Raised for as long as this screen lives; onDestroy lowers it again.
        RealTimeFragment.isconfig = true;
        mPagerTitle.setText(getString(R.string.StringWifiDeviceCon));
        mConfigMsg.setText(getString(R.string.ap_config));
        anTvRight.setVisibility(View.GONE);
        anIvRight.setImageResource(R.drawable.deviceconfig_msg_detail);
        // The result of checkWifi is discarded here, so a wrong network only shows a toast and the
        // form stays usable.
        init();
        Intent intent = getIntent();
        mSsid = intent.getStringExtra("wifiname");
        mPwd = intent.getStringExtra("wifipwd");
        devicemac = intent.getStringExtra("devicemac");
        mTag = intent.getStringExtra("tag");
        mWifiName.setText(mSsid);
        mWifiPwd.setText(mPwd);
        mWifiPwd.requestFocus();
        // Puts the cursor after the prefilled password.
        mWifiPwd.setSelection(mPwd.length());
        // The matching unregister happens in onDestroy.
        AcceptBroadCast("configSuccess");
    }

    /**
     * Reuses a single receiver instance and registers it on the context returned by UIUtils, which
     * is the same context onDestroy unregisters from.
     */
    private void AcceptBroadCast(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        UIUtils.getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void init() {
        checkWifi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealTimeFragment.isconfig = false;
        // The null check and reset avoid unregistering twice, which makes Android throw
        // IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            UIUtils.getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (sClient != null) {
            sClient.close();
        }
    }

    /**
     * Reads the current SSID through WLANAPI; any SSID containing "RAK475" anywhere passes, and
     * any other shows a toast and returns false.
     */
    private boolean checkWifi() {
        WLANAPI w = new WLANAPI(getApplicationContext());
        String wifiname = w.getSSID();
        if (wifiname.contains(type)) {
            return true;
        } else {
            MyPrint.toast(this, getString(R.string.choose_device_wifi));
            return false;
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mWifiNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApConfig();
            }
        });

        mWifiPwdClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrMissPwd();
            }
        });
        mTitleleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens a network picker; the chosen name comes back through onActivityResult.
        mWifiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApConfig.this, DeviceWifiDetailActivity.class);
                startActivityForResult(intent, WIFI_REQUESTCODE);
            }
        });
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApConfig.this, HelpActivity.class));
            }
        });
    }

    /**
     * Toggles visibility: any input type other than exactly TYPE_CLASS_TEXT switches to plain
     * text, and TYPE_CLASS_TEXT switches back to the password variation; afterwards the cursor is
     * moved to the end of the text.
     */
    private void showOrMissPwd() {
        if (mWifiPwd.getInputType() != InputType.TYPE_CLASS_TEXT) {
            mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mWifiPwd.setSelection(mWifiPwd.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read only for an OK result of this request, so data is never touched on
        // cancel.
        if (requestCode == WIFI_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            final String name = data.getStringExtra("name");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWifiName.setText(name + "");
                    // The old password is cleared because it belonged to the previous network.
                    mWifiPwd.setText("");
                }
            });
        }
    }

    /**
     * Only the SSID is required; an empty password is sent as is. The loading dialog stays up
     * until a reply, a timeout or a failure dismisses it.
     */
    private void ApConfig() {
        mSsid = mWifiName.getText().toString();
        mPwd = mWifiPwd.getText().toString();
        if (mSsid.equals("")) {
            MyPrint.toast(this, getString(R.string.enter_wifi));
            return;
        }
        mProgressDialog = DialogUtils.getProgressDialog(this);
        DialogUtils.showLoadingDialog(this, getString(R.string.guideview2_configing), false, mProgressDialog);
        Config();
    }

    private void Config() {
        // Message 2 is a 10 s timeout on the device step; a device connect or reply removes it,
        // and if it fires the dialog closes with a failure toast.
        mHandler.sendEmptyMessageDelayed(2, 10 * 1000);
        sClient = new SClientTest(getApplicationContext(), deviceSocketListener);
        sClient.open(mSsid, mPwd);
    }

    public ISocketResponse deviceSocketListener = new ISocketResponse() {

        @Override
        public void onSocketResponse(String response) {

        }

        // Handles replies on the device connection; the reply decides which way the flow
        // continues.
        @Override
        public void onSocketResponse(byte[] response) {
            // Any reply cancels the 10 s device timeout before the reply is checked.
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            // The reply bytes become one hex string with blanks removed, so only an exact match of
            // the whole reply counts as success.
            String s = MyUtils.replaceBlank(MyUtil.ByteArrayToHex(response).toString().trim());
            MyPrint.print("SleepUnpack......成功接收设备返回数据s2..." + s);
            if ("2402033101FF6942".equals(s)) {
                if (!mTag.equals("moreactivity")) {
                    if (devicemac != null) {
                        startConnectServer();
                        // Message 0 starts a 60 s limit on the server step; success removes it,
                        // otherwise the handler gives up.
                        mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                    } else {
                        MyPrint.toast(ApConfig.this, getString(R.string.guideview2_configed));
                        finish();
                    }
                } else {
                    // In this mode there is no server step, so the wait ends here and the user is
                    // asked to confirm.
                    DialogUtils.dismissLoadingDialog(mProgressDialog);
                    showAskDialog();
                }

            } else {
                MyPrint.toast(ApConfig.this, getString(R.string.guideview2_noconfiged));
                DialogUtils.dismissLoadingDialog(mProgressDialog);
            }
        }

        @Override
        public void onConnectSuccess() {
            // Connecting cancels the 10 s timeout, so no timer remains while the activity waits
            // for the device reply.
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            MyPrint.print("SleepUnpack......设备ConnectSuccess...");
        }

        @Override
        public void onConnectFail() {
            // The loading dialog is left open; if message 2 is still queued, it dismisses the
            // dialog after 10 s.
            MyPrint.toast(ApConfig.this, getString(R.string.choose_device_wifi));
        }
    };


    /**
     * Builds a custom two-button dialog: "yes" closes both dialog and activity, "no" closes only
     * the dialog and keeps the screen open.
     */
    private void showAskDialog() {
        final View dialogView = View.inflate(mContext, R.layout.yy_dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // The update listener applies the animator's 0 to 1 value over 500 ms to alpha and both
        // scales, so the view fades and grows in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "", 0f, 1.0f).setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                dialogView.setAlpha(value);
                dialogView.setScaleX(value);
                dialogView.setScaleY(value);
            }
        });

        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set before that.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView msg = (TextView) dialogView.findViewById(R.id.exit_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(R.string.ask_config_device);
        msg.setText(R.string.isdevicelight);
        TextView yes = (TextView) dialogView.findViewById(R.id.getup_dialog_yes);
        yes.setText(UIUtils.getString(R.string.StringUseryes));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        TextView no = (TextView) dialogView.findViewById(R.id.getup_dialog_no);
        no.setText(UIUtils.getString(R.string.StringUserno));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Created on the main thread with the activity, so every case runs on the UI thread. The codes
     * are: 1 reconnect, 0 server timeout, 2 device timeout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 6 s after a failed server connect: closes the current client and starts a
                // new connect attempt.
                case 1:
                    closeGetRealTimeData();
                    startConnectServer();
                    break;
                // Removing message 1 stops further retries, and clearing mClient makes any later
                // SocketRunable build a fresh client.
                case 0:
                    mHandler.removeMessages(1);
                    DialogUtils.dismissLoadingDialog(mProgressDialog);
                    if (mClient != null) {
                        mClient.close();
                        mClient = null;
                    }
                    MyPrint.toast(ApConfig.this, getString(R.string.guideview2_noconfiged));
                    break;
                case 2:
                    DialogUtils.dismissLoadingDialog(mProgressDialog);
                    MyPrint.toast(ApConfig.this, getString(R.string.guideview2_noconfiged));
                    break;
            }
        }
    };

    /**
     * Closes the client but keeps the reference, so the next SocketRunable reuses the same SClient
     * and reopens it if isNeedConn() is true.
     */
    private void closeGetRealTimeData() {
        if (mClient != null) {
            mClient.close();
        }
        MyPrint.print("SleepUnpack......断开");
    }

    /**
     * Runs the connect on a pool thread so that socket setup stays off the UI thread.
     */
    private void startConnectServer() {
        ThreadPoolFactory.getmNormalThread().executeTask(new SocketRunable());
    }

    private class SocketRunable implements Runnable {
        @Override
        public void run() {
            if (mClient == null) {
                mClient = new SClient(ApConfig.this, Listener);
            }
            if (mClient.isNeedConn()) {
                mClient.open();
            }
        }
    }

    /**
     * Broadcast route to the same success handling as a "FA02" reply from the server; it is
     * ignored when the tag is "moreactivity".
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mTag.equals("moreactivity")) {
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                DialogUtils.dismissLoadingDialog(mProgressDialog);
                MyPrint.toast(ApConfig.this, getString(R.string.guideview2_configed));
                // Also closes DeviceDetailActivity so the back stack does not return to it.
                IbreezeeActivityManager.create().finishActivity(DeviceDetailActivity.class);
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                if (mTag.equals("guideview")) {
                    Intent intent1 = new Intent(ApConfig.this, GuideView3.class);
                    // The device details come from GuideView1's static fields, not from this
                    // activity's extras.
                    intent1.putExtra("device_id", GuideView1.device_id);
                    intent1.putExtra("mac", GuideView1.mac);
                    intent1.putExtra("blueName", GuideView1.blueName);
                    startActivity(intent1);
                }
                finish();
            }
        }

    }

    String response = "";
    private ISocketResponse Listener = new ISocketResponse() {
        @Override
        public void onSocketResponse(String response) {

        }

        @Override
        public void onSocketResponse(byte[] response) {
            MyPrint.print("SleepUnpack......" + MyUtil.ByteArrayToHex(response).toString() + "........" + MyUtil.ByteArrayToHex(response).toString().length() + "..." + response.length);
            // Keeps the first four hex characters, meaning the first two bytes; for example a
            // reply starting with bytes FA 02 gives "FA02", and every other prefix is ignored.
            String s = MyUtils.replaceBlank(MyUtil.ByteArrayToHex(response).toString()).substring(0, 4);
            MyPrint.print("SleepUnpack......s..." + s);
            if (s.equals("FA02")) {
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                DialogUtils.dismissLoadingDialog(mProgressDialog);
                MyPrint.toast(ApConfig.this, getString(R.string.guideview2_configed));
                IbreezeeActivityManager.create().finishActivity(DeviceDetailActivity.class);
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                if (mTag.equals("guideview")) {
                    Intent intent1 = new Intent(ApConfig.this, GuideView3.class);
                    intent1.putExtra("device_id", GuideView1.device_id);
                    intent1.putExtra("mac", GuideView1.mac);
                    intent1.putExtra("blueName", GuideView1.blueName);
                    startActivity(intent1);
                }
                finish();
            }
        }

        @Override
        public void onConnectSuccess() {
            // A successful server connect is followed at once by the registration packet.
            registerServer();
        }

        @Override
        public void onConnectFail() {
            // Schedules a retry (message 1) in 6 s when isNeedConn() is false; retries repeat
            // until success or until message 0 clears them after 60 s.
            if (mClient != null) {
                if (!mClient.isNeedConn()) {
                    mHandler.sendEmptyMessageDelayed(1, 6 * 1000);
                }
            }
        }
    };
    private String deviceType = "1.5";

    /**
     * Builds a Packet holding the MAC and the current time in milliseconds as a string, then sends
     * its JSON bytes. An exception is only printed, so the pending 60 s timeout then ends the
     * wait.
     */
    private void registerServer() {
        try {
            Packet pgk = new Packet("", "", devicemac, System.currentTimeMillis() + "");

            // 注册
            MyPrint.print("sendrealtimedata..." + devicemac);
            if (mClient.sendBytes(pgk.toJson().getBytes())) {
                MyPrint.print("sendrealtimedata...suc");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
