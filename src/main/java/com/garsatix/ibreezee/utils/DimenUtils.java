/*
 * Forwards dp-to-pixel conversion unchanged to UIUtils.dp2px.
 */
package com.garsatix.ibreezee.utils;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, int dp) {
        return UIUtils.dp2px(context, dp);
    }
}
