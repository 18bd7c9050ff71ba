package com.garsatix.ibreezee.utils;

import java.nio.charset.Charset;

/**
 * Builds the Wi-Fi credential frame written to the sensor over BLE (in 20-byte slices).
 */
public class CommunicationDataUtils {

    /**
     * The frame uses the sensor's framing (see ndk.ProtocalC): 0x24, 0x05 (app to sensor), a length
     * byte (type byte + data), type 0x32 (all the Wi-Fi credentials in one frame), the data, 0x69 0x42.
     * The data is the join-AP argument text "ssid","pwd" in UTF-8. The sensor answers with a type
     * 0x30 frame "24 02 03 30 0X ..", X = 2, 3 or 4 once it has taken the network.
     */
    public static byte[] getWifiDataByte(String ssid, String pwd) {
        byte[] data = ("\"" + ssid + "\",\"" + pwd + "\"").getBytes(Charset.forName("UTF-8"));
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x24;
        frame[1] = 0x05;
        frame[2] = (byte) (data.length + 1);
        frame[3] = 0x32;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 2] = 0x69;
        frame[frame.length - 1] = 0x42;
        return frame;
    }
}
