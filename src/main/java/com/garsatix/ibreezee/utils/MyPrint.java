package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug logging, short toasts and the check of the server's "resultcode".
 */
public class MyPrint {

    private static final String TAG = "ibreezee";

    /** The server's success code. */
    private static final String SUCCESS = "SYS000";

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void PrintLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** A short toast; when called off the main thread it is posted to the main thread. */
    public static void toast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            UIUtils.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * True when the server accepted the request ("SYS000"). Every other code, a missing one ("") or
     * null gives false. The callers react to the other codes themselves: they toast "error_msg",
     * broadcast "loginagain" for HttpRestClient.LOGINAGAIN (SYS039) and clear the stored password
     * for SYS015, so nothing is shown here and the context is not needed.
     */
    public static boolean checkResultCode(Context context, String resultcode) {
        return SUCCESS.equals(resultcode);
    }
}
