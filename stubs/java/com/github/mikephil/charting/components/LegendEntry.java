// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): one item of the legend. The one-row legend
// draws a square in the form colour, so the form, its size and line are not kept.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
