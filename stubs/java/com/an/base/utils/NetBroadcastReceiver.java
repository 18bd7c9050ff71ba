// Stand-in for the com.an.base base library (no registry serves it): a connectivity receiver that hands the new
// network state (see NetBroadcastReceiverUtils) to the NetEvevt set in its static field.
package com.an.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetBroadcastReceiver extends BroadcastReceiver {
    public static NetEvevt evevt;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && evevt != null) {
            evevt.onNetChange(NetBroadcastReceiverUtils.getNetworkState(context));
        }
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
