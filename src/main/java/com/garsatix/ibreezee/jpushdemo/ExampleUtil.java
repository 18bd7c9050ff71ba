package com.garsatix.ibreezee.jpushdemo;

import android.content.Context;

import com.garsatix.ibreezee.net.NetworkUtil;

public class ExampleUtil {

    /** Checked before the push alias is set. */
    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
