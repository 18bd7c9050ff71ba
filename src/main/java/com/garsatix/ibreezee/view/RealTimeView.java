package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Live waveform drawn like a monitor sweep. The caller fills one list page by page
 * (addData / addData2 with the sample and its x index) and trims the other list from the front,
 * so the new trace overwrites the old one from left to right. One x step is 2dp of the screen
 * width, scaled to this view's width; y runs from 0 (bottom) to maxY (top).
 */
public class RealTimeView extends View {

    private static final int HEART_COLOR = 0xFFE63C7A;
    private static final int BREATH_COLOR = 0xFF3CA1FF;
    private static final int GRID_COLOR = 0x337983A2;
    private static final int TITLE_COLOR = 0xFF7983A2;

    /** Points (x index, sample) added by addData. */
    public List<PointF> mValues = new ArrayList<>();
    /** Points (x index, sample) added by addData2. */
    public List<PointF> mValues2 = new ArrayList<>();
    /** 1: heart wave, 0: breath wave. */
    public int showType = 1;

    private String[] vTitles;
    private String[] hTitles;
    private int maxY = 4096;
    private boolean isFill;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public RealTimeView(Context context) {
        this(context, null);
    }

    public RealTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(TITLE_COLOR);
        textPaint.setTextSize(9 * density);
    }

    public void setVTitle(String[] titles) {
        this.vTitles = titles;
    }

    public void setHTitle(String[] titles) {
        this.hTitles = titles;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    /** true fills the area under the wave. */
    public void setIsFill(boolean isFill) {
        this.isFill = isFill;
    }

    public void addData(float y, float x) {
        mValues.add(new PointF(x, y));
    }

    public void addData2(float y, float x) {
        mValues2.add(new PointF(x, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        drawGrid(canvas, width, height);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pointsPerScreen = dm.widthPixels / Math.max(1, (int) (dm.density * 2));
        float step = (float) width / Math.max(1, pointsPerScreen);
        int color = showType == 1 ? HEART_COLOR : BREATH_COLOR;
        linePaint.setColor(color);
        fillPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
        drawWave(canvas, mValues, step, height);
        drawWave(canvas, mValues2, step, height);
    }

    private void drawGrid(Canvas canvas, int width, int height) {
        if (vTitles != null && vTitles.length > 0) {
            for (int i = 0; i < vTitles.length; i++) {
                float y = vTitles.length == 1 ? height : height - (float) height * i / (vTitles.length - 1);
                canvas.drawLine(0, y, width, y, gridPaint);
                float ty = Math.min(Math.max(y - 2, textPaint.getTextSize()), height - 2);
                canvas.drawText(vTitles[i], 2, ty, textPaint);
            }
        }
        if (hTitles != null && hTitles.length > 0) {
            for (int i = 0; i < hTitles.length; i++) {
                float x = hTitles.length == 1 ? 0 : (float) width * i / (hTitles.length - 1);
                canvas.drawLine(x, 0, x, height, gridPaint);
                float tw = textPaint.measureText(hTitles[i]);
                float tx = Math.min(Math.max(x - tw / 2, 0), width - tw);
                canvas.drawText(hTitles[i], tx, height - 2, textPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, List<PointF> values, float step, int height) {
        if (values.size() < 2) {
            return;
        }
        float inset = linePaint.getStrokeWidth();
        float range = height - 2 * inset;
        path.reset();
        float lastX = 0;
        for (int i = 0; i < values.size(); i++) {
            PointF p = values.get(i);
            float x = p.x * step;
            float y = height - inset - Math.min(Math.max(p.y, 0), maxY) / maxY * range;
            // A smaller x than the previous point starts a new page: no line back across the view.
            if (i == 0 || x < lastX) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        canvas.drawPath(path, linePaint);
        if (isFill) {
            path.lineTo(values.get(values.size() - 1).x * step, height);
            path.lineTo(values.get(0).x * step, height);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }
}
