// Stand-in for the com.an.base base library (no registry serves it): BaseActivity plus mContext, a SharedPreferences
// named after TAG, a translucent status bar, the network-state hooks and showToast; subclasses build the screen in initView().
package com.an.base.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.an.base.utils.AndroidTranslucentBar;
import com.an.base.utils.NetBroadcastReceiver;
import com.an.base.utils.NetBroadcastReceiverUtils;

public abstract class SuperActivity extends BaseActivity implements NetBroadcastReceiver.NetEvevt {
    protected Context mContext;
    protected String TAG = "SuperActivity";
    protected SharedPreferences sp;
    public NetBroadcastReceiver.NetEvevt evevt;
    private int netModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sp = getSharedPreferences(TAG, MODE_PRIVATE);
        AndroidTranslucentBar.getInstance().setTranslucentBar(getWindow());
        initView();
        evevt = this;
        inspectNet();
    }

    /** Builds the screen; runs in onCreate after the @ContentView layout (if any) is set and injected. */
    protected abstract void initView();

    public boolean inspectNet() {
        netModel = NetBroadcastReceiverUtils.getNetworkState(this);
        return isNetConnect();
    }

    @Override
    public void onNetChange(int netModel) {
        this.netModel = netModel;
        isNetConnect();
    }

    /** True on Wi-Fi (1) or mobile (0) data. */
    public boolean isNetConnect() {
        return netModel == NetBroadcastReceiverUtils.NETWORK_WIFI || netModel == NetBroadcastReceiverUtils.NETWORK_MOBILE;
    }

    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SuperActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
