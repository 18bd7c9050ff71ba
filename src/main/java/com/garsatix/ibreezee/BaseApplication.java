package com.garsatix.ibreezee;

import android.content.Context;

import com.garsatix.ibreezee.data.MApplication;

/**
 * The Application named in the manifest. It keeps MApplication's start-up work and holds the
 * application instance and context that static helpers (UIUtils.getContext()) read.
 */
public class BaseApplication extends MApplication {

    public static Context mContext;
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first, so that everything MApplication.onCreate starts can already use them.
        instance = this;
        mContext = this;
        super.onCreate();
    }
}
