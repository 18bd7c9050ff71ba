package com.garsatix.ibreezee.utils;

import android.util.Log;

public class LogUtil {

    /** Log keeps about 4 KB of one message, so long ones (whole JSON replies) go out in pieces. */
    private static final int CHUNK = 4000;

    public static void e(String tag, String msg) {
        String s = String.valueOf(msg);
        if (s.length() == 0) {
            Log.e(tag, s);
        }
        for (int i = 0; i < s.length(); i += CHUNK) {
            Log.e(tag, s.substring(i, Math.min(s.length(), i + CHUNK)));
        }
    }
}
