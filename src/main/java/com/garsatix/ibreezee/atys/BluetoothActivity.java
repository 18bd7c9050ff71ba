package com.garsatix.ibreezee.atys;

import android.bluetooth.BluetoothDevice;

/**
 * Holds the callback through which ble.MyBluetoothLE reports a BLE scan and connection
 * (GuideView2 implements it).
 */
public class BluetoothActivity {

    public interface BluetoothListener {
        /** A device was found by the scan. */
        void addDevice(BluetoothDevice device);

        /** The connection is up. */
        void connectSuccess();

        /** The connection was lost. */
        void disconnect();
    }
}
