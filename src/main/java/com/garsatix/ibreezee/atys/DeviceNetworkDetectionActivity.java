package com.garsatix.ibreezee.atys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.net.NetworkUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Opened from the live screen when the device is not connected (extra "blueName"). Shows the
 * device, whether the phone is online and whether Bluetooth is on, and offers to configure the
 * device's Wi-Fi again, the way the device detail screen does.
 */
@ContentView(R.layout.activity_device_network_detection)
public class DeviceNetworkDetectionActivity extends SwipeActivity {
    @ViewInject(R.id.anLlBack)
    private LinearLayout mLeftBack;//返回键
    @ViewInject(R.id.anTvTitle)
    private TextView mTitle;//标题
    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;//右边
    @ViewInject(R.id.tv_device_name)
    private TextView mDeviceName;//设备蓝牙名
    @ViewInject(R.id.tv_phone_net)
    private TextView mPhoneNet;//手机网络
    @ViewInject(R.id.tv_blue_state)
    private TextView mBlueState;//蓝牙状态
    @ViewInject(R.id.btn_config_wifi)
    private Button mConfigWifi;//重新配置wifi

    private String blueName;

    @Override
    protected void initView() {
        x.view().inject(this);
        mTitle.setText(getString(R.string.device_network_detection));
        mRight.setVisibility(View.GONE);
        blueName = getIntent().getStringExtra("blueName");
        mDeviceName.setText(blueName);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfigWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceNetworkDetectionActivity.this, WifiDeviceConfigActivity1.class);
                intent.putExtra("blueName", blueName);
                intent.putExtra("tag", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every return, e.g. from the system settings.
        boolean netOk = NetworkUtil.isNetworkAvailable(this);
        mPhoneNet.setText(getString(netOk ? R.string.detection_net_ok : R.string.no_net));
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        boolean blueOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        mBlueState.setText(getString(blueOn ? R.string.detection_blue_ok : R.string.please_open_blue));
    }
}
