// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
package com.espressif.iot.esptouch.util;

public class EspNetUtil {

    /** "aa:bb:cc:dd:ee:ff" to its six bytes. */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }
}
