package com.garsatix.ibreezee.ndk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Byte and string helpers for the sensor frames.
 */
public class MyUtil {

    /**
     * Upper-case hex, two digits a byte, each followed by one space: {0x24, 0x02} gives "24 02 ".
     */
    public static String ByteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb.toString();
        }
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF).toUpperCase();
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex).append(' ');
        }
        return sb.toString();
    }

    /**
     * count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Removes spaces, tabs and line breaks.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
