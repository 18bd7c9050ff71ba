/*
 * Broadcast receiver that forwards network connectivity changes to a
 * RealTimeFragment.NetWorkListener given at construction. On each broadcast it checks the mobile
 * and Wi-Fi networks and calls exactly one listener method.
 */
package com.garsatix.ibreezee.net;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsatix.ibreezee.fragments.RealTimeFragment;

public class NetConnectionChangeReceiver extends BroadcastReceiver {
    AlertDialog.Builder builder;
    RealTimeFragment.NetWorkListener listener;

    public NetConnectionChangeReceiver(RealTimeFragment.NetWorkListener listener) {
        this.listener =listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 检查网络状态
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 检查当前WIFI状态

        // Reported as disconnected only when both mobile and Wi-Fi are absent or not connected;
        // either one being connected counts as connected.
        if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
            listener.onDisconnected();
        }else{
            listener.onConnected();
        }
    }


}
