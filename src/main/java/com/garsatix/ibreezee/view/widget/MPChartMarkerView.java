/*
 * An IMarker that draws nothing and keeps no state: drawing and content refresh are empty, and
 * both offset methods return null instead of a point.
 */
package com.garsatix.ibreezee.view.widget;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 不绘制任何内容的图表气泡标记
 */
public class MPChartMarkerView implements IMarker {

    @Override
    public void draw(Canvas canvas, float posx, float posy) {

    }

    @Override
    public MPPointF getOffset() {
        // Callers reading this offset get null, not a zero point.
        return null;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posx, float posy) {
        return null;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

    }
}
