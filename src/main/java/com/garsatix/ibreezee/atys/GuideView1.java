/*
 * Binds a device by its 12-character MAC and then moves to the setup screen that matches the
 * device type. The MAC is typed into six two-character boxes or taken from the last 12 characters
 * of a scanned QR code. The next button joins the boxes and posts the MAC through
 * HttpRestClient.BindMostDevice, and a successful reply becomes a DeviceInfo that bindblueHandler
 * routes on. A second path, initBlueClient → scanBluetooth → startScan → toConfig →
 * openNotify/writeToBlue, searches for the device by the static blueName, connects, writes
 * settings in 20-byte chunks and waits for a notification, while dispHandler runs a 12-second
 * timeout. Two receivers are registered in onCreate and unregistered in onDestroy: one closes the
 * screen on "finish_guide", the other reacts to Bluetooth turning on.
 */
package com.garsatix.ibreezee.atys;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.BlueFactory;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ble.MultiBlueListener;
import com.garsatix.ibreezee.ble.MultiBluetoothLE;
import com.garsatix.ibreezee.data.DeviceInfo;
import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.CommunicationDataUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

@ContentView(R.layout.guide_view1)
public class GuideView1 extends Activity {
    /**
     * Written only in onRequestPermissionsResult for request code 1, which is the code
     * checkBluetoothPermission uses.
     */
    protected int permissionBlue = 1;//-1代表用户关闭权限，0代表打开，1代表初始状态
    /**
     * Taken once in onCreate and used by onActivityResult either to switch Bluetooth on or, if it
     * is already on, to continue to initBlueClient.
     */
    private BluetoothAdapter bltAdapter;
    /**
     * Set by bindblueHandler from the bind reply and read later by openNotify, dispHandler and
     * mStatusReceive; it stays null until a bind succeeds, and only mStatusReceive checks for
     * that.
     */
    private DeviceInfo deviceInfo;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Static, so the value is class-wide and outlives this instance; bindblueHandler and
     * mStatusReceive write it just before they start a configuration screen.
     */
    public static String device_id = "";
    public static String mac = "";
    /**
     * startScan matches search results against this name and takes its last four characters, so it
     * must hold at least four characters by the time a scan runs.
     */
    public static String blueName = "";
    @ViewInject(R.id.jump_over)//跳过引导页
    private TextView mJumpOver;


    //Mac地址输入框
    @ViewInject(R.id.mac_index1)
    private EditText mac1;
    /**
     * mac1 to mac6, in that order, each hold two characters, and the next button joins them into
     * the 12-character MAC sent to the server.
     */
    @ViewInject(R.id.mac_index2)
    private EditText mac2;
    @ViewInject(R.id.mac_index3)
    private EditText mac3;
    @ViewInject(R.id.mac_index4)
    private EditText mac4;
    @ViewInject(R.id.mac_index5)
    private EditText mac5;
    @ViewInject(R.id.mac_index6)
    private EditText mac6;

    //一键扫描设备
    final int PULLCODE_CODE = 100;//扫码码
    @ViewInject(R.id.click_saomiao)//点击扫描设备
    private ImageView mClickSaomiao;
    /**
     * The button's label also serves as its state: onClick compares the text with the
     * wifiactivity_next string, and initBlueClient, onSearchStopped, dispHandler and the
     * permission result all change it.
     */
    @ViewInject(R.id.guide5_btn)
    private Button mBtn;//下一步或者重试

    /**
     * Filled from a SYS001 reply and read by the confirm button in showMessage, which opens the
     * dialer when the value is not empty.
     */
    private String phone;//绑定失败时可拨打的电话

    private BluetoothManager bluetoothManager;//蓝牙中心管理者
    /**
     * Created lazily in initBlueClient with the application context; every scan, connect, notify
     * and write goes through it.
     */
    private BluetoothClient mClient;//蓝牙管理类
    /**
     * Address that toConfig connected to; onDestroy uses it to unregister the status listener and
     * disconnect.
     */
    private String configMac;

    private GuideBroadcastReceiver mBroadcastReceiver;

    /**
     * requestWindowFeature must run before the content view is set, which happens inside
     * x.view().inject; initEvent runs last because it uses the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉系统提供的标题type
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.setDaoHangLan(this, this);
        // Lets another screen, or the skip button here, close this activity by sending
        // "finish_guide".
        AcceptBroadCast("finish_guide");

        // mStatusReceive watches adapter state changes so it can go on to configuration once
        // Bluetooth reports STATE_ON; onDestroy unregisters it.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mStatusReceive, intent);
        bltAdapter = BluetoothAdapter.getDefaultAdapter();
        initEvent();
    }


    private void initEvent() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only validates and binds while the label shows the "next" text; with any
                // other label, such as the configuring text set by initBlueClient, the click just
                // makes the button unclickable.
                if (mBtn.getText().equals(getResources().getString(R.string.wifiactivity_next))) {
                    // The check is on the sum of the six lengths, e.g. boxes
                    // "AB","CD","EF","01","23","45" total 12 and join to "ABCDEF012345".
                    if (mac1.length() + mac2.length() + mac3.length() + mac4.length() + mac5.length() + mac6.length() == 12) {
                        mMac = mac1.getText().toString() + mac2.getText().toString() + mac3.getText().toString()
                                + mac4.getText().toString() + mac5.getText().toString() + mac6.getText().toString();
                        // Asynchronous: the server's answer comes back in the
                        // JsonHttpResponseHandler callbacks inside bind, not here.
                        bind(mMac);

                    } else {
                        Utils.MyToast(GuideView1.this, getString(R.string.guideview1_devicename_error));
                    }
                } else {
                    mBtn.setClickable(false);
                }

            }
        });
        //一键扫描设备
        mClickSaomiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is only requested at runtime from API 23; request code 2
                // is handled in onRequestPermissionsResult, which opens the scanner once access is
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 如果没有获取权限，那么可以使用requestPermissions方法申请权限，
                    //这里不用再判断版本
                    if (GuideView1.this.checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        GuideView1.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        // 如果获得权限，那么打开相机，扫码--代码在下面
                        Intent intent = new Intent(GuideView1.this,
                                CaptureActivity.class);
                        startActivityForResult(intent, PULLCODE_CODE);
                    }
                } else {
                    //小于23，不用申请权限
                    Intent intent = new Intent(GuideView1.this,
                            CaptureActivity.class);
                    startActivityForResult(intent, PULLCODE_CODE);
                }
            }
        });
        //跳过引导页
        mJumpOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen and records isfirstlogin = 1; the "finish_guide" broadcast
                // then reaches this activity's own GuideBroadcastReceiver, which finishes it.
                startActivity(new Intent(GuideView1.this, MainActivity.class));
                PreferenceUtil.commitInt("isfirstlogin", 1);
                BroadCastUtils.sendBroadCast("finish_guide");
            }
        });
        /**
         * 关于mac输入框的文字输入监听
         */
        mac1.clearFocus();
        // Clearing and then requesting focus puts the cursor in the first box when the screen
        // opens.
        mac1.requestFocus();
        // Every box works the same way. When its text reaches exactly two characters, a task 300
        // ms later reads the text again, uppercases any ASCII lowercase letter, writes the text
        // back and moves focus on, e.g. "ab" becomes "AB". That setText fires afterTextChanged
        // again, so the box's tempmac flag is set to 1 first, and the next callback only resets it
        // and returns.
        mac1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // This is the callback caused by the task's own setText below; it clears the flag
                // so the user's next edit is handled.
                if(tempmac1 == 1){
                    tempmac1 = 0;
                    return;
                }
                // Only a length of exactly two starts the task, so typing a third character does
                // not re-trigger it.
                if (s.length() == 2) {
                    // A Handler created here is bound to the main looper, so the delayed task runs
                    // on the UI thread and may touch the views.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac1.getText().toString();
                            // The text is read again because the user may have deleted characters
                            // during the 300 ms delay.
                            if (st.length() < 2) return;
                            // Subtracting '\0' gives the character code, and 97 to 122 is 'a' to
                            // 'z'; e.g. 'b' (98) becomes "B", while digits and capitals are left
                            // as they are.
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            // The flag must be set before setText, because setText calls
                            // afterTextChanged right away.
                            tempmac1 = 1;
                            mac1.setText(st);
                            // Focus moves to the next box only after the text has been rewritten.
                            mac2.clearFocus();
                            mac2.requestFocus();
                        }
                    }, 300);
                }
            }
        });
        // Same steps as mac1's watcher, on mac2 with its tempmac2 flag, then focus moves to mac3.
        mac2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(tempmac2 == 1){
                    tempmac2 = 0;
                    return;
                }
                if (s.length() == 2) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac2.getText().toString();
                            if (st.length() < 2) return;
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            tempmac2 = 1;
                            mac2.setText(st);
                            mac3.clearFocus();
                            mac3.requestFocus();
                        }
                    }, 300);
                }
            }
        });
        // Same steps as mac1's watcher, on mac3 with tempmac3, then focus moves to mac4.
        mac3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(tempmac3 == 1){
                    tempmac3 = 0;
                    return;
                }
                if (s.length() == 2) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac3.getText().toString();
                            if (st.length() < 2) return;
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            tempmac3 = 1;
                            mac3.setText(st);
                            mac4.clearFocus();
                            mac4.requestFocus();
                        }
                    }, 300);
                }
            }
        });
        // Same steps as mac1's watcher, on mac4 with tempmac4, then focus moves to mac5.
        mac4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(tempmac4 == 1){
                    tempmac4 = 0;
                    return;
                }
                if (s.length() == 2) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac4.getText().toString();
                            if (st.length() < 2) return;
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            tempmac4 = 1;
                            mac4.setText(st);

                            mac5.clearFocus();
                            mac5.requestFocus();
                        }
                    }, 300);
                }
            }
        });
        // Same steps as mac1's watcher, on mac5 with tempmac5, then focus moves to mac6.
        mac5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(tempmac5 == 1){
                    tempmac5 = 0;
                    return;
                }
                if (s.length() == 2) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac5.getText().toString();
                            if (st.length() < 2) return;
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            tempmac5 = 1;
                            mac5.setText(st);
                            mac6.clearFocus();
                            mac6.requestFocus();
                        }
                    }, 300);
                }
            }
        });
        // The last box has no box after it, so instead of moving focus the task puts the cursor at
        // the end of the rewritten text.
        mac6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() == 2) {
                    // Unlike the other boxes, the flag is only checked and reset inside the
                    // two-character test, so a callback at any other length leaves tempmac6
                    // unchanged.
                    if(tempmac6 == 1){
                        tempmac6 = 0;
                        return;
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            String st = mac6.getText().toString();
                            if (st.length() < 2) return;
                            if(st.charAt(0) - '\0' >= 97 && st.charAt(0) - '\0' <= 122){
                                st = ("" + st.charAt(0)).toUpperCase() + st.charAt(1);
                            }
                            if(st.charAt(1) - '\0' >= 97 && st.charAt(1) - '\0' <= 122){
                                st = st.charAt(0) + ("" + st.charAt(1)).toUpperCase();
                            }
                            tempmac6 = 1;
                            mac6.setText(st);
                            // setText leaves the cursor at the start, so it is moved behind the
                            // second character.
                            mac6.setSelection(st.length());
                        }
                    }, 300);
                }
            }
        });

    }
    /**
     * The last MAC joined from the boxes and passed to bind.
     */
    private String mMac;

    /**
     * Built in toConfig from wifiname and wifipwd, then used up by the writer task, which replaces
     * it with the unsent rest after each 20-byte chunk.
     */
    private byte[] sendData;
    /**
     * wifiname and wifipwd are set only by onActivityResult, from a result with code 1 while
     * Bluetooth is on.
     */
    private String wifiname;
    private String wifipwd;

    /**
     * Both onFailure overloads only show a toast. onSuccess reads resultcode, fills a DeviceInfo
     * from the "device" object for SYS000 and SYS009, and then branches: success posts message 0
     * to bindblueHandler, SYS001 shows a popup or a toast, and SYS009 posts message 2 if
     * checkResultCode did not accept it. Any JSONException, for example a missing "device" key, is
     * only printed, and nothing is shown to the user.
     */
    private void bind(final String mac) {

        HttpRestClient.BindMostDevice(mac, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(GuideView1.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(GuideView1.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("bind..........." + response.toString());
                // Created before parsing so the message always carries an object; for codes other
                // than SYS000 and SYS009 its fields stay at their defaults, yet it is still sent
                // if checkResultCode accepts the code.
                DeviceInfo deviceInfo1 = new DeviceInfo();
                try {
                    String resultCode = response.getString("resultcode");
                    if (resultCode.equals("SYS000") || resultCode.equals("SYS009")) {
                        JSONObject deviceObj = response.getJSONObject("device");
                        // device_config is stored as the device type, and bindblueHandler chooses
                        // the next screen from it.
                        int isOnLine = deviceObj.getInt("device_config");
                        Log.e("Config::", isOnLine + "");
                        // This local shadows the static device_id, so the static field is not
                        // changed here.
                        String device_id = deviceObj.getString("device_id");
                        String str_mac = deviceObj.getString("mac");
                        String bluetoothName = deviceObj.getString("bluetooth_name");//设备名称

                        deviceInfo1.setDevice_id(device_id);
                        deviceInfo1.setMac(str_mac);
                        deviceInfo1.setBlueName(bluetoothName);
                        deviceInfo1.setDevicetype(isOnLine);
                    }
                    // MyPrint.checkResultCode decides whether the code counts as success; message
                    // 0 is posted only when it returns true.
                    if (MyPrint.checkResultCode(GuideView1.this, resultCode)) {
                        Utils.MyToast(GuideView1.this, getString(R.string.guideview1_bind_sucess));

                        Message msg = bindblueHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = deviceInfo1;
                        bindblueHandler.sendMessage(msg);
                    } else if (resultCode.equals("SYS001")) {
                        // A missing "phone" key throws here and ends in the outer catch.
                        phone = response.getString("phone");
                        // A non-empty phone gets the popup whose confirm button dials it; an empty
                        // phone only gets the server's error text as a toast.
                        if (phone.length() > 0) {
                            String error_msg = response.getString("error_msg");
                            showMessage(error_msg);
                        } else {
                            try {
                                //其他错误
                                String error_msg = response.getString("error_msg");
                                MyPrint.toast(GuideView1.this, error_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (resultCode.equals("SYS009")) {
                        Message msg = bindblueHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = deviceInfo1;
                        bindblueHandler.sendMessage(msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //绑定设备后的回调处理
    Handler bindblueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cases 0 and 2 route on device type: 3 or 5 open GuideView3, 2 or 6 open
            // WifiDeviceConfigActivity1, and 1 opens WifiDeviceConfigActivity, or starts
            // MultiBluetoothLE first if Bluetooth is off. Any other type does nothing. Cases 1 and
            // 3 to 6 only show a toast.
            switch (msg.what) {
                case 0:
                case 2:
                    // Kept in the field because openNotify, dispHandler and mStatusReceive later
                    // build their intents from it.
                    deviceInfo = (DeviceInfo) msg.obj;
                    MyPrint.print("bind................2" + deviceInfo.toString());
                    if (deviceInfo.getDevicetype() == 3 || deviceInfo.getDevicetype() == 5) {
                        Intent intent = new Intent(GuideView1.this, GuideView3.class);

                        intent.putExtra("device_id", deviceInfo.getDevice_id());
                        intent.putExtra("mac", deviceInfo.getMac());
                        intent.putExtra("blueName", deviceInfo.getBlueName());
                        startActivity(intent);
                    }else if((deviceInfo.getDevicetype()==2)||(deviceInfo.getDevicetype()==6)){
                        Intent intent = new Intent(GuideView1.this, WifiDeviceConfigActivity1.class);
                        device_id = deviceInfo.getDevice_id();
                        intent.putExtra("mac", deviceInfo.getMac());

                        // This passes the name just returned by the server.
                        if (deviceInfo.getBlueName() != null) {
                            intent.putExtra("blueName", deviceInfo.getBlueName());
                        }
                        intent.putExtra("tag", "guideview");
                        startActivity(intent);
                    }else if (deviceInfo.getDevicetype() == 1) {
                        // This local manager shadows the field of the same name, which stays
                        // unset.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        // With Bluetooth off, navigation waits: if the adapter later reports
                        // STATE_ON, mStatusReceive performs the same step from the stored
                        // deviceInfo.
                        if (bluetoothManager.getAdapter().isEnabled()) {
                            device_id = deviceInfo.getDevice_id();
                            mac = deviceInfo.getMac();
                            blueName = deviceInfo.getBlueName();
                            Intent intent = new Intent(GuideView1.this, WifiDeviceConfigActivity.class);
                            intent.putExtra("mac", deviceInfo.getMac());
                            if (blueName != null) {
                                intent.putExtra("blueName", blueName);
                            }
                            intent.putExtra("tag", "guideview");
                            startActivity(intent);
                        } else {
                            // Every listener callback is empty, so nothing here reacts to its
                            // search or connection events.
                            new MultiBluetoothLE(GuideView1.this, GuideView1.this, new MultiBlueListener() {
                                @Override
                                public void onSearching() {

                                }

                                @Override
                                public void onAddDevice(BluetoothDevice device) {

                                }

                                @Override
                                public void onConnecting() {

                                }

                                @Override
                                public void onConnectSuccess(String mac) {

                                }

                                @Override
                                public void onConnectFail(String mac) {

                                }

                                @Override
                                public void onDisconnected(String mac) {

                                }
                            }).start();
                        }
                    }
                    break;
                case 1:
                    Utils.MyToast(GuideView1.this, getString(R.string.guideview1_nodevice));
                    break;
                case 3:
                    Utils.MyToast(GuideView1.this, getString(R.string.guideview1_binded));
                    break;
                case 4:
                    Utils.MyToast(GuideView1.this, getString(R.string.guideview1_unknownerror));
                    break;
                case 5:
                    Utils.MyToast(GuideView1.this, getString(R.string.guideview1_org_nodevice));
                    break;
                case 6:
                    Utils.MyToast(GuideView1.this, getString(R.string.guideview1_device_mis));
                    break;
            }
        }
    };

    private PopupWindow pw;

    /**
     * Shows a centred popup with the server's message and dims the window to 0.5 alpha; the
     * dismiss listener restores 1.0. Confirm opens the dialer for phone when it is set, and cancel
     * only closes the popup. pw is reassigned on each call, so only the newest popup can be
     * reached through it.
     */
    private void showMessage(String msg) {
        View vpw = getLayoutInflater().inflate(R.layout.warm_message_ui, null);
        pw = new PopupWindow(vpw, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
//      添加弹出、弹入的动画
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(vpw, Gravity.CENTER, 30, 30);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1.0f, GuideView1.this);
            }
        });
        // Dimming happens after showing the popup, and onDismiss undoes it whichever button closes
        // the popup.
        MyUtils.setBackgroundAlpha(0.5f, this);
        TextView message = (TextView) vpw.findViewById(R.id.msg);
        message.setTextColor(getResources().getColor(R.color.heise));
        message.setText(msg);
        vpw.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone != null && phone.length() != 0) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
                pw.dismiss();
            }
        });
        vpw.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        // The "don't show again" control in the shared layout does not apply here.
        vpw.findViewById(R.id.noshow).setVisibility(View.GONE);
    }


    /**
     * Same popup as showMessage, but with a single acknowledge button: cancel and "don't show
     * again" are hidden, and the confirm button only closes it.
     */
    private void message(String msg) {
        View vpw = getLayoutInflater().inflate(R.layout.warm_message_ui, null);
        pw = new PopupWindow(vpw, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
//      添加弹出、弹入的动画
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(vpw, Gravity.CENTER, 30, 30);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1.0f, GuideView1.this);
            }
        });
        MyUtils.setBackgroundAlpha(0.5f, this);
        TextView message = (TextView) vpw.findViewById(R.id.msg);
        message.setTextColor(getResources().getColor(R.color.heise));
        message.setText(msg);
        TextView queding = (TextView) vpw.findViewById(R.id.queding);
        queding.setText(getString(R.string.realtimefragment_know));
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        vpw.findViewById(R.id.quxiao).setVisibility(View.GONE);
        vpw.findViewById(R.id.noshow).setVisibility(View.GONE);

    }

    /**
     * From API 23, coarse location must be granted at runtime before Bluetooth LE scans return
     * results. It returns false while the request is pending, and the answer arrives in
     * onRequestPermissionsResult with code 1, which calls initBlueClient again.
     */
    public boolean checkBluetoothPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 1 is location for Bluetooth and 2 is the camera. Granting 1 re-enters
     * initBlueClient, where the permission check now passes and the scan starts; denying it resets
     * the button. A camera denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults is empty when the request is interrupted, which is why its length is
            // checked before it is indexed.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionBlue = 0;
                initBlueClient();
            } else {
                permissionBlue = -1;
                mBtn.setText(getResources().getString(R.string.wifiactivity_next));
                mBtn.setClickable(true);
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获取到权限，作相应处理（调用启动二维码方法）
                Intent intent = new Intent(this,
                        CaptureActivity.class);
                startActivityForResult(intent, PULLCODE_CODE);
            }
        }
    }

    private void initBlueClient() {
        // The button stays disabled until the permission is denied, Bluetooth has to be opened,
        // the scan ends without a match, or the configuration times out.
        mBtn.setText(getString(R.string.guideview2_configing));
        mBtn.setClickable(false);
        // The client is fetched once and reused across retries.
        if (mClient == null) {
            mClient = BlueFactory.getClient(getApplicationContext());
        }
        if (mClient.isBleSupported()) {
            if (mClient.isBluetoothOpened()) {
                if (checkBluetoothPermission()) {
                    scanBluetooth();
                }
            } else {
                // The scan does not start here; the button is reset so the user can try again.
                mClient.openBluetooth();
                mBtn.setText(getString(R.string.wifiactivity_next));
                mBtn.setClickable(true);
            }
        } else {
            MyPrint.toast(this, "不支持蓝牙设备");
        }
    }

    /*蓝牙搜索结果 true则说明已扫描到目标设备*/
    private boolean isScan = false;
    /**
     * Notifications are read through openServiceUUID and openCharacterUUID, and writes go through
     * writeServiceUUID and writeCharacterUUID; both service UUIDs hold the same value.
     */
    private UUID openServiceUUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID openCharacterUUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID writeCharacterUUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID writeServiceUUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * 扫描蓝牙
     */
    private void scanBluetooth() {
        // initBlueClient has already checked this, but the method repeats the check for any other
        // caller.
        if (mClient.isBluetoothOpened()) {
            startScan();
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Reset on each run so onSearchStopped can tell whether this run found the device.
        isScan = false;
        // The plan is three 3000 ms LE passes, one 5000 ms classic pass and one 2000 ms LE pass,
        // about 16 s in total when nothing matches.
        SearchRequest build = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 3).searchBluetoothClassicDevice(5000).searchBluetoothLeDevice(2000).build();
        mClient.search(build, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                MyPrint.print("startScan...开始扫描");
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                String searchName = searchResult.getName();
                MyPrint.print("扫描到设备：" + searchResult.getName());
                MyPrint.print("设备blueName：" + blueName);
                // A result matches if its name contains the last four characters of blueName or
                // equals it, e.g. blueName "DEV-12F4" matches any name containing "12F4".
                if (searchName.contains(blueName.substring(blueName.length() - 4, blueName.length()))
                        || searchName.equals(blueName)) {
                    // The search stops before connecting so that later results cannot start a
                    // second connection; isScan keeps onSearchStopped from re-enabling the button.
                    mClient.stopSearch();
                    isScan = true;
                    // Message 1 is the 12-second timeout; openNotify removes it when the device
                    // confirms.
                    dispHandler.sendEmptyMessageDelayed(1, 12000);//超过12秒就发送失败信息
                    toConfig(searchResult.getAddress());
                }
            }

            @Override
            public void onSearchStopped() {
                // Only the button reset depends on isScan; after a match the button stays disabled
                // until openNotify or the dispHandler timeout takes over.
                MyPrint.toast(getApplicationContext(), "暂未扫描到设备");
                if (!isScan) {
                    mBtn.setText(getString(R.string.wifiactivity_next));
                    mBtn.setClickable(true);
                }
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * The status listener is registered before connecting so it logs the whole connection. Connect
     * tries up to three times with a 5 s timeout, and service discovery up to three times with a
     * 10 s timeout. On success it builds the payload, asks for notifications and hands the writes
     * to a worker thread, since they sleep between chunks.
     */
    public void toConfig(final String mac) {
        MyPrint.print("startconfig......toConfig");
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
        configMac = mac;
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();

        mClient.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == REQUEST_SUCCESS) {
                    // Depends on wifiname and wifipwd, which are set only by onActivityResult
                    // before initBlueClient runs.
                    sendData = CommunicationDataUtils.getWifiDataByte(wifiname, wifipwd);
                    // Notification is requested before the writer task is submitted.
                    openNotify(mac);
                    ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // 每次最多写入20字节
                            while (sendData.length > 20) {
                                // With subBytes taking a start and a length, a 45-byte payload
                                // goes out as 20 and 20 bytes with 50 ms pauses, and the last 5
                                // are written after the loop; a payload of 20 bytes or less skips
                                // the loop.
                                byte[] sub = MyUtil.subBytes(sendData, 0, 20);
                                writeToBlue(mac, sub);
                                MyPrint.print("send........" + "写入" + MyUtil.ByteArrayToHex(sub).toString());
                                sendData = MyUtil.subBytes(sendData, 20, sendData.length - 20);
                                try {
                                    // Each chunk is followed by a 50 ms pause before the next
                                    // write.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            sendData = MyUtil.subBytes(sendData, 0, sendData.length);
                            MyPrint.print("send........" + "写入" + MyUtil.ByteArrayToHex(sendData).toString());
                            // The last chunk holds 20 bytes or fewer.
                            writeToBlue(mac, sendData);
                        }
                    });
                }
            }
        });
    }

    /**
     * 通知打开
     *
     * @param mac
     */
    private void openNotify(final String mac) {
        MyPrint.print("startScan...startonNotify");
        // Each notification is turned into hex text and logged. If the text contains any of the
        // three listed sequences, the method disconnects, cancels the timeout, opens GuideView3
        // with deviceInfo's fields and finishes this screen. Other notifications are only logged.
        mClient.notify(mac, openServiceUUID, openCharacterUUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (MyUtil.ByteArrayToHex(value).toString().contains("03 30 02") || MyUtil.ByteArrayToHex(value).toString().contains("03 30 03") || MyUtil.ByteArrayToHex(value).toString().contains("03 30 04")) {
                    mClient.disconnect(mac);
                    MyPrint.toast(getApplicationContext(), UIUtils.getString(R.string.guideview2_configed));
                    // Without this, the 12-second timeout message would still arrive and reset the
                    // button after a successful configuration.
                    if (dispHandler.hasMessages(1)) {
                        dispHandler.removeMessages(1);
                    }
                    Intent intent = new Intent(getApplicationContext(), GuideView3.class);

                    // deviceInfo must already be set by bindblueHandler before this point.
                    intent.putExtra("device_id", deviceInfo.getDevice_id());
                    intent.putExtra("mac", deviceInfo.getMac());
                    intent.putExtra("blueName", deviceInfo.getBlueName());
                    startActivity(intent);
                    // The guide is closed, so going back does not return here.
                    finish();
                }
                MyPrint.print("startconfig...Notify..." + mac + "..........." + MyUtil.ByteArrayToHex(value).toString().trim());
            }

            @Override
            public void onResponse(int code) {
                MyPrint.print("startconfig....Notify..." + code);
                if (code == REQUEST_SUCCESS) {
                    MyPrint.print("startconfig.....REQUEST_SUCCESS" + mac);
                }
            }
        });
    }

    /**
     * 写入蓝牙
     *
     * @param mac
     * @param bytes
     */
    private void writeToBlue(String mac, byte[] bytes) {
        // Asynchronous; only a successful write is logged, and the writer task does not wait for
        // this response before sending the next chunk.
        mClient.write(mac, writeServiceUUID, writeCharacterUUID, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyPrint.print("startconfig...写入成功...");
                }
            }
        });
    }

    //蓝牙配网结果处理
    Handler dispHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 clears any pending 1 and 2, marks the button as configured and opens
            // GuideView3. Case 1, the timeout, resets the button and drops a pending 2. Case 2
            // shows "device not found" on the button and drops the timeout, but leaves the button
            // unclickable.
            switch (msg.what) {
                case 0:
                    dispHandler.removeMessages(1);
                    dispHandler.removeMessages(2);


                    mBtn.setText(getString(R.string.guideview2_configed));
                    Intent intent = new Intent(GuideView1.this, GuideView3.class);

                    intent.putExtra("device_id", deviceInfo.getDevice_id());
                    intent.putExtra("mac", deviceInfo.getMac());
                    intent.putExtra("blueName", deviceInfo.getBlueName());
                    startActivity(intent);
                    break;

                case 1:
                    MyPrint.print("config....失败");
                    MyPrint.toast(getApplicationContext(), "配置超时");
                    mBtn.setText(getString(R.string.wifiactivity_next));
                    mBtn.setClickable(true);
                    dispHandler.removeMessages(2);
                    break;
                case 2:
                    MyPrint.print("config....未找到设备");
                    mBtn.setText(getString(R.string.guideview2_nofind_device));
                    dispHandler.removeMessages(1);

                    break;
            }
        }
    };


    //蓝牙连接状态监听
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Logs only; toConfig registers it for each connected address and onDestroy
            // unregisters it.
            MyPrint.print("start..." + mac + "..." + status);
        }
    };

    //mac输入框自动转大写后跳过下一次回调的标记
    private int tempmac1 = 0;
    /**
     * The setText calls in setMac are not flagged, so filling a scanned MAC runs every watcher
     * normally: each box gets the uppercase pass, and focus ends on mac6.
     */
    private int tempmac2 = 0;
    private int tempmac3 = 0;
    private int tempmac4 = 0;
    private int tempmac5 = 0;
    private int tempmac6 = 0;

    /**
     * 处理二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two separate checks follow: a scanner result under PULLCODE_CODE, and any result whose
        // code is 1.
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK && requestCode == PULLCODE_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A successful scan carries its text under RESULT_STRING, while a failed decode
                // only shows an error toast.
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    // The MAC is the last 12 characters, e.g. "XY0123456789AB" gives
                    // "0123456789AB"; shorter text is rejected with a toast.
                    if (result.length() >= 12) {
                        setMac(result.substring(result.length() - 12, result.length()));
                    } else {
                        MyPrint.toast(this, getString(R.string.device_name_err));
                    }
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    MyPrint.toast(this, UIUtils.getString(R.string.device_name_err));
                }
            }
        }
        // If Bluetooth is off, enable() switches it on and the extras are not read; if it is on,
        // the Wi-Fi name and password are kept and the scan-and-configure chain starts.
        if (resultCode == 1) {
            if (!bltAdapter.isEnabled()) {
                bltAdapter.enable();
            } else {
                wifiname = data.getStringExtra("wifiname");
                wifipwd = data.getStringExtra("wifipwd");

                initBlueClient();
            }
        }
    }

    /**
     * 扫描到结果后显示到文本框中
     *
     * @param res
     */
    private void setMac(String res) {
        // Needs at least 12 characters, which onActivityResult ensures by passing exactly 12; each
        // setText starts that box's watcher.
        mac1.setText(res.substring(0, 2));
        mac2.setText(res.substring(2, 4));
        mac3.setText(res.substring(4, 6));
        mac4.setText(res.substring(6, 8));
        mac5.setText(res.substring(8, 10));
        mac6.setText(res.substring(10, 12));
    }


    @Override
    protected void onDestroy() {
        // mBroadcastReceiver is created in AcceptBroadCast and mStatusReceive is registered in
        // onCreate, so both are unregistered here. The configured device is disconnected only if
        // toConfig ran.
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        unregisterReceiver(mStatusReceive);
        if (mClient != null && configMac != null) {
            mClient.unregisterConnectStatusListener(configMac, mBleConnectStatusListener);
            mClient.disconnect(configMac);
        }
    }

    /**
     * 接收广播，进行Activity相关操作
     */

    private class GuideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any broadcast it receives; AcceptBroadCast registers it only for the
            // action it is given.
            finish();
        }
    }

    /**
     * 创建广播接收器对象，需要结束时，可发送广播，进行关闭操作
     *
     * @param intentFilterStr
     */
    private void AcceptBroadCast(String intentFilterStr) {
        // The receiver object is reused, and each call registers it for one more action.
        if (mBroadcastReceiver == null) {
            //广播接收者， 接收结束发送广播
            mBroadcastReceiver = new GuideBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(intentFilterStr);
        //注册这个广播
        registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /**
     * 蓝牙状态广播
     */

    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 0 is the fallback when the state extra is missing, and it matches neither
                    // case below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            //蓝牙打开后进入配网页面
                            if (deviceInfo == null) {
                                // No bind has succeeded yet, so there is no device to configure.
                                break;
                            }

                            // Same step as the type-1 branch of bindblueHandler, but it runs for
                            // whatever device type is stored each time Bluetooth turns on while
                            // this activity is alive.
                            device_id = deviceInfo.getDevice_id();
                            mac = deviceInfo.getMac();
                            blueName = deviceInfo.getBlueName();
                            Intent intent1 = new Intent(GuideView1.this, WifiDeviceConfigActivity.class);
                            intent1.putExtra("mac", deviceInfo.getMac());
                            if (blueName != null) {
                                intent1.putExtra("blueName", blueName);
                            }
                            intent1.putExtra("tag", "guideview");
                            startActivity(intent1);
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            break;
                    }
                    break;
            }
        }
    };
}
