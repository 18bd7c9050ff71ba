// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): base of all charts. Keeps the data and the
// components, draws the no-data text, legend, description and marker, and turns taps into highlights.
// Zoom, pan and fling gestures are not implemented; tapping (and dragging on axis charts) selects values.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData = null;
    protected XAxis mXAxis = new XAxis();
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected IValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(1);

    private String mNoDataText = "No chart data available.";
    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected Paint mValuePaint;

    private float mExtraTopOffset = 0.f, mExtraRightOffset = 0.f, mExtraBottomOffset = 0.f, mExtraLeftOffset = 0.f;
    protected boolean mTouchEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    /** dragging a finger over an unzoomed axis chart highlights the values under it */
    protected boolean mHighlightPerDrag = false;
    protected float mMaxHighlightDistance;

    /** animation phases, 1 = fully drawn */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    private float mTouchStartX, mTouchStartY;
    private boolean mTouchMoved;
    private Highlight mLastHighlighted;

    // legend layout, worked out by computeLegendSize
    private List<List<LegendEntry>> mLegendLines = new ArrayList<>();
    protected float mLegendNeededWidth;
    protected float mLegendNeededHeight;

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
        mMaxHighlightDistance = Utils.convertDpToPixel(500f);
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
        mData = data;
        mIndicesToHighlight = null;
        mLastHighlighted = null;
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

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** stored only: fling after a drag is not implemented */
    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    /** furthest distance (dp) from a touch at which a value is still selected */
    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = Utils.convertDpToPixel(distance);
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    // ---------------------------------------------------------------- highlight

    /** sets the highlighted values (null clears them) without calling the listener */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        mLastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) e = mData.getEntryForHighlight(high);
        if (e == null) {
            mIndicesToHighlight = null;
            high = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        mLastHighlighted = high;
        if (callListener && mSelectionListener != null) {
            if (high == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, high);
        }
        invalidate();
    }

    protected boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** the value closest to a touch point, or null */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchMoved && Math.hypot(event.getX() - mTouchStartX, event.getY() - mTouchStartY) > slop) {
                    mTouchMoved = true;
                }
                if (mTouchMoved && mHighlightPerDrag) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && !h.equalTo(mLastHighlighted)) highlightValue(h, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mTouchMoved && mHighLightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    // tapping the selected value again clears the selection
                    if (h == null || h.equalTo(mLastHighlighted)) highlightValue(null, true);
                    else highlightValue(h, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---------------------------------------------------------------- animation

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) mPhaseX = phase;
                else mPhaseY = phase;
                invalidate();
            }
        });
        animator.start();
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
        computeLegend();
        computeLegendSize();
        prepareAndCalculateOffsets();
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** works out the axis ranges (if any) and the content area */
    protected abstract void prepareAndCalculateOffsets();

    /** draws everything but the legend, description and marker */
    protected abstract void drawChart(Canvas canvas);

    /** the pixel position a marker is drawn at for the given highlight */
    protected abstract float[] getMarkerPosition(Highlight h);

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

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) continue;
            float[] pos = getMarkerPosition(h);
            if (pos == null || pos[0] < mViewPortHandler.contentLeft() - 1 || pos[0] > mViewPortHandler.contentRight() + 1
                    || pos[1] < mViewPortHandler.contentTop() - 1 || pos[1] > mViewPortHandler.contentBottom() + 1) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** draws the value text of an entry */
    protected void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex,
                             float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }

    // ---------------------------------------------------------------- legend

    /** fills the legend with one entry per colour of each data set (unless custom entries are set) */
    protected void computeLegend() {
        if (mLegend.isLegendCustom()) return;
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            List<Integer> clrs = set.getColors();
            int entryCount = set.getEntryCount();
            if (set instanceof BarDataSet && ((BarDataSet) set).isStacked()) {
                String[] sLabels = ((BarDataSet) set).getStackLabels();
                for (int j = 0; j < clrs.size() && j < ((BarDataSet) set).getStackSize(); j++) {
                    entries.add(legendEntry(sLabels[j % sLabels.length], set, clrs.get(j)));
                }
                if (set.getLabel() != null) {
                    entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.NONE, Float.NaN, Float.NaN, null, ColorTemplate.COLOR_NONE));
                }
            } else if (set instanceof PieDataSet) {
                for (int j = 0; j < clrs.size() && j < entryCount; j++) {
                    entries.add(legendEntry(((PieEntry) set.getEntryForIndex(j)).getLabel(), set, clrs.get(j)));
                }
                if (set.getLabel() != null) {
                    entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.NONE, Float.NaN, Float.NaN, null, ColorTemplate.COLOR_NONE));
                }
            } else {
                for (int j = 0; j < clrs.size() && j < entryCount; j++) {
                    // all colours but the last share the set label, which is drawn once after them
                    String label = j < clrs.size() - 1 && j < entryCount - 1 ? null : set.getLabel();
                    entries.add(legendEntry(label, set, clrs.get(j)));
                }
            }
        }
        mLegend.setEntries(entries.toArray(new LegendEntry[entries.size()]));
    }

    private LegendEntry legendEntry(String label, IDataSet<?> set, int color) {
        return new LegendEntry(label, set.getForm(), set.getFormSize(), set.getFormLineWidth(), null, color);
    }

    private float formSize(LegendEntry e) {
        return Utils.convertDpToPixel(Float.isNaN(e.formSize) ? mLegend.getFormSize() : e.formSize);
    }

    private boolean hasForm(LegendEntry e) {
        return e.form != Legend.LegendForm.NONE && e.formColor != ColorTemplate.COLOR_NONE;
    }

    private float legendEntryWidth(LegendEntry e) {
        float w = hasForm(e) ? formSize(e) : 0f;
        if (e.label != null) {
            if (w > 0) w += Utils.convertDpToPixel(mLegend.getFormToTextSpace());
            w += mLegendLabelPaint.measureText(e.label);
        }
        return w;
    }

    /** space after an entry: a small gap inside a group of colours, the entry space after a label */
    private float legendEntryGap(LegendEntry e) {
        return e.label == null ? Utils.convertDpToPixel(3f) : Utils.convertDpToPixel(mLegend.getXEntrySpace());
    }

    private float legendLineWidth(List<LegendEntry> line) {
        float w = 0;
        for (int i = 0; i < line.size(); i++) {
            w += legendEntryWidth(line.get(i));
            if (i < line.size() - 1) w += legendEntryGap(line.get(i));
        }
        return w;
    }

    private float legendLineHeight() {
        float h = Utils.getLineHeight(mLegendLabelPaint);
        return Math.max(h, Utils.convertDpToPixel(mLegend.getFormSize()));
    }

    /** splits the legend into lines and works out the space it needs */
    protected void computeLegendSize() {
        mLegendLines.clear();
        mLegendNeededWidth = 0;
        mLegendNeededHeight = 0;
        if (!mLegend.isEnabled()) return;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        List<LegendEntry> entries = new ArrayList<>();
        Collections.addAll(entries, mLegend.getEntries());
        if (mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) Collections.reverse(entries);
        if (entries.isEmpty()) return;
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float maxWidth = getWidth() * 0.95f;
        List<LegendEntry> line = new ArrayList<>();
        for (LegendEntry e : entries) {
            if (!line.isEmpty()) {
                LegendEntry prev = line.get(line.size() - 1);
                boolean newLine;
                if (horizontal) {
                    newLine = mLegend.isWordWrapEnabled()
                            && legendLineWidth(line) + legendEntryGap(prev) + legendEntryWidth(e) > maxWidth;
                } else {
                    newLine = prev.label != null;
                }
                if (newLine) {
                    mLegendLines.add(line);
                    line = new ArrayList<>();
                }
            }
            line.add(e);
        }
        mLegendLines.add(line);
        for (List<LegendEntry> l : mLegendLines) mLegendNeededWidth = Math.max(mLegendNeededWidth, legendLineWidth(l));
        int n = mLegendLines.size();
        mLegendNeededHeight = n * legendLineHeight() + (n - 1) * Utils.convertDpToPixel(mLegend.getYEntrySpace());
    }

    /** adds the room the legend takes outside the content to offsets {left, top, right, bottom} */
    protected void addLegendOffsets(float[] offsets) {
        if (!mLegend.isEnabled() || mLegend.isDrawInsideEnabled() || mLegendLines.isEmpty()) return;
        float w = Math.min(mLegendNeededWidth, getWidth() * 0.95f) + mLegend.getXOffset();
        float h = Math.min(mLegendNeededHeight, getHeight() * 0.95f) + mLegend.getYOffset();
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                && mLegend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER) {
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) offsets[0] += w;
            else offsets[2] += w;
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            offsets[1] += h;
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            offsets[3] += h;
        }
    }

    protected void drawLegend(Canvas c) {
        if (!mLegend.isEnabled() || mLegendLines.isEmpty()) return;
        boolean inside = mLegend.isDrawInsideEnabled();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float lineHeight = legendLineHeight();
        float lineSpace = Utils.convertDpToPixel(mLegend.getYEntrySpace());
        // horizontal legends line up with the content sides, vertical ones sit beside or inside it
        boolean contentX = !vertical || inside;
        boolean contentY = vertical && (inside || mLegend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER);
        float left = contentX ? mViewPortHandler.contentLeft() : 0;
        float right = contentX ? mViewPortHandler.contentRight() : getWidth();
        float top = contentY ? mViewPortHandler.contentTop() : 0;
        float bottom = contentY ? mViewPortHandler.contentBottom() : getHeight();

        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = top + mLegend.getYOffset();
                break;
            case CENTER:
                y = (top + bottom) / 2f - mLegendNeededHeight / 2f;
                break;
            default:
                y = bottom - mLegend.getYOffset() - mLegendNeededHeight;
                break;
        }
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        for (List<LegendEntry> line : mLegendLines) {
            // vertical legends align all lines on the widest one
            float lineWidth = vertical ? mLegendNeededWidth : legendLineWidth(line);
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case LEFT:
                    x = left + mLegend.getXOffset();
                    break;
                case CENTER:
                    x = (left + right) / 2f - lineWidth / 2f;
                    break;
                default:
                    x = right - mLegend.getXOffset() - lineWidth;
                    break;
            }
            float centerY = y + lineHeight / 2f;
            for (LegendEntry e : line) {
                if (hasForm(e)) {
                    drawLegendForm(c, x, centerY, e);
                    x += formSize(e);
                    if (e.label != null) x += Utils.convertDpToPixel(mLegend.getFormToTextSpace());
                }
                if (e.label != null) {
                    c.drawText(e.label, x, centerY - (fm.ascent + fm.descent) / 2f, mLegendLabelPaint);
                    x += mLegendLabelPaint.measureText(e.label);
                }
                x += legendEntryGap(e);
            }
            y += lineHeight + lineSpace;
        }
    }

    private void drawLegendForm(Canvas c, float x, float y, LegendEntry entry) {
        if (entry.formColor == ColorTemplate.COLOR_SKIP) return;
        Legend.LegendForm form = entry.form == Legend.LegendForm.DEFAULT ? mLegend.getForm() : entry.form;
        float size = formSize(entry);
        float half = size / 2f;
        mLegendFormPaint.setColor(entry.formColor);
        mLegendFormPaint.setPathEffect(null);
        switch (form) {
            case CIRCLE:
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(x + half, y, half, mLegendFormPaint);
                break;
            case LINE:
                float w = Utils.convertDpToPixel(Float.isNaN(entry.formLineWidth) ? mLegend.getFormLineWidth() : entry.formLineWidth);
                mLegendFormPaint.setStyle(Paint.Style.STROKE);
                mLegendFormPaint.setStrokeWidth(w);
                mLegendFormPaint.setPathEffect(entry.formLineDashEffect);
                c.drawLine(x, y, x + size, y, mLegendFormPaint);
                break;
            case NONE:
                break;
            default:
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawRect(x, y - half, x + size, y + half, mLegendFormPaint);
                break;
        }
    }
}
