package com.garsatix.ibreezee.utils;

import android.content.Context;

/**
 * Holds the application context for the chart code; taken from BaseApplication the first time
 * this class is used (after the application has started).
 */
public class ApplicationConfig {

    public static Context context = UIUtils.getContext();
}
