/*
 * initView shows the device name it was given, and onResume recomputes four status lines each time
 * the screen comes forward. These are the phone's network via NetworkUtil, the Bluetooth adapter's
 * on state, the device network from SleepUnpack's two static flags, and a nearby scan. The scan
 * runs only when Bluetooth is on; it searches BLE for three seconds through the shared
 * BluetoothClient and matches the name exactly. onPause stops any search that is still running, so
 * a scan does not keep reporting into a hidden screen.
 */
package com.garsatix.ibreezee.atys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.Factory.BlueFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Opened from the live screen when the device is not connected (extra "blueName"). Shows the
 * device, whether the phone is online, whether Bluetooth is on, whether a BLE scan finds the
 * device nearby, and the device's network as its last Wi-Fi set-up reported it (SleepUnpack).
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
    @ViewInject(R.id.tv_device_scan)
    private TextView mDeviceScan;//附近是否扫描到设备
    @ViewInject(R.id.tv_device_net)
    private TextView mDeviceNet;//设备网络

    private String blueName;
    private BluetoothClient mClient;

    @Override
    protected void initView() {
        // Injection fills the fields before they are used below.
        x.view().inject(this);
        mTitle.setText(getString(R.string.device_network_detection));
        mRight.setVisibility(View.GONE);
        // Null if the extra is missing; the scan then never matches, because equals with null is
        // false.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every return, e.g. from the system settings.
        boolean netOk = NetworkUtil.isNetworkAvailable(this);
        mPhoneNet.setText(getString(netOk ? R.string.detection_net_ok : R.string.no_net));
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter means the phone has no Bluetooth, which is shown the same as Bluetooth
        // being off.
        boolean blueOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        mBlueState.setText(getString(blueOn ? R.string.detection_blue_ok : R.string.please_open_blue));
        // The server flag is checked first: both flags true shows online, Wi-Fi alone shows no
        // server, and neither shows no network.
        mDeviceNet.setText(getString(SleepUnpack.isServerConnected ? R.string.detection_device_online
                : SleepUnpack.isWifiConnected ? R.string.detection_device_no_server : R.string.device_no_net));
        if (blueOn) {
            scanDevice();
        } else {
            // No scan without Bluetooth, so a placeholder replaces any earlier scan result.
            mDeviceScan.setText(R.string.ui_placeholder);
        }
    }

    /** Looks for the device's BLE name nearby. */
    private void scanDevice() {
        mDeviceScan.setText(R.string.detection_searching);
        mClient = BlueFactory.getClient(this);
        // A single BLE search lasting 3000 ms.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000).build();
        mClient.search(request, new SearchResponse() {
            // New for each search, so every onResume starts unfound; it also makes later reports
            // of the same device do nothing.
            private boolean found;

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Unnamed devices are skipped; the name must equal blueName exactly, case
                // included.
                if (!found && device.getName() != null && device.getName().equals(blueName)) {
                    found = true;
                    mDeviceScan.setText(R.string.detection_device_found);
                    // Ends the search as soon as the device is seen.
                    mClient.stopSearch();
                }
            }

            @Override
            public void onSearchStopped() {
                // Shows not found only when no match came; after a match, found is true and the
                // found text stays.
                if (!found) {
                    mDeviceScan.setText(R.string.controldeviceaty_noscan_device);
                }
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until the first scan, e.g. when Bluetooth was off on every resume so far.
        if (mClient != null) {
            mClient.stopSearch();
        }
    }
}
