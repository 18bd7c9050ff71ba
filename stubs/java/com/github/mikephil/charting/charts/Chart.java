// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): base of all charts. Keeps the data and the
// components and draws the no-data text, a one-row legend and the description. Charts are static: touches,
// highlighting, markers and animations are not implemented (the listener and marker set are only kept).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the chart's data, axis, legend and description, and frames every draw: with no data,
 * onDraw shows only the no-data text; otherwise the subclass works out its offsets and draws, then
 * the legend and description go on top. Unlike the library, which works out offsets once after
 * data or size changes, this stub redoes prepareAndCalculateOffsets on every onDraw.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData = null;
    protected XAxis mXAxis = new XAxis();
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected IValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(1);

    private String mNoDataText = "No chart data available.";
    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected Paint mValuePaint;

    private float mExtraTopOffset = 0.f, mExtraRightOffset = 0.f, mExtraBottomOffset = 0.f, mExtraLeftOffset = 0.f;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    // ---------------------------------------------------------------- data

    public void setData(T data) {
        // Unlike the library, which gives each data set without its own formatter the chart's
        // default formatter, this stub leaves the sets unchanged; getValueFormatter substitutes
        // the default when a set returns null.
        mData = data;
        if (data == null) return;
        setupDefaultFormatter(data.getYMin(), data.getYMax());
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** recomputes the data ranges; call after the entries or data sets were changed */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
    }

    /** the default value formatter shows as many decimals as the data range needs */
    protected void setupDefaultFormatter(float min, float max) {
        float reference;
        if (mData == null || mData.getEntryCount() < 2) {
            reference = Math.max(Math.abs(min), Math.abs(max));
        } else {
            reference = Math.abs(max - min);
        }
        mDefaultValueFormatter = new DefaultValueFormatter(Utils.getDecimals(reference));
    }

    protected IValueFormatter getValueFormatter(IDataSet<?> set) {
        IValueFormatter f = set.getValueFormatter();
        return f == null ? mDefaultValueFormatter : f;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** deprecated alias of setMarker */
    public void setMarkerView(IMarker v) {
        setMarker(v);
    }

    /** extra space around the content, in dp */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    // touch settings: this stand-in takes no touch input, so they change nothing

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setMaxHighlightDistance(float distance) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** nothing is ever highlighted, so this only redraws */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    // animations are not played: the chart is drawn complete at once

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    // ---------------------------------------------------------------- layout and drawing

    /** wrap_content gives 50dp, as in the library */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        prepareAndCalculateOffsets();
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** works out the axis ranges (if any) and the content area */
    protected abstract void prepareAndCalculateOffsets();

    /** draws everything but the legend and description */
    protected abstract void drawChart(Canvas canvas);

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        float x = mViewPortHandler.contentRight() - mDescription.getXOffset();
        float y = mViewPortHandler.contentBottom() - mDescription.getYOffset();
        c.drawText(mDescription.getText(), x, y, mDescPaint);
    }

    /** draws the value text of an entry */
    protected void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex,
                             float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }

    // ---------------------------------------------------------------- legend

    /** the custom legend entries, else one per data set in its first colour */
    private List<LegendEntry> legendEntries() {
        if (mLegend.getEntries() != null) return Arrays.asList(mLegend.getEntries());
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            entries.add(new LegendEntry(set.getLabel(), null, 0, 0, null, set.getColor()));
        }
        return entries;
    }

    private boolean legendShown() {
        return mLegend.isEnabled() && !legendEntries().isEmpty();
    }

    private float legendHeight() {
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        return Utils.getLineHeight(mLegendLabelPaint) + mLegend.getYOffset();
    }

    /** adds the row the legend takes above or below the content to offsets {left, top, right, bottom} */
    protected void addLegendOffsets(float[] offsets) {
        if (!legendShown()) return;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) offsets[1] += legendHeight();
        else offsets[3] += legendHeight();
    }

    /** one plain row: a square in each entry's colour, then its label */
    protected void drawLegend(Canvas c) {
        if (!legendShown()) return;
        List<LegendEntry> entries = legendEntries();
        float h = legendHeight();
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float box = mLegend.getTextSize() * 0.8f;
        float gap = box / 2f;
        float width = 0;
        for (LegendEntry e : entries) width += box + gap + (e.label == null ? 0 : mLegendLabelPaint.measureText(e.label) + gap);
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case LEFT:
                x = mLegend.getXOffset();
                break;
            case CENTER:
                x = (getWidth() - width) / 2f;
                break;
            default:
                x = getWidth() - mLegend.getXOffset() - width;
                break;
        }
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        float baseline = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? mLegend.getYOffset() - fm.ascent : getHeight() - h - fm.ascent;
        float centerY = baseline + (fm.ascent + fm.descent) / 2f;
        for (LegendEntry e : entries) {
            mLegendFormPaint.setColor(e.formColor);
            c.drawRect(x, centerY - box / 2f, x + box, centerY + box / 2f, mLegendFormPaint);
            x += box + gap;
            if (e.label == null) continue;
            c.drawText(e.label, x, baseline, mLegendLabelPaint);
            x += mLegendLabelPaint.measureText(e.label) + gap;
        }
    }
}
