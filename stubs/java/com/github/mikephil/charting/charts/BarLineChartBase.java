// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): base of the charts with an x axis and two
// y axes. Works out the axis ranges and labels, draws grid, axis lines, limit lines and labels, and holds the
// plain renderers for lines, bars, scatter shapes and candles that LineChart, BarChart, ScatterChart and
// CombinedChart use. The whole axis range is always shown (no zoom or pan).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;


public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected int mMaxVisibleCount = 100;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected float mMinOffset = 15.f;
    protected float mVisibleYRangeMinimum = 0f;

    // bar settings, public through BarChart and CombinedChart
    protected boolean mDrawValueAboveBar = true;
    protected boolean mDrawBarShadow = false;

    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected Paint mLinePaint;
    protected Paint mLabelPaint;
    protected Paint mRenderPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // ---------------------------------------------------------------- settings

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** values are drawn only while the chart has fewer entries than this */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** without zoom there is nothing to pan, and charts take no touch input */
    public void setDragEnabled(boolean enabled) {
    }

    // the zoom settings are stored only: this stand-in always shows the whole range

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * Here the value is only stored, and the axis argument is ignored. In MPAndroidChart this call
     * limits how far the given y axis can be zoomed in, so that at least minYRange stays visible.
     */
    public void setVisibleYRangeMinimum(float minYRange, YAxis.AxisDependency axis) {
        mVisibleYRangeMinimum = minYRange;
    }

    /**
     * Centres the view on the given value. Without zoom the whole range is already visible and the
     * view cannot move, so only a redraw is done.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    // ---------------------------------------------------------------- ranges and offsets

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    protected void prepareAndCalculateOffsets() {
        calcMinMax();
        mXAxis.computeAxisValues(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mAxisLeft.computeAxisValues(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeAxisValues(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);

        float[] o = new float[4];
        addLegendOffsets(o);
        if (mAxisLeft.needsOffset()) o[0] += requiredWidth(mAxisLeft);
        if (mAxisRight.needsOffset()) o[2] += requiredWidth(mAxisRight);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            setLabelPaint(mXAxis);
            float h = Utils.getLineHeight(mLabelPaint) + mXAxis.getYOffset();
            // Every position other than BOTTOM reserves label room at the top only. MPAndroidChart
            // reserves room on both sides for BOTH_SIDED, and none for BOTTOM_INSIDE or
            // TOP_INSIDE, whose labels sit inside the content area.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) o[3] += h;
            else o[1] += h;
        }
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(
                Math.max(min, o[0] + getExtraLeftOffset()),
                Math.max(min, o[1] + getExtraTopOffset()),
                Math.max(min, o[2] + getExtraRightOffset()),
                Math.max(min, o[3] + getExtraBottomOffset()));
    }

    private float requiredWidth(YAxis axis) {
        setLabelPaint(axis);
        float max = 0;
        for (int i = 0; i < axis.mEntryCount; i++) {
            max = Math.max(max, mLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        return max + axis.getXOffset() * 2f;
    }

    private void setLabelPaint(AxisBase axis) {
        mLabelPaint.setTypeface(axis.getTypeface());
        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
    }

    // ---------------------------------------------------------------- value <-> pixel

    protected float xToPixel(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        if (range == 0f) return mViewPortHandler.contentLeft();
        return mViewPortHandler.contentLeft() + (x - mXAxis.mAxisMinimum) / range * mViewPortHandler.contentWidth();
    }

    protected float yToPixel(float y, YAxis.AxisDependency dep) {
        YAxis axis = getAxis(dep);
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        float f = range == 0f ? 0f : (y - axis.mAxisMinimum) / range;
        if (axis.isInverted()) return mViewPortHandler.contentTop() + f * mViewPortHandler.contentHeight();
        return mViewPortHandler.contentBottom() - f * mViewPortHandler.contentHeight();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void drawChart(Canvas c) {
        if (mDrawGridBackground) c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) c.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);

        drawAxisLines(c);
        drawXGrid(c);
        drawYGrid(c, mAxisLeft);
        drawYGrid(c, mAxisRight);
        drawLimitLines(c, true);

        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        drawData(c);
        c.restoreToCount(save);

        drawExtras(c);
        drawLimitLines(c, false);
        drawXLabels(c);
        drawYLabels(c, mAxisLeft);
        drawYLabels(c, mAxisRight);
        if (mData.getEntryCount() < mMaxVisibleCount) drawValues(c);
    }

    /** draws the data sets (clipped to the content area) */
    protected abstract void drawData(Canvas c);

    /** draws what comes over the data but is not clipped, e.g. line circles */
    protected void drawExtras(Canvas c) {
    }

    /** draws the value texts */
    protected abstract void drawValues(Canvas c);

    private void drawAxisLines(Canvas c) {
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), mXAxis.getAxisLineDashPathEffect());
            // Every position but BOTTOM puts the x axis line on the top edge. MPAndroidChart draws
            // it on the bottom edge for BOTTOM_INSIDE and on both edges for BOTH_SIDED.
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) continue;
            setLinePaint(axis.getAxisLineColor(), axis.getAxisLineWidth(), axis.getAxisLineDashPathEffect());
            float x = axis == mAxisLeft ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
        }
    }

    private void setLinePaint(int color, float width, PathEffect effect) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setPathEffect(effect);
    }

    private void drawXGrid(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        setLinePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDashPathEffect());
        // with centred labels the grid lines stay between the labels
        float shift = mXAxis.isCenterAxisLabelsEnabled() && mXAxis.mEntryCount > 1
                ? (mXAxis.mEntries[1] - mXAxis.mEntries[0]) / 2f : 0f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = xToPixel(mXAxis.mEntries[i] - shift);
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) continue;
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
        }
    }

    private void drawYGrid(Canvas c, YAxis axis) {
        if (!axis.isEnabled()) return;
        if (axis.isDrawGridLinesEnabled()) {
            setLinePaint(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDashPathEffect());
            for (int i = 0; i < axis.mEntryCount; i++) {
                float y = yToPixel(axis.mEntries[i], axis.getAxisDependency());
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
            setLinePaint(axis.getZeroLineColor(), axis.getZeroLineWidth(), null);
            float y = yToPixel(0f, axis.getAxisDependency());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
        }
    }

    private void drawLimitLines(Canvas c, boolean behindData) {
        for (AxisBase axis : new AxisBase[]{mXAxis, mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine l : axis.getLimitLines()) {
                if (!l.isEnabled()) continue;
                setLinePaint(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
                mLabelPaint.setTypeface(l.getTypeface());
                mLabelPaint.setTextSize(l.getTextSize());
                mLabelPaint.setColor(l.getTextColor());
                String label = l.getLabel();
                boolean hasLabel = label != null && !label.equals("");
                float labelHeight = hasLabel ? Utils.calcTextHeight(mLabelPaint, label) : 0;
                LimitLine.LimitLabelPosition pos = l.getLabelPosition();
                boolean right = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                boolean top = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_TOP;
                if (axis == mXAxis) {
                    float x = xToPixel(l.getLimit());
                    c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
                    if (!hasLabel) continue;
                    float xOff = l.getLineWidth() + l.getXOffset();
                    float yOff = Utils.convertDpToPixel(2f) + l.getYOffset();
                    mLabelPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    c.drawText(label, right ? x + xOff : x - xOff,
                            top ? mViewPortHandler.contentTop() + yOff + labelHeight : mViewPortHandler.contentBottom() - yOff,
                            mLabelPaint);
                } else {
                    float y = yToPixel(l.getLimit(), ((YAxis) axis).getAxisDependency());
                    c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
                    if (!hasLabel) continue;
                    float xOff = Utils.convertDpToPixel(4f) + l.getXOffset();
                    float yOff = l.getLineWidth() + labelHeight + l.getYOffset();
                    mLabelPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    c.drawText(label, right ? mViewPortHandler.contentRight() - xOff : mViewPortHandler.contentLeft() + xOff,
                            top ? y - yOff + labelHeight : y + yOff, mLabelPaint);
                }
            }
        }
        mLinePaint.setPathEffect(null);
    }

    private void drawXLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        setLabelPaint(mXAxis);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mLabelPaint.getFontMetrics();
        // Labels go under the bottom edge for BOTTOM and over the top edge for every other
        // position. MPAndroidChart draws BOTH_SIDED labels on both sides and puts the INSIDE
        // positions' labels within the content area.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() - fm.ascent
                : mViewPortHandler.contentTop() - mXAxis.getYOffset() - fm.descent;
        int n = mXAxis.mEntryCount;
        for (int i = 0; i < n; i++) {
            float x = xToPixel(mXAxis.mEntries[i]);
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) continue;
            String label = mXAxis.getFormattedLabel(i);
            if (label == null) continue;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float w = mLabelPaint.measureText(label);
                if (i == n - 1 && n > 1) {
                    if (x + w / 2f > getWidth()) x -= w / 2f;
                } else if (i == 0) {
                    x += w / 2f;
                }
            }
            // Labels are always drawn level here, while MPAndroidChart turns x labels by the
            // axis's label rotation angle.
            c.drawText(label, x, y, mLabelPaint);
        }
    }

    private void drawYLabels(Canvas c, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        setLabelPaint(axis);
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float x;
        if (left) {
            mLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mViewPortHandler.contentLeft() - axis.getXOffset() : mViewPortHandler.contentLeft() + axis.getXOffset();
        } else {
            mLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mViewPortHandler.contentRight() + axis.getXOffset() : mViewPortHandler.contentRight() - axis.getXOffset();
        }
        float yOffset = Utils.calcTextHeight(mLabelPaint, "A") / 2.5f + axis.getYOffset();
        int n = axis.isDrawTopYLabelEntryEnabled() ? axis.mEntryCount : axis.mEntryCount - 1;
        for (int i = 0; i < n; i++) {
            String label = axis.getFormattedLabel(i);
            if (label == null) continue;
            c.drawText(label, x, yToPixel(axis.mEntries[i], axis.getAxisDependency()) + yOffset, mLabelPaint);
        }
    }

    // ---------------------------------------------------------------- renderers

    protected void drawLineData(Canvas c, LineData data) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            int count = set.getEntryCount();
            if (!set.isVisible() || count < 1) continue;
            YAxis.AxisDependency dep = set.getAxisDependency();
            float[] px = new float[count];
            float[] py = new float[count];
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                px[j] = xToPixel(e.getX());
                py[j] = yToPixel(e.getY(), dep);
            }
            Path line = new Path();
            line.moveTo(px[0], py[0]);
            LineDataSet.Mode mode = set.getMode();
            for (int j = 1; j < count; j++) {
                if (mode == LineDataSet.Mode.STEPPED) {
                    line.lineTo(px[j], py[j - 1]);
                    line.lineTo(px[j], py[j]);
                } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float cx = px[j - 1] + (px[j] - px[j - 1]) / 2f;
                    line.cubicTo(cx, py[j - 1], cx, py[j], px[j], py[j]);
                } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                    float k = set.getCubicIntensity();
                    int pp = Math.max(j - 2, 0);
                    int nx = Math.min(j + 1, count - 1);
                    float prevDx = (px[j] - px[pp]) * k;
                    float prevDy = (py[j] - py[pp]) * k;
                    float curDx = (px[nx] - px[j - 1]) * k;
                    float curDy = (py[nx] - py[j - 1]) * k;
                    line.cubicTo(px[j - 1] + prevDx, py[j - 1] + prevDy, px[j] - curDx, py[j] - curDy, px[j], py[j]);
                } else {
                    line.lineTo(px[j], py[j]);
                }
            }

            if (set.isDrawFilledEnabled() && count > 1) {
                // The closing line always comes from fillLine. MPAndroidChart asks the set's fill
                // formatter for it, and that formatter's default follows the same rule.
                float fillY = yToPixel(fillLine(set, data), dep);
                Path fill = new Path(line);
                fill.lineTo(px[count - 1], fillY);
                fill.lineTo(px[0], fillY);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = c.save();
                    c.clipPath(fill);
                    drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                            (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                    drawable.draw(c);
                    c.restoreToCount(save);
                } else {
                    int color = set.getFillColor();
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor((set.getFillAlpha() << 24) | (color & 0xffffff));
                    c.drawPath(fill, mRenderPaint);
                }
            }

            if (set.getLineWidth() <= 0f) continue;
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setPathEffect(null);
            boolean linear = mode == LineDataSet.Mode.LINEAR || mode == LineDataSet.Mode.STEPPED;
            if (set.getColors().size() > 1 && linear) {
                // one colour per segment
                for (int j = 1; j < count; j++) {
                    mRenderPaint.setColor(set.getColor(j - 1));
                    if (mode == LineDataSet.Mode.STEPPED) {
                        c.drawLine(px[j - 1], py[j - 1], px[j], py[j - 1], mRenderPaint);
                        c.drawLine(px[j], py[j - 1], px[j], py[j], mRenderPaint);
                    } else {
                        c.drawLine(px[j - 1], py[j - 1], px[j], py[j], mRenderPaint);
                    }
                }
            } else {
                mRenderPaint.setColor(set.getColor());
                c.drawPath(line, mRenderPaint);
            }
        }
    }

    /** the y value a filled line is closed at: 0 if the set crosses it, else the axis end nearest to the data */
    private float fillLine(LineDataSet set, LineData data) {
        YAxis axis = getAxis(set.getAxisDependency());
        if (set.getYMax() > 0 && set.getYMin() < 0) return 0f;
        float max = data.getYMax() > 0 ? 0f : axis.mAxisMaximum;
        float min = data.getYMin() < 0 ? 0f : axis.mAxisMinimum;
        return set.getYMin() >= 0 ? min : max;
    }

    protected void drawLineCircles(Canvas c, LineData data) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawCirclesEnabled()) continue;
            float radius = set.getCircleRadius();
            float hole = set.getCircleHoleRadius();
            boolean drawHole = set.isDrawCircleHoleEnabled() && hole < radius && hole > 0f;
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY(), set.getAxisDependency());
                if (!inContent(x, y)) continue;
                mRenderPaint.setColor(set.getCircleColor(j));
                c.drawCircle(x, y, radius, mRenderPaint);
                if (drawHole) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(x, y, hole, mRenderPaint);
                }
            }
        }
    }

    private boolean inContent(float x, float y) {
        return x >= mViewPortHandler.contentLeft() - 1 && x <= mViewPortHandler.contentRight() + 1
                && y >= mViewPortHandler.contentTop() - 1 && y <= mViewPortHandler.contentBottom() + 1;
    }

    protected void drawScatterData(Canvas c, ScatterData data) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ScatterDataSet set = (ScatterDataSet) data.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            float half = Utils.convertDpToPixel(set.getScatterShapeSize()) / 2f;
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY(), set.getAxisDependency());
                mRenderPaint.setColor(set.getColor(j));
                // Every shape other than CIRCLE is drawn here as a filled square. MPAndroidChart
                // draws each of its other scatter shapes, such as the triangle, cross and X, in
                // its own form.
                if (set.getScatterShape() == ScatterChart.ScatterShape.CIRCLE) {
                    c.drawCircle(x, y, half, mRenderPaint);
                } else {
                    c.drawRect(x - half, y - half, x + half, y + half, mRenderPaint);
                }
            }
        }
    }

    protected void drawCandleData(Canvas c, CandleData data) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            CandleDataSet set = (CandleDataSet) data.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            YAxis.AxisDependency dep = set.getAxisDependency();
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                CandleEntry e = set.getEntryForIndex(j);
                float x = xToPixel(e.getX());
                float open = yToPixel(e.getOpen(), dep);
                float close = yToPixel(e.getClose(), dep);
                int bodyColor;
                Paint.Style style;
                if (e.getOpen() > e.getClose()) {
                    bodyColor = candleColor(set.getDecreasingColor(), set, j);
                    style = set.getDecreasingPaintStyle();
                } else if (e.getOpen() < e.getClose()) {
                    bodyColor = candleColor(set.getIncreasingColor(), set, j);
                    style = set.getIncreasingPaintStyle();
                } else {
                    bodyColor = candleColor(set.getNeutralColor(), set, j);
                    style = Paint.Style.STROKE;
                }
                // shadow line from high to low
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(set.getShadowWidth());
                mRenderPaint.setColor(set.getShadowColorSameAsCandle() ? bodyColor : candleColor(set.getShadowColor(), set, j));
                // A single line runs from the high to the low through the body, so it shows inside
                // a hollow (STROKE) body. MPAndroidChart draws the shadow in two pieces: from the
                // high to the body's top, and from the body's bottom to the low.
                c.drawLine(x, yToPixel(e.getHigh(), dep), x, yToPixel(e.getLow(), dep), mRenderPaint);
                // body from open to close
                float left = xToPixel(e.getX() - 0.5f + set.getBarSpace());
                float right = xToPixel(e.getX() + 0.5f - set.getBarSpace());
                mRenderPaint.setColor(bodyColor);
                if (open == close) {
                    c.drawLine(left, open, right, open, mRenderPaint);
                } else {
                    mRenderPaint.setStyle(style);
                    c.drawRect(left, Math.min(open, close), right, Math.max(open, close), mRenderPaint);
                }
            }
        }
    }

    private int candleColor(int color, CandleDataSet set, int index) {
        return color == ColorTemplate.COLOR_SKIP ? set.getColor(index) : color;
    }

    /** pixel rect {left, top, right, bottom} of a bar from y1 to y2 */
    private float[] barRect(BarData data, float x, float y1, float y2, YAxis.AxisDependency dep) {
        float half = data.getBarWidth() / 2f;
        float a = yToPixel(y1, dep);
        float b = yToPixel(y2, dep);
        return new float[]{xToPixel(x - half), Math.min(a, b), xToPixel(x + half), Math.max(a, b)};
    }

    /** the {from, to} values of each part of a bar: one part, or one per stacked value */
    private float[][] barParts(BarEntry e) {
        float[] vals = e.getYVals();
        if (vals == null) return new float[][]{{0f, e.getY()}};
        float[][] parts = new float[vals.length][];
        float posY = 0f;
        float negY = -e.getNegativeSum();
        for (int k = 0; k < vals.length; k++) {
            float value = vals[k];
            if (value >= 0f) {
                parts[k] = new float[]{posY, posY + value};
                posY += value;
            } else {
                parts[k] = new float[]{negY, negY + Math.abs(value)};
                negY += Math.abs(value);
            }
        }
        return parts;
    }

    protected void drawBarData(Canvas c, BarData data) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            YAxis.AxisDependency dep = set.getAxisDependency();
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (mDrawBarShadow) {
                    float half = data.getBarWidth() / 2f;
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getBarShadowColor());
                    c.drawRect(xToPixel(e.getX() - half), mViewPortHandler.contentTop(),
                            xToPixel(e.getX() + half), mViewPortHandler.contentBottom(), mRenderPaint);
                }
                float[][] parts = barParts(e);
                for (int k = 0; k < parts.length; k++) {
                    float[] r = barRect(data, e.getX(), parts[k][0], parts[k][1], dep);
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(e.isStacked() ? set.getColor(k) : set.getColor(j));
                    c.drawRect(r[0], r[1], r[2], r[3], mRenderPaint);
                    if (set.getBarBorderWidth() > 0f) {
                        mRenderPaint.setStyle(Paint.Style.STROKE);
                        mRenderPaint.setStrokeWidth(set.getBarBorderWidth());
                        mRenderPaint.setColor(set.getBarBorderColor());
                        c.drawRect(r[0], r[1], r[2], r[3], mRenderPaint);
                    }
                }
            }
        }
    }

    protected void drawBarValues(Canvas c, BarData data) {
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            IValueFormatter formatter = getValueFormatter(set);
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                float[][] parts = barParts(e);
                for (int k = 0; k < parts.length; k++) {
                    float value = e.isStacked() ? e.getYVals()[k] : e.getY();
                    float[] r = barRect(data, e.getX(), parts[k][0], parts[k][1], set.getAxisDependency());
                    float x = (r[0] + r[2]) / 2f;
                    if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) continue;
                    float y;
                    // The same offsets are used whether or not the set's axis is inverted.
                    // MPAndroidChart shifts them for an inverted axis so that the text stays
                    // beyond the bar's end.
                    if (value >= 0) y = mDrawValueAboveBar ? r[1] - offset : r[1] + offset + textHeight;
                    else y = mDrawValueAboveBar ? r[3] + offset + textHeight : r[3] - offset;
                    drawValue(c, formatter, value, e, i, x, y, set.getValueTextColor());
                }
            }
        }
    }

    /** values above the points of line, scatter and candle sets */
    protected void drawPointValues(Canvas c, ChartData<?> data) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            float valOffset = Utils.convertDpToPixel(5f);
            if (set instanceof LineDataSet) {
                LineDataSet ls = (LineDataSet) set;
                valOffset = ls.getCircleRadius() * 1.75f;
                if (!ls.isDrawCirclesEnabled()) valOffset = valOffset / 2f;
            } else if (set instanceof ScatterDataSet) {
                valOffset = Utils.convertDpToPixel(((ScatterDataSet) set).getScatterShapeSize());
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            IValueFormatter formatter = getValueFormatter(set);
            int count = set.getEntryCount();
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float top = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
                float x = xToPixel(e.getX());
                float y = yToPixel(top, set.getAxisDependency());
                if (!inContent(x, y)) continue;
                // For a candle, the text is placed above the high but shows whatever getY()
                // returns for the entry. MPAndroidChart's candle renderer writes the high value
                // itself there.
                drawValue(c, formatter, e.getY(), e, i, x, y - valOffset, set.getValueTextColor());
            }
        }
    }
}
