package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi helper of the SimpleConfig screens.
 */
public class WLANAPI {

    private final WifiManager wifiManager;

    public WLANAPI(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID the phone is connected to, as WifiInfo gives it (UTF-8 names in quotes); "" if none. */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }
}
