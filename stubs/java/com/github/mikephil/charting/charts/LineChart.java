// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): line chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas c) {
        drawLineData(c, mData);
    }

    @Override
    protected void drawExtras(Canvas c) {
        drawLineCircles(c, mData);
    }

    @Override
    protected void drawValues(Canvas c) {
        drawPointValues(c, mData);
    }
}
