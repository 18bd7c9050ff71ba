/*
 * Base activity for screens with a swipe-to-finish frame and network tracking. onCreate sets up
 * the context, preferences and translucent bar, inflates the frame, then calls initView, initData
 * and initEvent before taking a first network reading. onNetChange refreshes the stored network
 * state, and isNetConnect reads it.
 */
package com.garsatix.ibreezee.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.an.base.utils.AndroidTranslucentBar;
import com.an.base.utils.NetBroadcastReceiver;
import com.an.base.utils.NetBroadcastReceiverUtils;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.SwipFinishFrameLayout;

/**
 * 使用侧滑返回View  需要在  initView 中 setContentView(layout)
 */
public abstract class SwipeActivity extends BaseActivity implements NetBroadcastReceiver.NetEvevt {
    protected Context mContext;
    protected SwipFinishFrameLayout layout;

    public NetBroadcastReceiver.NetEvevt evevt;
    protected String TAG = "SuperActivity";
    protected SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sp = getSharedPreferences(TAG, MODE_PRIVATE);
        Window window = getWindow();
        AndroidTranslucentBar.getInstance().setTranslucentBar(window);

        // Inflated with no parent, so the frame is not attached here; initView must call
        // setContentView itself.
        layout = (SwipFinishFrameLayout) LayoutInflater.from(this).inflate(R.layout.base_aty, null);


        //调用子类的setContentView
        initView();

        initData();
        initEvent();

        evevt = this;
        // Runs after the hooks, so a subclass calling isNetConnect inside initView or initData
        // sees the default state 0, which counts as connected.
        inspectNet();
    }

    public boolean inspectNet() {
        netModel = NetBroadcastReceiverUtils.getNetworkState(this);
        return isNetConnect();
    }

    private int netModel;

    @Override
    public void onNetChange(int netModel) {
        this.netModel = netModel;
        isNetConnect();
    }

    public boolean isNetConnect() {
        boolean connect = false;
        // Only states 0 and 1 count as connected; any other value reported by the receiver
        // utilities gives false.
        if (netModel == 1 ||  netModel == 0) {
            connect = true;
        }
        return connect;
    }


    protected void showToast(final String msg) {
        // Posting to the UI thread lets background threads call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyPrint.toast(SwipeActivity.this, msg);
            }
        });
    }


    @Override
    public void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected abstract void  initView();

}
