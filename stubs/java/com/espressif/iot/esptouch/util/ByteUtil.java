// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
package com.espressif.iot.esptouch.util;

import java.nio.charset.Charset;

public class ByteUtil {
    public static final String ESPTOUCH_ENCODING_CHARSET = "UTF-8";

    /** The string's bytes in UTF-8. */
    public static byte[] getBytesByString(String string) {
        return string.getBytes(Charset.forName(ESPTOUCH_ENCODING_CHARSET));
    }
}
