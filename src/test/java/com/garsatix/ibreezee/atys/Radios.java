package com.garsatix.ibreezee.atys;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

/** The phone's Bluetooth radio, for the tests of this package (the device tests use DevicesTestBase). */
final class Radios {

    private Radios() {
    }

    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }
}
