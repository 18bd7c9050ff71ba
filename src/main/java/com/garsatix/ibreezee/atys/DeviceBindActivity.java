/*
 * Binds a sleep device to the account by its 12-character MAC, which the user types into six
 * two-character fields, scans from a QR code, or gets prefilled from SettingFragment's static MAC
 * or the guardian's first device. onClickBind checks that the fields hold 12 characters in total,
 * joins them and passes the string to bind(), which posts it with HttpRestClient.BindMostDevice.
 * On success, the server's device_config picks the next step: one of two Wi-Fi setup screens, or
 * closing with a toast. If Bluetooth is off at that moment, the flow waits in mStatusReceive for
 * the adapter to turn on, using the isBind, config and bluename fields that the success handler
 * set. The receiver is registered once in onStart and removed in onDestroy.
 */
package com.garsatix.ibreezee.atys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.ble.MultiBlueListener;
import com.garsatix.ibreezee.ble.MultiBluetoothLE;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.fragments.SettingFragment;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定界面
 */
public class DeviceBindActivity extends SwipeActivity {
    /**
     * The six fields hold the MAC in order, two characters each: setMac and setBinded slice the
     * string at 0-2, 2-4 … 10-12, and onClickBind joins mac1 to mac6 in the same order.
     */
    private EditText mac1;
    private EditText mac2;
    private EditText mac3;
    private EditText mac4;
    private EditText mac5;
    private EditText mac6;
    //最后一段输入完成后用于承接焦点
    private EditText nouse;

    /**
     * Set true by setBinded and false when the stored device MAC is null or not 12 characters
     * long.
     */
    private boolean mIsBind;
    /**
     * Set true only in bind()'s success branch; mStatusReceive reads it so that a later Bluetooth
     * STATE_ON goes on to the setup screen only after a bind has succeeded.
     */
    private boolean isBind;
    /**
     * Keeps onStart from registering mStatusReceive a second time when the activity is restarted
     * after being stopped.
     */
    private boolean receiverRegistered;
    private Button btnBind;
    /**
     * The joined 12-character string from the last press of the bind button.
     */
    private String mMac;
    private TextView IsBind;
    private LinearLayout mMsg;
    private TextView mPhone;
    private PopupWindow pw;
    /**
     * Request code for the QR scanner; onActivityResult ignores results that carry any other code.
     */
    public static final int PULLCODE_CODE = 100;

    private LinearLayout anLlBack;
    private TextView anTvBack;
    private ProgressBar anPb;
    private TextView anTvTitle;
    private LinearLayout anLlRight;
    private TextView anTvRight;
    private ImageView anIvRight;
    private ImageView im_scan;
    /**
     * Copied from the server's "device" object on a successful bind and read both by that handler
     * and by mStatusReceive when Bluetooth comes on later.
     */
    private String config;
    private String bluename;

    @Override
    public void initView() {
        setContentView(R.layout.activity_devicebind);
        // The launching intent must carry extras with an "action" string; if the extras bundle or
        // the value is absent, this method throws before the layout is wired.
        String action = (String) getIntent().getExtras().get("action");
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        anTvBack = (TextView) findViewById(R.id.anTvBack);
        anPb = (ProgressBar) findViewById(R.id.anPb);
        anTvTitle = (TextView) findViewById(R.id.anTvTitle);

        mac1 = (EditText) findViewById(R.id.mac_index1);
        im_scan = (ImageView) findViewById(R.id.im_scan);
        mac2 = (EditText) findViewById(R.id.mac_index2);
        mac3 = (EditText) findViewById(R.id.mac_index3);
        mac4 = (EditText) findViewById(R.id.mac_index4);
        mac5 = (EditText) findViewById(R.id.mac_index5);
        mac6 = (EditText) findViewById(R.id.mac_index6);
        nouse = (EditText) findViewById(R.id.nouse);

        btnBind = (Button) findViewById(R.id.btnBind);
        IsBind = (TextView) findViewById(R.id.isbind);
        mPhone = (TextView) findViewById(R.id.phone);
        mMsg = (LinearLayout) findViewById(R.id.msg);
        anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
        anTvRight = (TextView) findViewById(R.id.anTvRight);
        anIvRight = (ImageView) findViewById(R.id.anIvRight);
        // The right-hand title area is hidden, so its add icon is not shown on this screen.
        anTvRight.setVisibility(View.INVISIBLE);
        anIvRight.setImageResource(R.drawable.ic_add);
        anTvTitle.getPaint().setFakeBoldText(false);
        //加号
        anLlRight.setVisibility(View.INVISIBLE);

        anTvBack.setVisibility(View.INVISIBLE);
        anTvBack.setText(getString(R.string.StringDeviceMa));
        // The stored "language" preference falls back to the system locale's language; only "en"
        // switches the scan button to its other image.
        String language = PreferenceUtil.getString("language", getResources().getConfiguration().locale.getLanguage());
        if ("en".equals(language)) {
            im_scan.setImageResource(R.drawable.ic_btne);
        }
        //绑定就只有一个设备
        if (!action.equals("add")) {
            // For any action other than "add", the first entry of the guardian's device list is
            // used, so that list must not be empty here.
            String deviceMac = ((SleepDevice) MApplication.getGuardian().getDeviceList().get(0)).getDeviceMac();

            // Example: "A1B2C3D4E5F6" has length 12, so setBinded shows it as six locked pairs; a
            // null value or any other length leaves the fields empty and editable.
            if (deviceMac == null || deviceMac.length() != 12) {
                mIsBind = false;
            } else {
                setBinded(deviceMac);
            }
        }
        anTvTitle.setText(getString(R.string.devicebindaty_add_device));
        // One-shot hand-off: the flag is cleared before use so that a MAC passed from
        // SettingFragment fills the fields only once; setMac needs at least 12 characters.
        if (SettingFragment.isMAC) {
            SettingFragment.isMAC = false;
            setMac(SettingFragment.MAC);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // One watcher serves all six fields and decides which field to advance by focus, not by
        // which Editable changed.
        mac1.addTextChangedListener(tw);
        mac2.addTextChangedListener(tw);
        mac3.addTextChangedListener(tw);
        mac4.addTextChangedListener(tw);
        mac5.addTextChangedListener(tw);
        mac6.addTextChangedListener(tw);

        // The shared key listener moves focus backwards when backspace is pressed in an empty
        // field.
        mac1.setOnKeyListener(onKeyListener);
        mac2.setOnKeyListener(onKeyListener);
        mac3.setOnKeyListener(onKeyListener);
        mac4.setOnKeyListener(onKeyListener);
        mac5.setOnKeyListener(onKeyListener);
        mac6.setOnKeyListener(onKeyListener);
        // The back area closes the screen with the same slide-out animation as the hardware back
        // key.
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only Bluetooth on/off changes are listened for; mStatusReceive uses them to resume a
        // bind that finished while the adapter was off.
        IntentFilter paire = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        if (!receiverRegistered) {
            this.registerReceiver(mStatusReceive, paire);
            receiverRegistered = true;
        }
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes, with the slide animation; repeats from a held key
        // are ignored, and every call returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
            return false;
        }
        return false;
    }

    /**
     * Auto-advance: when the focused field reaches two characters, focus moves to the next field
     * and the finished pair is rewritten in upper case. Focus moves before setText, so the change
     * fired again by the upper-casing is checked against the next field. Example: typing "a" then
     * "b" in mac1 gives "ab", focus goes to mac2, and setText("AB") fires again; mac2 is empty, so
     * nothing more happens. If mac2 already held two characters, that second call would advance
     * focus on to mac3.
     */
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // s is the text of whichever field changed, while each branch checks the length of the
            // focused field again, so text set in a field without focus does not move focus by
            // itself.
            if (s.toString().length() == 2) {
                if (mac1.isFocused()) {
                    if (mac1.getText().toString().length() == 2) {
                        mac1.clearFocus();
                        mac2.requestFocus();
                        // The caret goes to the end of the next field, so typing there appends to
                        // any text it already holds.
                        mac2.setSelection(mac2.getText().length());
                        mac1.setText(mac1.getText().toString().toUpperCase());
                    }
                } else if (mac2.isFocused()) {
                    if (mac2.getText().toString().length() == 2) {
                        mac2.clearFocus();
                        mac3.requestFocus();
                        mac3.setSelection(mac3.getText().length());
                        mac2.setText(mac2.getText().toString().toUpperCase());
                    }
                } else if (mac3.isFocused()) {
                    if (mac3.getText().toString().length() == 2) {
                        mac3.clearFocus();
                        mac4.requestFocus();
                        mac4.setSelection(mac4.getText().length());
                        mac3.setText(mac3.getText().toString().toUpperCase());
                    }
                } else if (mac4.isFocused()) {
                    if (mac4.getText().toString().length() == 2) {
                        mac4.clearFocus();
                        mac5.requestFocus();
                        mac5.setSelection(mac5.getText().length());
                        mac4.setText(mac4.getText().toString().toUpperCase());
                    }
                } else if (mac5.isFocused()) {
                    if (mac5.getText().toString().length() == 2) {
                        mac5.clearFocus();
                        mac6.requestFocus();
                        mac6.setSelection(mac6.getText().length());
                        mac5.setText(mac5.getText().toString().toUpperCase());
                    }
                } else if (mac6.isFocused()) {
                    if (mac6.getText().toString().length() == 2) {
                        mac6.clearFocus();
                        // After the sixth pair, focus is parked on the spare field and then taken
                        // by the bind button, made focusable in touch mode for this, so that no
                        // MAC field keeps focus.
                        nouse.requestFocus();
                        mac6.setText(mac6.getText().toString().toUpperCase());
                        btnBind.setFocusable(true);
                        btnBind.setFocusableInTouchMode(true);
                        btnBind.requestFocus();
                        btnBind.requestFocusFromTouch();
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows an already bound MAC as six pairs and disables the fields with a transparent
     * background so they read as plain text. The caller checks for exactly 12 characters; for
     * example, "A1B2C3D4E5F6" becomes "A1", "B2", "C3", "D4", "E5", "F6".
     */
    private void setBinded(String mac) {
        mac1.setBackgroundColor(Color.TRANSPARENT);
        mac1.setEnabled(false);
        mac1.setText(mac.substring(0, 2));

        mac2.setBackgroundColor(Color.TRANSPARENT);
        mac2.setEnabled(false);
        mac2.setText(mac.substring(2, 4));

        mac3.setBackgroundColor(Color.TRANSPARENT);
        mac3.setEnabled(false);
        mac3.setText(mac.substring(4, 6));

        mac4.setBackgroundColor(Color.TRANSPARENT);
        mac4.setEnabled(false);
        mac4.setText(mac.substring(6, 8));

        mac5.setBackgroundColor(Color.TRANSPARENT);
        mac5.setEnabled(false);
        mac5.setText(mac.substring(8, 10));

        mac6.setBackgroundColor(Color.TRANSPARENT);
        mac6.setEnabled(false);
        mac6.setText(mac.substring(10, 12));

        mIsBind = true;
    }

    /**
     * Only the total length is checked, not the characters: "A1","B2","C3","D4","E5","F6" sums to
     * 12 and joins to "A1B2C3D4E5F6". Any other total shows an error toast and sends nothing.
     */
    public void onClickBind(View v) {
        int length1 = mac1.length();
        int length2 = mac2.length();
        int length3 = mac3.length();
        int length4 = mac4.length();
        int length5 = mac5.length();
        int length6 = mac6.length();
        if (length1 + length2 + length3 + length4 + length5 + length6 != 12) {
            MyPrint.toast(this, getString(R.string.guideview1_devicename_error));
            return;
        }
        mMac = mac1.getText().toString() + mac2.getText().toString()
                + mac3.getText().toString() + mac4.getText().toString()
                + mac5.getText().toString() + mac6.getText().toString();

        bind(mMac);

    }

    /**
     * Reverses setBinded's look: restores the field backgrounds, enables input, empties all six
     * fields and resets the button label to "bind".
     */
    public void setUnbinded() {
        mac1.setBackgroundResource(R.drawable.mac_bg);
        mac1.setEnabled(true);
        mac2.setBackgroundResource(R.drawable.mac_bg);
        mac2.setEnabled(true);
        mac3.setBackgroundResource(R.drawable.mac_bg);
        mac3.setEnabled(true);
        mac4.setBackgroundResource(R.drawable.mac_bg);
        mac4.setEnabled(true);
        mac5.setBackgroundResource(R.drawable.mac_bg);
        mac5.setEnabled(true);
        mac6.setBackgroundResource(R.drawable.mac_bg);
        mac6.setEnabled(true);
        mac1.setText("");
        mac2.setText("");
        mac3.setText("");
        mac4.setText("");
        mac5.setText("");
        mac6.setText("");
        btnBind.setText(getString(R.string.devicebindaty_bind));

    }

    /**
     * Without a network connection this shows a toast and sends no request; otherwise the outcome
     * is handled entirely in the async callbacks below.
     */
    private void bind(final String mac) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MyPrint.toast(this, getString(R.string.net_nonet));
            return;
        }

        HttpRestClient.BindMostDevice(mac,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyPrint.print("bind...........resultCode" + response.toString());
                        try {
                            // Hides the "bound by" row before the new result is read, so a message
                            // from an earlier attempt does not stay on screen.
                            mMsg.setVisibility(View.INVISIBLE);
                            // Both "resultcode" and "device" are read before any branching, so a
                            // response without a "device" object throws here and skips every
                            // branch, including SYS001 and SYS009.
                            String resultCode = response.getString("resultcode");
                            JSONObject object = response.getJSONObject("device");
                            // Only when MyPrint.checkResultCode accepts the code does the success
                            // path below run; the SYS001 and SYS009 branches are checked only
                            // after it refuses.
                            if (MyPrint.checkResultCode(DeviceBindActivity.this, resultCode)) {
                                // The "bindok" broadcast is sent before device_config is read, so
                                // listeners hear of the bind even if reading the config then
                                // fails.
                                BroadCastUtils.sendBroadCast("bindok");
                                // isBind, config and bluename must be set here, because
                                // mStatusReceive needs them if Bluetooth is turned on later.
                                isBind = true;
                                config = object.getString("device_config");
                                bluename = object.getString("blueName");

                                //绑定
                                if ("1".equals(config) || "6".equals(config)) {
                                    //蓝牙开启判断
                                    BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
                                    // With Bluetooth already on, the setup screen opens at once.
                                    // Otherwise MultiBluetoothLE is started with a listener that
                                    // ignores every callback, and the move to the setup screen
                                    // comes from mStatusReceive when the adapter reports STATE_ON.
                                    boolean enabled = adapter.isEnabled();
                                    if (enabled) {
                                        // This activity is not finished, so it stays under the
                                        // setup screen and its receiver stays registered.
                                        Intent intent = new Intent(DeviceBindActivity.this, WifiDeviceConfigActivity.class);
                                        intent.putExtra("jump", true);
                                        intent.putExtra("tag", "0");
                                        intent.putExtra("blueName", bluename);
                                        startActivity(intent);
                                    } else {
                                        new MultiBluetoothLE(DeviceBindActivity.this, DeviceBindActivity.this, new MultiBlueListener() {
                                            @Override
                                            public void onAddDevice(BluetoothDevice bluetoothDevice) {
                                            }

                                            @Override
                                            public void onConnecting() {
                                            }

                                            @Override
                                            public void onConnectSuccess(String s) {
                                            }

                                            @Override
                                            public void onConnectFail(String s) {
                                            }

                                            @Override
                                            public void onDisconnected(String s) {

                                            }

                                            @Override
                                            public void onSearching() {
                                            }
                                        }).start();
                                    }

                                } else if ("2".equals(config)) {
                                    // Config "2" opens the other setup screen with type "2" and no
                                    // Bluetooth name.
                                    Intent intent = new Intent(DeviceBindActivity.this, WifiDeviceConfigActivity1.class);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("tag", "0");
                                    startActivity(intent);
                                } else {
                                    // Any other config counts as a finished bind: it shows a
                                    // success toast and closes this screen.
                                    MyPrint.toast(UIUtils.getContext(), UIUtils.getString(R.string.guideview1_bind_sucess));
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in,
                                            R.anim.push_right_out);
                                }
                            } else if (resultCode.equals("SYS001")) {
                                // phone is kept in the field so the dialog's confirm button can
                                // dial it. A non-empty number shows the dialog with error_msg; an
                                // empty one shows only a toast.
                                phone = response.getString("phone");
                                if (phone.length() > 0) {
                                    String error_msg = response
                                            .getString("error_msg");
                                    showWarmDialog(error_msg);
                                } else {
                                    try {
                                        String error_msg = response
                                                .getString("error_msg");
                                        MyPrint.toast(DeviceBindActivity.this, error_msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (resultCode.equals("SYS009")) {
                                // SYS009 shows the server's error_msg as a toast; any other
                                // refused code only leaves the message row hidden.
                                try {
                                    String error_msg = response
                                            .getString("error_msg");
                                    MyPrint.toast(DeviceBindActivity.this, error_msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both failure callbacks only pass on to the superclass, so a failed request
                    // gives the user no feedback from this screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                });
    }

    /**
     * Builds a centred, focusable popup 800 pixels wide that shows msg. Its confirm button opens
     * the dialer with phone when one is set, and its second button is relabelled "cancel" and only
     * dismisses.
     */
    private void showMessage(String msg) {
        View m_V = getLayoutInflater().inflate(R.layout.warm_message_ui, null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content.
        pw = new PopupWindow(m_V, 800, -2, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(m_V, Gravity.CENTER, 30, 30);
        pw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        TextView tvMsg = (TextView) m_V.findViewById(R.id.msg);
        tvMsg.setTextColor(getResources().getColor(R.color.heise));
        tvMsg.setText(msg);

        TextView btn = (TextView) m_V.findViewById(R.id.queding);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // and no call permission is needed.
                if (phone != null && phone.length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
                pw.dismiss();
            }
        });
        m_V.findViewById(R.id.quxiao).setVisibility(View.GONE);
        TextView btn2 = (TextView) m_V.findViewById(R.id.noshow);
        btn2.setText(getString(R.string.cancle));
        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Same popup layout as showMessage, but full width (-1 is MATCH_PARENT) and with a single "got
     * it" button that only dismisses.
     */
    private void message(String msg) {
        View m_V = getLayoutInflater().inflate(R.layout.warm_message_ui, null);
        pw = new PopupWindow(m_V, -1, -2, false);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(m_V, Gravity.CENTER, 30, 30);
        pw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        TextView msg_tv = (TextView) m_V.findViewById(R.id.msg);
        msg_tv.setTextColor(getResources().getColor(R.color.heise));
        msg_tv.setText(msg);

        TextView btn = (TextView) m_V.findViewById(R.id.queding);
        btn.setText(getString(R.string.realtimefragment_know));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        m_V.findViewById(R.id.quxiao).setVisibility(View.GONE);
        m_V.findViewById(R.id.noshow).setVisibility(View.GONE);

    }

    private void unBind(final String mac) {
    }

    /**
     * Shared by the SYS001 branch, mHandler and the dial buttons of both the popup and the dialog.
     */
    private String phone;
    /**
     * For what == 1, msg.obj must be a String holding a '-': the part before the first '-' is
     * shown as the bound-by name and the rest becomes phone. Example: "abc-555" gives index 3, s
     * "abc", phone "555", shown as "<bound>:abc(" beside an underlined "555". A string without '-'
     * makes indexOf return -1, and substring then throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    int index = str.indexOf("-");
                    String s = str.substring(0, index);
                    phone = str.substring(index + 1, str.length());
                    mMsg.setVisibility(View.VISIBLE);
                    IsBind.setText(getString(R.string.guideview1_binded) + ":" + s + "(");
                    mPhone.setText(Html.fromHtml("<u>" + phone + "</u>"));
                    break;
            }
        }
    };

    /**
     * Kept in a field so the button listeners built below can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Shows a non-cancellable dialog with msg that fades and scales in from 0 to 1 over 500 ms;
     * the update listener applies each animated value to the view's alpha and scale. Its confirm
     * button dials phone when set, and both buttons dismiss.
     */
    private void showWarmDialog(String msg) {
        final View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.yy_dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        ObjectAnimator oa = ObjectAnimator.ofFloat(dialogView, "animProgress",
                0, 1).setDuration(500);
        TextView content = (TextView) dialogView.findViewById(R.id.exit_msg);
        content.setText(msg);
        oa.start();
        oa.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                dialogView.setAlpha(x);
                dialogView.setScaleX(x);
                dialogView.setScaleY(x);
            }
        });

        dialog.show();
        // The custom view replaces the window content only after show(), because AlertDialog
        // installs its own layout when it is first shown.
        dialog.getWindow().setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // 下面这行代码不可以乱动，最好放置在设置完界面属性的下方。看源码可知，默认情况下，dialog创建后会给该界面添加flag，导致接下来对于输入法的弹出无法获得系统的响应。
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The same dial rule as the popup: with an empty or null phone the confirm button only
        // dismisses.
        dialogView.findViewById(R.id.getup_dialog_yes).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phone != null && phone.length() != 0) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.getup_dialog_no).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * On Android 6.0 and above the camera permission is requested at runtime with request code 1,
     * and the scanner opens from onRequestPermissionsResult once it is granted; on older versions
     * the scanner opens at once.
     */
    public void onClickTwoCode(View v) {
        //版本较高时动态申请相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Intent intent = new Intent(DeviceBindActivity.this, CaptureActivity.class);
                startActivityForResult(intent, PULLCODE_CODE);
            }
        } else {
            Intent intent = new Intent(DeviceBindActivity.this, CaptureActivity.class);
            startActivityForResult(intent, PULLCODE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result that is not a granted request code 1, including an empty result array from
        // a cancelled request, shows the settings toast and closes this whole screen.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(DeviceBindActivity.this, CaptureActivity.class);
            startActivityForResult(intent, PULLCODE_CODE);
        } else {
            MyPrint.toast(this, getString(R.string.devicebindaty_set));
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * 二维码结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result_type 1 carries the decoded text and 2 means decoding failed. Only the last 12
        // characters of the text are kept, for example "XYZ-A1B2C3D4E5F6" (16 characters) gives
        // substring(4, 16) = "A1B2C3D4E5F6". Shorter text gives an error toast, and the characters
        // are not checked.
        if (resultCode == RESULT_OK && requestCode == PULLCODE_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    MyPrint.print("解析结果:" + result);
                    if (result.length() >= 12) {
                        result = result.substring(result.length() - 12, result.length());
                        setMac(result);
                    } else {
                        MyPrint.toast(this, getString(R.string.device_name_err));
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    MyPrint.toast(this, UIUtils.getString(R.string.device_name_err));
                }
            }
        }
    }

    /**
     * Fills the six fields from the first 12 characters but, unlike setBinded, leaves them
     * editable. Each setText fires the shared watcher, which acts on whichever field has focus.
     */
    private void setMac(String result) {
        mac1.setText(result.substring(0, 2));
        mac2.setText(result.substring(2, 4));
        mac3.setText(result.substring(4, 6));
        mac4.setText(result.substring(6, 8));
        mac5.setText(result.substring(8, 10));
        mac6.setText(result.substring(10, 12));
    }


    /**
     * 按键监听
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        // Backspace on an empty field from mac2 to mac5 moves focus to the end of the previous
        // field. Returning false lets the field still handle the key, but that field is empty, so
        // the user must press again to delete in the previous one. The mac1 and mac6 branches
        // change nothing.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mac1.isFocused()) {
                    mac1.getText().toString().length();
                } else if (mac2.isFocused()) {
                    if (mac2.getText().toString().length() == 0) {
                        mac2.clearFocus();
                        mac1.requestFocus();
                        mac1.setSelection(mac1.getText().length());
                    }
                } else if (mac3.isFocused()) {
                    if (mac3.getText().toString().length() == 0) {
                        mac3.clearFocus();
                        mac2.requestFocus();
                        mac2.setSelection(mac2.getText().length());
                    }
                } else if (mac4.isFocused()) {
                    if (mac4.getText().toString().length() == 0) {
                        mac4.clearFocus();
                        mac3.requestFocus();
                        mac3.setSelection(mac3.getText().length());
                    }
                } else if (mac5.isFocused()) {
                    if (mac5.getText().toString().length() == 0) {
                        mac5.clearFocus();
                        mac4.requestFocus();
                        mac4.setSelection(mac4.getText().length());
                    }
                } else if (mac6.isFocused()) {
                    MyPrint.print("mac6 is focuse...");
                }
            }
            return false;
        }
    };

    public BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_STATE_CHANGED is registered in onStart, so the default branch is never
            // reached through that registration.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra defaults to 0, which matches neither STATE_OFF nor
                    // STATE_ON and falls to the default branch.
                    int state = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            MyPrint.print("startScan....STATE_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            MyPrint.print("startScan....STATE_ON");
                            // Only a bind that succeeded while Bluetooth was off continues here.
                            // Config "1" or "6" opens the setup screen and leaves this one open.
                            if (isBind) {
                                if ("1".equals(config) || "6".equals(config)) {
                                    Intent intent1 = new Intent(DeviceBindActivity.this, WifiDeviceConfigActivity.class);
                                    intent1.putExtra("jump", true);
                                    intent1.putExtra("tag", "0");
                                    intent1.putExtra("blueName", bluename);
                                    startActivity(intent1);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unregisters the receiver that onStart registered once for this instance; receiverRegistered
     * is not reset here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mStatusReceive);
    }
}
