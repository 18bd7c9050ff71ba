package com.garsatix.ibreezee.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garsatix.ibreezee.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UI helpers around the application context held by BaseApplication.
 */
public class UIUtils {

    private static Handler sMainHandler;

    public static Context getContext() {
        return BaseApplication.mContext;
    }

    public static synchronized Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Runs the task now when called on the main thread, otherwise posts it there. */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainThreadHandler().post(task);
        }
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArr(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static void toast(String msg) {
        MyPrint.toast(getContext(), msg);
    }

    /** Dims (alpha < 1) or restores (alpha 1) the activity window, e.g. behind a popup. */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    /** 设置导航栏: lets the layout draw under a transparent status bar. */
    public static void setDaoHangLan(Activity activity, Context context) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Makes the status bar transparent and gives the placeholder view at the top of the layout the
     * status bar's height, so the content starts below it.
     */
    public static void setStatusBar(View statusBarView, Activity activity) {
        setDaoHangLan(activity, activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int height = 0;
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = res.getDimensionPixelSize(id);
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = height;
        statusBarView.setLayoutParams(lp);
    }

    /**
     * "yyyy-MM-dd" to the English header date, e.g. "2018-03-05" gives "Mon,March 05 2018". The
     * month and year screens cut out the part between the comma and the first space (the month).
     */
    public static String getEngData(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("EEE,MMMM dd yyyy", Locale.ENGLISH).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
