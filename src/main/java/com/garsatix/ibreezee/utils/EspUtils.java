package com.garsatix.ibreezee.utils;

import android.net.wifi.WifiInfo;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class EspUtils {

    /**
     * The connected network's SSID as raw bytes, also for names that are not UTF-8. They come from
     * the hidden WifiInfo.getWifiSsid().getOctets(); when that is not there, from getSSID() with
     * the surrounding quotes removed.
     */
    public static byte[] getOriginalSsidBytes(WifiInfo info) {
        try {
            Method getWifiSsid = info.getClass().getMethod("getWifiSsid");
            Object wifiSsid = getWifiSsid.invoke(info);
            if (wifiSsid != null) {
                Method getOctets = wifiSsid.getClass().getMethod("getOctets");
                return (byte[]) getOctets.invoke(wifiSsid);
            }
        } catch (Exception e) {
            // not available on this platform; fall back to the text
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.getBytes(Charset.forName("UTF-8"));
    }
}
