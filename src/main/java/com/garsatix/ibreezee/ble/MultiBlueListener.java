package com.garsatix.ibreezee.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Events of MultiBluetoothLE. The String is the device's name, the key the screens and BluetoothModel use.
 */
public interface MultiBlueListener {

    void onSearching();

    void onConnecting();

    void onConnectSuccess(String name);

    void onConnectFail(String name);

    void onDisconnected(String name);

    void onAddDevice(BluetoothDevice device);
}
