// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry): only what the app calls.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
