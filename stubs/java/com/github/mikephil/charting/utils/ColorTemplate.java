// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): colour constants.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** a colour that means "skip this value", e.g. "use the data set colour" */
    public static final int COLOR_SKIP = 0x00112234;

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
