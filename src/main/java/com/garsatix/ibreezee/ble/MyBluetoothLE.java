/*
 * Drives a BLE link to one sensor at a time. start scans and passes each device found to the
 * listener. connect switches the target: it unregisters the old status listener, disconnects a
 * different previous address, records the new one in mAddress, stops the scan and connects.
 * mConnected turns true only after notifications are on, and the status listener reports a drop
 * only while it is true. Incoming frames go to ProtocalC as device 0. Delayed writes on the main
 * handler go to whatever mAddress holds when they run.
 */
package com.garsatix.ibreezee.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsatix.ibreezee.atys.BluetoothActivity;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

/**
 * The BLE link to one sensor (the single-device twin of MultiBluetoothLE). What the sensor notifies is handed to the
 * ndk layer as device 0 (SleepUnpack.getWifiData(0)).
 */
public class MyBluetoothLE {

    /**
     * These are the same service and characteristics as in MultiBluetoothLE.
     */
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final Context mContext;
    private final Activity mActivity;
    private final BluetoothActivity.BluetoothListener mListener;
    private final BluetoothClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set as soon as connect is called, before the link is up. It is the only target of
     * sendBytesByBluetooth.
     */
    private String mAddress;
    /**
     * True only once notifications are on for mAddress.
     */
    private boolean mConnected = false;
    /**
     * Kept so that it can be unregistered when connect switches to another device or retries.
     */
    private BleConnectStatusListener mStatusListener;

    public MyBluetoothLE(Context context, Activity activity, BluetoothActivity.BluetoothListener listener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
        mClient = new BluetoothClient(context);
    }

    /** Scans; each device found goes to addDevice. */
    public void start() {
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
        // Scans for BLE devices for 10000 ms. Found devices are not filtered for duplicates here.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                if (result.device != null) {
                    mListener.addDevice(result.device);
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

    /** Stops the scan, connects and opens notifications; then connectSuccess(), and disconnect() when the link drops. */
    public void connect(BluetoothDevice device) {
        final String address = device.getAddress();
        // Connecting again to the linked device does nothing. A device that is still connecting,
        // with mConnected false, gets a fresh attempt.
        if (mConnected && address.equals(mAddress)) {
            return;
        }
        // On a retry to the same address the old listener is replaced but the link is not
        // disconnected. On a switch the old address is disconnected too.
        if (mAddress != null) {
            if (mStatusListener != null) {
                mClient.unregisterConnectStatusListener(mAddress, mStatusListener);
            }
            if (!address.equals(mAddress)) {
                mClient.disconnect(mAddress);
            }
            mConnected = false;
        }
        mAddress = address;
        // Stops the scan before connecting.
        mClient.stopSearch();
        mStatusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                // Reports only a drop of the current address while it is fully linked. mConnected
                // is cleared first, so each drop is reported once.
                if (status == Constants.STATUS_DISCONNECTED && mac.equals(mAddress) && mConnected) {
                    mConnected = false;
                    mListener.disconnect();
                }
            }
        };
        mClient.registerConnectStatusListener(address, mStatusListener);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        mClient.connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // A failed connect is reported through disconnect(); there is no separate failure
                // callback.
                if (code != Constants.REQUEST_SUCCESS) {
                    mListener.disconnect();
                    return;
                }
                mClient.notify(address, SERVICE, NOTIFY, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // This single-device link always feeds device 0.
                        ProtocalC.PutMulRxData(0, value);
                    }

                    @Override
                    public void onResponse(int code) {
                        // connectSuccess comes only after notifications are enabled.
                        if (code == Constants.REQUEST_SUCCESS) {
                            mConnected = true;
                            mListener.connectSuccess();
                        } else {
                            mListener.disconnect();
                        }
                    }
                });
            }
        });
    }

    /** Writes the frame to the connected sensor after delayMs; frames given rising delays go out in that order. */
    public void sendBytesByBluetooth(final byte[] frame, int delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only mAddress is checked, not mConnected, so a frame goes to the chosen device
                // whether or not its notifications are on. It is dropped only if no device was
                // ever chosen.
                if (mAddress == null) {
                    return;
                }
                // The write result is ignored.
                mClient.write(mAddress, SERVICE, WRITE, frame, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                    }
                });
            }
        }, delayMs);
    }
}
