package com.garsatix.ibreezee.utils;

import android.app.Activity;

public class MyUtils {

    /** Dims the window behind a popup (alpha < 1) or restores it (1). */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        UIUtils.setBackgroundAlpha(alpha, activity);
    }

    /** Removes all whitespace (spaces, tabs, line breaks). */
    public static String replaceBlank(String s) {
        return s.replaceAll("\\s*", "");
    }

    /** A hex digit string to its value, e.g. "a" gives 10. */
    public static int get16ByteStringTo10(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
