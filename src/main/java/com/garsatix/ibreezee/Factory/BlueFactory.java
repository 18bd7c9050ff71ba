/*
 * Lazily builds a single BluetoothClient on the application context, so no activity is held by it;
 * synchronized so that concurrent first calls share one instance.
 */
package com.garsatix.ibreezee.Factory;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * One BluetoothClient for the whole app.
 */
public class BlueFactory {

    private static BluetoothClient mClient;

    public static synchronized BluetoothClient getClient(Context context) {
        if (mClient == null) {
            mClient = new BluetoothClient(context.getApplicationContext());
        }
        return mClient;
    }
}
