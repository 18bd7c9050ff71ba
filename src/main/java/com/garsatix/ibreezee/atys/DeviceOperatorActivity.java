package com.garsatix.ibreezee.atys;

import android.content.Intent;

/**
 * Pushes the chosen Wi-Fi to the devices over BLE. It is BluetoothUi started from the multi-device
 * list, which passes the password under "wifipass" where BluetoothUi reads "wifipwd".
 */
public class DeviceOperatorActivity extends BluetoothUi {

    @Override
    public void initView() {
        Intent intent = getIntent();
        intent.putExtra("wifipwd", intent.getStringExtra("wifipass"));
        super.initView();
    }
}
