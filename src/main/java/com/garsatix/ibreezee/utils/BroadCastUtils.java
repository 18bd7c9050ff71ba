package com.garsatix.ibreezee.utils;

import android.content.Intent;

/**
 * Sends app-wide broadcasts through the application context; the receivers register with
 * Context.registerReceiver.
 */
public class BroadCastUtils {

    public static void sendBroadCast(String action) {
        sendBroadCast(action, new Intent());
    }

    /** Sends the given intent (with its extras) under that action. */
    public static void sendBroadCast(String action, Intent intent) {
        intent.setAction(action);
        UIUtils.getContext().sendBroadcast(intent);
    }
}
