// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): pie chart with optional hole, centre text,
// entry labels and values. Selecting slices and rotating by gesture are not implemented.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    private TextPaint mCenterTextPaint;
    private Paint mHolePaint;
    private Paint mTransparentCirclePaint;
    private Paint mEntryLabelsPaint;
    private Paint mSlicePaint;

    /** the circle the slices are drawn in (shrunk by the selection shift) */
    private final RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[0];
    private float[] mAbsoluteAngles = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setAlpha(105);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlicePaint.setStyle(Paint.Style.FILL);
    }

    // ---------------------------------------------------------------- settings

    /** values are shown as percent of the total (and passed so to the value formatter) */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    /** size in dp */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** deprecated alias of setDrawEntryLabels */
    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
    }

    /** hole radius in percent of the pie radius */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** radius of the half transparent ring around the hole, in percent of the pie radius */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        int alpha = mTransparentCirclePaint.getAlpha();
        mTransparentCirclePaint.setColor(color);
        mTransparentCirclePaint.setAlpha(alpha);
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCirclePaint.setAlpha(alpha);
    }

    /** angle in degrees where the first slice starts (0 = right, clockwise) */
    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    /** stored only: rotating by gesture is not implemented */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void prepareAndCalculateOffsets() {
        float[] o = new float[4];
        addLegendOffsets(o);
        mViewPortHandler.restrainViewPort(o[0] + getExtraLeftOffset(), o[1] + getExtraTopOffset(),
                o[2] + getExtraRightOffset(), o[3] + getExtraBottomOffset());
        float radius = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        IPieDataSet set = mData.getDataSet();
        float shift = set == null ? 0f : ((PieDataSet) set).getSelectionShift();
        mCircleBox.set(cx - radius + shift, cy - radius + shift, cx + radius - shift, cy + radius - shift);

        int n = set == null ? 0 : set.getEntryCount();
        mDrawAngles = new float[n];
        mAbsoluteAngles = new float[n];
        float sum = absSum(set);
        for (int j = 0; j < n; j++) {
            mDrawAngles[j] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(j).getY()) / sum * 360f;
            mAbsoluteAngles[j] = (j == 0 ? 0f : mAbsoluteAngles[j - 1]) + mDrawAngles[j];
        }
    }

    private float absSum(IPieDataSet set) {
        float sum = 0f;
        if (set == null) return 0f;
        for (int j = 0; j < set.getEntryCount(); j++) sum += Math.abs(set.getEntryForIndex(j).getY());
        return sum;
    }

    private float radius() {
        return mCircleBox.width() / 2f;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void drawChart(Canvas c) {
        IPieDataSet set = mData.getDataSet();
        if (set == null || !set.isVisible()) return;
        PieDataSet ps = (PieDataSet) set;
        float r = radius();
        for (int j = 0; j < mDrawAngles.length; j++) {
            drawSlice(c, ps, j, r);
        }
        drawHole(c, r);
        drawCenterText(c, r);
        drawValuesAndLabels(c, ps, r);
    }

    private void drawSlice(Canvas c, com.github.mikephil.charting.data.PieDataSet set, int j, float r) {
        float sweep = mDrawAngles[j];
        if (sweep <= 0f) return;
        float start = mRotationAngle + (mAbsoluteAngles[j] - mDrawAngles[j]);
        float spaceAngle = (float) Math.toDegrees(set.getSliceSpace() / r);
        if (spaceAngle > 0f && sweep > spaceAngle && mDrawAngles.length > 1) {
            start += spaceAngle / 2f;
            sweep -= spaceAngle;
        }
        float cx = mCircleBox.centerX();
        float cy = mCircleBox.centerY();
        mSlicePaint.setColor(set.getColor(j));
        if (sweep >= 360f) {
            c.drawCircle(cx, cy, r, mSlicePaint);
            return;
        }
        Path path = new Path();
        path.moveTo(cx, cy);
        path.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), start, sweep);
        path.close();
        c.drawPath(path, mSlicePaint);
    }

    private void drawHole(Canvas c, float r) {
        if (!mDrawHole) return;
        float cx = mCircleBox.centerX();
        float cy = mCircleBox.centerY();
        float hole = r * mHoleRadiusPercent / 100f;
        float ring = r * mTransparentCircleRadiusPercent / 100f;
        if (ring > hole && mTransparentCirclePaint.getAlpha() > 0) {
            Path path = new Path();
            path.addCircle(cx, cy, ring, Path.Direction.CW);
            path.addCircle(cx, cy, hole, Path.Direction.CCW);
            c.drawPath(path, mTransparentCirclePaint);
        }
        // Here the hole is painted over full wedges, so a transparent hole colour shows the middle
        // of the slices. MPAndroidChart instead cuts the hole out of the slices, unless drawing
        // slices under the hole is enabled, and leaves the hole empty.
        c.drawCircle(cx, cy, hole, mHolePaint);
    }

    private void drawCenterText(Canvas c, float r) {
        if (!mDrawCenterText || TextUtils.isEmpty(mCenterText)) return;
        float inner = mDrawHole ? r * mHoleRadiusPercent / 100f : r;
        int width = (int) Math.ceil(inner * 2f);
        if (width <= 0) return;
        StaticLayout layout = new StaticLayout(mCenterText, mCenterTextPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        int save = c.save();
        c.translate(mCircleBox.centerX() - width / 2f, mCircleBox.centerY() - layout.getHeight() / 2f);
        layout.draw(c);
        c.restoreToCount(save);
    }

    /** radius the values and entry labels are drawn at: the middle of the visible ring */
    private float labelRadius(float r) {
        float offset = mDrawHole ? (r - r * mHoleRadiusPercent / 100f) / 2f : r / 10f * 3.6f;
        return r - offset;
    }

    private float[] labelPosition(int j, float r) {
        double angle = Math.toRadians(mRotationAngle + (mAbsoluteAngles[j] - mDrawAngles[j] / 2f));
        float lr = labelRadius(r);
        return new float[]{(float) (mCircleBox.centerX() + lr * Math.cos(angle)),
                (float) (mCircleBox.centerY() + lr * Math.sin(angle))};
    }

    private void drawValuesAndLabels(Canvas c, com.github.mikephil.charting.data.PieDataSet set, float r) {
        boolean drawValues = set.isDrawValuesEnabled();
        if (!drawValues && !mDrawEntryLabels) return;
        mValuePaint.setTextSize(set.getValueTextSize());
        float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
        float sum = absSum(set);
        IValueFormatter formatter = getValueFormatter(set);
        for (int j = 0; j < mDrawAngles.length; j++) {
            if (mDrawAngles[j] <= 0f) continue;
            PieEntry e = set.getEntryForIndex(j);
            // Here values and entry labels always sit inside their slice, on the middle of the
            // ring. MPAndroidChart can also place them outside the pie with connecting lines, as
            // chosen by the PieDataSet value position settings.
            float[] p = labelPosition(j, r);
            float value = mUsePercentValues ? Math.abs(e.getY()) / sum * 100f : e.getY();
            boolean label = mDrawEntryLabels && e.getLabel() != null;
            if (drawValues && label) {
                drawValue(c, formatter, value, e, 0, p[0], p[1], set.getValueTextColor());
                c.drawText(e.getLabel(), p[0], p[1] + lineHeight, mEntryLabelsPaint);
            } else if (drawValues) {
                drawValue(c, formatter, value, e, 0, p[0], p[1] + lineHeight / 2f, set.getValueTextColor());
            } else if (label) {
                c.drawText(e.getLabel(), p[0], p[1] + lineHeight / 2f, mEntryLabelsPaint);
            }
        }
    }
}
