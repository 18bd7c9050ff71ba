// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry): only what the app calls.
package com.inuker.bluetooth.library.connect.listener;

/** status is Constants.STATUS_CONNECTED (16) or STATUS_DISCONNECTED (32). */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
