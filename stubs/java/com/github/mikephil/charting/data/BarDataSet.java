// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): bar data set (plain or stacked bars).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcYMinMax(BarEntry e) {
        if (!e.isStacked()) {
            super.calcYMinMax(e);
            return;
        }
        if (-e.getNegativeSum() < mYMin) mYMin = -e.getNegativeSum();
        if (e.getPositiveSum() > mYMax) mYMax = e.getPositiveSum();
    }

    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    public void setBarBorderColor(int color) {
        mBarBorderColor = color;
    }

    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    /** nothing is highlighted in this stand-in */
    public void setHighLightAlpha(int alpha) {
    }

    /** the one-row legend shows one entry per data set, so stack labels are not kept */
    public void setStackLabels(String[] labels) {
    }
}
