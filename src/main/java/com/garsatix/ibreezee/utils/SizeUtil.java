/*
 * Converts dp and sp sizes to pixels with the context's display metrics; the sp conversion also
 * follows the user's font scale.
 */
package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.util.TypedValue;

public class SizeUtil {

    public static float Dp2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float Sp2Px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
