// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): chart drawing line, bar, scatter and candle
// data together, in the draw order set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * The enum has no BUBBLE constant and the default order below has no bubble step. The
     * library's DrawOrder has BUBBLE, drawn right after BAR by default.
     */
    public enum DrawOrder {
        BAR, LINE, CANDLE, SCATTER
    }

    protected DrawOrder[] mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) return;
        mDrawOrder = order;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** nothing is highlighted in this stand-in */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas c) {
        for (DrawOrder order : mDrawOrder) {
            switch (order) {
                case BAR:
                    if (mData.getBarData() != null) drawBarData(c, mData.getBarData());
                    break;
                case LINE:
                    if (mData.getLineData() != null) drawLineData(c, mData.getLineData());
                    break;
                case CANDLE:
                    if (mData.getCandleData() != null) drawCandleData(c, mData.getCandleData());
                    break;
                case SCATTER:
                    if (mData.getScatterData() != null) drawScatterData(c, mData.getScatterData());
                    break;
            }
        }
    }

    @Override
    protected void drawExtras(Canvas c) {
        if (mData.getLineData() != null) drawLineCircles(c, mData.getLineData());
    }

    /**
     * Values are drawn in a fixed bar, line, candle, scatter order, whatever order setDrawOrder
     * was given. The library draws them renderer by renderer in the draw order that was set.
     */
    @Override
    protected void drawValues(Canvas c) {
        if (mData.getBarData() != null) drawBarValues(c, mData.getBarData());
        if (mData.getLineData() != null) drawPointValues(c, mData.getLineData());
        if (mData.getCandleData() != null) drawPointValues(c, mData.getCandleData());
        if (mData.getScatterData() != null) drawPointValues(c, mData.getScatterData());
    }
}
