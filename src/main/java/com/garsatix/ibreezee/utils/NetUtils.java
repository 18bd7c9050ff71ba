package com.garsatix.ibreezee.utils;

import com.garsatix.ibreezee.net.NetworkUtil;

public class NetUtils {

    /** True when a network is connected. */
    public static boolean getNetWorkState() {
        return NetworkUtil.isNetworkAvailable(UIUtils.getContext());
    }
}
