// Stand-in for the com.an.base base library (no registry serves it): makes the status bar translucent.
package com.an.base.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class AndroidTranslucentBar {
    private static final AndroidTranslucentBar INSTANCE = new AndroidTranslucentBar();

    public static AndroidTranslucentBar getInstance() {
        return INSTANCE;
    }

    public void setTranslucentBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
