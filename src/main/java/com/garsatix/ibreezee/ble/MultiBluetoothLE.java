/*
 * Manages BLE links to several sensors, each addressed by its name. start scans and records each
 * device's name and address in mAddresses, and connectBle does the same. connectBle connects,
 * turns on notifications and, once they are on, adds the address to mConnected. Each incoming
 * frame goes to ProtocalC under the BluetoothModel slot that currently holds the name, so the
 * screen must have registered that model. sendBytesByBluetooth finds the address by name at send
 * time. close sets mClosed, which every pending callback checks, so late responses tear the link
 * down instead of reporting.
 */
package com.garsatix.ibreezee.ble;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE links to several sensors at once (the screens keep at most 10, see BluetoothModel). Devices are known by their
 * name. What a sensor notifies is handed to the ndk layer under the device's BluetoothModel slot, where
 * SleepUnpack.getWifiData(slot) decodes it.
 */
public class MultiBluetoothLE {

    /**
     * WRITE carries outgoing frames and NOTIFY carries incoming ones. MyBluetoothLE uses the same
     * three values.
     */
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final Context mContext;
    private final Activity mActivity;
    private final MultiBlueListener mListener;
    private final BluetoothClient mClient;
    /**
     * Bound to the main looper, so delayed writes run on the UI thread and close can cancel them
     * all at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** device name -> address */
    private final Map<String, String> mAddresses = new HashMap<String, String>();
    /** addresses of the linked devices */
    private final List<String> mConnected = new ArrayList<String>();
    /**
     * Set by close and cleared by start. Every scan, connect, notify and write callback reads it
     * before acting.
     */
    private boolean mClosed = false;

    public MultiBluetoothLE(Context context, Activity activity, MultiBlueListener listener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
        mClient = new BluetoothClient(context);
    }

    /** Turns Bluetooth on if needed and scans; each device found goes to onAddDevice. */
    public void start() {
        mClosed = false;
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
        mListener.onSearching();
        // Scans for BLE devices for 10000 ms.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Results that arrive after close are dropped.
                if (mClosed || result.device == null) {
                    return;
                }
                synchronized (mAddresses) {
                    // Keyed by name, so a later device with the same name replaces the address.
                    // For example, "A" found at X and then at Y makes every send to "A" go to Y.
                    mAddresses.put(result.getName(), result.getAddress());
                }
                mListener.onAddDevice(result.device);
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    /** Connects to the device and opens its notifications; then onConnectSuccess(name), or onConnectFail(name). */
    public void connectBle(BluetoothDevice device) {
        final String name = device.getName();
        final String address = device.getAddress();
        synchronized (mAddresses) {
            // Recorded here too, so a device this instance never scanned can still receive frames.
            mAddresses.put(name, address);
        }
        mListener.onConnecting();
        mClient.registerConnectStatusListener(address, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                // remove returns true only when the address was fully set up, so a drop is
                // reported once and only for a linked device. After close nothing is reported.
                if (status == Constants.STATUS_DISCONNECTED && mConnected.remove(mac) && !mClosed) {
                    mListener.onDisconnected(name);
                }
            }
        });
        // Allows up to 3 connect retries of 5000 ms each and up to 3 service-discovery retries of
        // 10000 ms each.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        mClient.connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // If the connect finishes after close, a successful link is torn down at once and
                // no listener call is made.
                if (mClosed) {
                    if (code == Constants.REQUEST_SUCCESS) {
                        mClient.disconnect(address);
                    }
                    return;
                }
                if (code != Constants.REQUEST_SUCCESS) {
                    mListener.onConnectFail(name);
                    return;
                }
                // Success is reported only after notifications are on, not when the link itself
                // comes up.
                mClient.notify(address, SERVICE, NOTIFY, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // The slot is looked up by name on every frame, so the ndk device id
                        // follows whatever slot BluetoothModel gives that name.
                        ProtocalC.PutMulRxData(BluetoothModel.isContain(name), value);
                    }

                    @Override
                    public void onResponse(int code) {
                        // If the instance was closed while notifications were being enabled, the
                        // link is dropped whatever the result.
                        if (mClosed) {
                            mClient.disconnect(address);
                            return;
                        }
                        if (code == Constants.REQUEST_SUCCESS) {
                            // The contains check keeps each address listed once when a device
                            // reconnects.
                            if (!mConnected.contains(address)) {
                                mConnected.add(address);
                            }
                            mListener.onConnectSuccess(name);
                        } else {
                            // Disconnecting on failure keeps a link without notifications from
                            // staying open.
                            mClient.disconnect(address);
                            mListener.onConnectFail(name);
                        }
                    }
                });
            }
        });
    }

    /** Writes the frame to the named device after delayMs; frames given rising delays go out in that order. */
    public void sendBytesByBluetooth(final String name, final byte[] frame, int delayMs) {
        // The main handler runs its messages in time order. For example, frames posted with 0, 200
        // and 400 ms go out in that order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String address;
                synchronized (mAddresses) {
                    // The address is looked up when the write runs, not when it is posted, so a
                    // device found in the meantime still receives the frame.
                    address = mAddresses.get(name);
                }
                // An unknown name or a closed instance drops the frame without any callback.
                if (address == null || mClosed) {
                    return;
                }
                // The write result is ignored.
                mClient.write(address, SERVICE, WRITE, frame, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                    }
                });
            }
        }, delayMs);
    }

    /** Stops scanning, drops pending writes and disconnects every device. */
    public void close() {
        mClosed = true;
        mClient.stopSearch();
        // Removes every pending delayed write posted by sendBytesByBluetooth.
        mHandler.removeCallbacksAndMessages(null);
        // Iterates over a copy, because the status listener removes addresses from mConnected.
        for (String address : new ArrayList<String>(mConnected)) {
            mClient.disconnect(address);
        }
        // Once the list is cleared, later drop callbacks find nothing to remove, so they stay
        // silent.
        mConnected.clear();
    }
}
