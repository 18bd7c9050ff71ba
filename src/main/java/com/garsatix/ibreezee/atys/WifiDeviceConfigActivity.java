/*
 * Runs a BLE Wi-Fi setup through a main-thread Handler state machine. Tapping the button checks
 * the fields, encodes the name and password with CommunicationDataUtils, shows the busy UI
 * (message 0), arms a 12-second timeout (message 5) and starts a scan. A matching device is
 * connected, its notify channel opened and the encoded bytes written in 20-byte pieces on a pool
 * thread, after which message 1 marks the Wi-Fi stage. A matching notification cancels the timeout
 * and posts success (4); the timeout, or a disconnect during setup (9), calls stop. Whether
 * message 5 is still queued is the "setup in progress" flag that the callbacks check.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.garsatix.ibreezee.Factory.BlueFactory;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.utils.CommunicationDataUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * 蓝牙配网：把手机连接的wifi名称和密码通过蓝牙写给设备（blueName），设备回复后配置成功。
 * Same screen and states as WifiDeviceConfigActivity1, which does the EspTouch setup.
 */
public class WifiDeviceConfigActivity extends Activity {

    /**
     * Service and characteristic ids used by openNotify and writeToBlue; the device must expose
     * them for setup to work.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID NOTIFY_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID WRITE_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

    private EditText mWifiName;
    private EditText mWifiPwd;
    private ImageView blueRate;
    private ImageView statusLoading;
    private TextView statusDetails;
    private Button mNext;
    /**
     * Equal to "guideview" when the screen is opened from the first-run guide; success then goes
     * on to GuideView3.
     */
    private String mTag;
    private String blueName;
    private BluetoothClient mClient;
    /**
     * Set when a connection succeeds; stop and onDestroy disconnect it, and success clears it
     * after disconnecting so it is not disconnected twice.
     */
    private String connectedMac;
    /**
     * The address whose status listener is registered, kept so that listener can be removed when
     * another device is chosen or the screen ends.
     */
    private String listenedMac;
    /**
     * Encoded Wi-Fi settings; the writer thread shrinks it as it sends, so it is rebuilt on every
     * tap.
     */
    private byte[] sendData;
    /** 0 while looking for and connecting to the device, 1 once the Wi-Fi settings are written. */
    private int timeStatus = 0;

    /**
     * Created on the main thread, so messages posted from BLE callbacks and the writer thread run
     * here and may touch views.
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
                    // From here on a timeout is reported as a Wi-Fi failure rather than a
                    // Bluetooth one.
                    timeStatus = 1;
                    statusDetails.setText(R.string.wifi_connectting);
                    break;
                case 4:
                    MyPrint.toast(WifiDeviceConfigActivity.this, UIUtils.getString(R.string.guideview2_configed));
                    statusDetails.setText(R.string.config_success);
                    // Only the guide flow continues to the next step; from other callers the
                    // screen just closes.
                    if (mTag != null && mTag.equals("guideview")) {
                        Intent intent = new Intent(WifiDeviceConfigActivity.this, GuideView3.class);
                        // Taken from GuideView1's static fields, so the guide must have set them
                        // before this point.
                        intent.putExtra("device_id", GuideView1.device_id);
                        intent.putExtra("mac", GuideView1.mac);
                        intent.putExtra("blueName", GuideView1.blueName);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case 5:
                    // 超过12秒没有配置成功
                    statusDetails.setText(timeStatus == 0 ? R.string.blue_connectting_fail : R.string.wifi_connectting_fail);
                    stop();
                    break;
                case 9:
                    // Posted only while the timeout is still queued, that is, during setup.
                    statusDetails.setText(R.string.blue_connect_interrupt);
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi_device);
        mWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        blueRate = (ImageView) findViewById(R.id.blue_rate);
        statusLoading = (ImageView) findViewById(R.id.status_loading);
        statusDetails = (TextView) findViewById(R.id.status_details);
        mNext = (Button) findViewById(R.id.wifi_next);
        findViewById(R.id.anLlRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.anTvBack).setVisibility(View.INVISIBLE);
        mTag = getIntent().getStringExtra("tag");
        blueName = getIntent().getStringExtra("blueName");
        UIUtils.setDaoHangLan(this, this);
        // The shared client, so searches and connections made here use the same instance as other
        // screens.
        mClient = BlueFactory.getClient(getApplicationContext());

        // Prefills the current network: a quoted SSID loses its first and last character, so
        // "Home" in quotes becomes Home; a value without a leading quote leaves the field empty.
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
        if (info != null && info.getSSID() != null && info.getSSID().startsWith("\"")) {
            mWifiName.setText(info.getSSID().substring(1, info.getSSID().length() - 1));
        }

        findViewById(R.id.anLlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button doubles as cancel: any label other than the start text means a setup
                // is running, so a tap stops it.
                if (!getString(R.string.choosewifiaty_config).equals(mNext.getText())) {
                    statusDetails.setText(R.string.check_config);
                    stop();
                    return;
                }
                if (mWifiName.getText().length() == 0) {
                    MyPrint.toast(WifiDeviceConfigActivity.this, getString(R.string.check_wifi_name));
                    return;
                }
                // At least 8 characters are needed; a shorter password is refused before anything
                // is sent.
                if (mWifiPwd.getText().length() < 8) {
                    MyPrint.toast(WifiDeviceConfigActivity.this, getString(R.string.enter_wifi_pass));
                    return;
                }
                sendData = CommunicationDataUtils.getWifiDataByte(mWifiName.getText().toString(), mWifiPwd.getText().toString());
                // Reset so that a timeout is first reported as a Bluetooth failure.
                timeStatus = 0;
                mHandler.sendEmptyMessage(0);
                mHandler.sendEmptyMessageDelayed(5, 12000);//超过12秒就发送失败信息
                // The scan starts after the timeout is armed, because the connect callback treats
                // a missing timeout as a cancelled setup.
                startScan();
            }
        });
    }

    /**
     * 扫描蓝牙，名称后四位或全名与blueName相同即为目标设备
     */
    private void startScan() {
        // Up to three BLE searches of 3000 ms each.
        SearchRequest build = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 3).build();
        mClient.search(build, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                String searchName = searchResult.getName();
                // Example: blueName ABC-1234 matches any device name containing 1234, or exactly
                // ABC-1234; a blueName shorter than four characters never matches.
                if (blueName != null && blueName.length() >= 4 && searchName != null
                        && (searchName.contains(blueName.substring(blueName.length() - 4)) || searchName.equals(blueName))) {
                    // Stops searching before connecting to the match.
                    mClient.stopSearch();
                    toConfig(searchResult.getAddress());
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
     * 配置中蓝牙连接断开
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Only a drop while the timeout is queued counts; the disconnects made by success and
            // stop come after the timeout was removed, so they are ignored.
            if (status == STATUS_DISCONNECTED && mHandler.hasMessages(5)) {
                mHandler.sendEmptyMessage(9);
            }
        }
    };

    private void toConfig(final String mac) {
        // Only one listener is kept: the previous device's is removed before the new one is added.
        if (listenedMac != null) {
            mClient.unregisterConnectStatusListener(listenedMac, mBleConnectStatusListener);
        }
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
        listenedMac = mac;
        // Up to 3 connect tries of 5 s and 3 service-discovery tries of 10 s; these can outlast
        // the 12 s timeout, which the callback checks.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        mClient.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // A failed connection is left for the timeout to report.
                if (code != REQUEST_SUCCESS) {
                    return;
                }
                // The timeout already fired or the setup was cancelled, so the late connection is
                // dropped.
                if (!mHandler.hasMessages(5)) {
                    mClient.disconnect(mac);
                    return;
                }
                connectedMac = mac;
                // Notify is opened before writing so that a reply to the settings can be received.
                openNotify(mac);
                // Written off the main thread because of the sleeps between pieces.
                ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // 每次最多写入20字节
                        while (sendData.length > 20) {
                            // Example: 45 bytes go out as 20, then 20, then the last 5 after the
                            // loop.
                            writeToBlue(mac, MyUtil.subBytes(sendData, 0, 20));
                            sendData = MyUtil.subBytes(sendData, 20, sendData.length - 20);
                            try {
                                // A pause between pieces; the writes themselves are not awaited,
                                // as their callbacks are empty.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        writeToBlue(mac, sendData);
                        // Posted once every piece is queued, which switches the timeout text to
                        // the Wi-Fi failure message.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    private void openNotify(final String mac) {
        mClient.notify(mac, SERVICE_UUID, NOTIFY_UUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // Matched on the hex text of the notification; any of the three patterns counts as
                // success.
                String hex = MyUtil.ByteArrayToHex(value).toString();
                if ((hex.contains("03 30 02") || hex.contains("03 30 03") || hex.contains("03 30 04"))
                        && mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                    mHandler.sendEmptyMessage(4);
                    // Disconnected before clearing the field, so stop and onDestroy do not
                    // disconnect it again.
                    mClient.disconnect(mac);
                    connectedMac = null;
                }
            }

            @Override
            public void onResponse(int code) {
            }
        });
    }

    /**
     * Result codes are ignored; a failed write shows only as no reply before the timeout.
     */
    private void writeToBlue(String mac, byte[] bytes) {
        mClient.write(mac, SERVICE_UUID, WRITE_UUID, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
    }

    /**
     * 配置网络的界面
     */
    private void configWifiUi() {
        statusLoading.setVisibility(View.GONE);
        blueRate.setImageResource(R.drawable.ic_loading111);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(700);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A count of -1 keeps the spin going until stop clears the animation.
        rotateAnimation.setRepeatCount(-1);
        blueRate.startAnimation(rotateAnimation);
        mWifiName.setEnabled(false);
        mWifiPwd.setEnabled(false);
        // This label is what the button handler checks to treat the next tap as cancel.
        mNext.setText(R.string.device_config_cancel);
    }

    /**
     * 失败或取消：停止扫描，断开设备，恢复界面
     */
    private void stop() {
        // Removing the timeout first turns the in-progress checks false, so late connections and
        // notifications are ignored.
        mHandler.removeMessages(5);
        mClient.stopSearch();
        if (connectedMac != null) {
            mClient.disconnect(connectedMac);
            connectedMac = null;
        }
        blueRate.clearAnimation();
        blueRate.setImageResource(R.drawable.ic_loading222);
        statusLoading.setVisibility(View.VISIBLE);
        statusLoading.setImageResource(R.drawable.ic_unusual);
        mWifiName.setEnabled(true);
        mWifiPwd.setEnabled(true);
        mNext.setText(R.string.choosewifiaty_config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that no state change reaches the views of a finished screen.
        mHandler.removeCallbacksAndMessages(null);
        mClient.stopSearch();
        if (connectedMac != null) {
            mClient.disconnect(connectedMac);
            connectedMac = null;
        }
        // Unregistered so the shared client stops calling into this activity.
        if (listenedMac != null) {
            mClient.unregisterConnectStatusListener(listenedMac, mBleConnectStatusListener);
            listenedMac = null;
        }
    }
}
