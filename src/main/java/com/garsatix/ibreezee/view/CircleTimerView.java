/*
 * Draws a clock-face bitmap with a grey ring around it and, on top of the ring, one blue arc per
 * sleep segment. The caller supplies two parallel integer lists through the setters: start angles
 * and sweep lengths, both in degrees. onDraw reads both lists by the same index, so both must be
 * set, in matching order, before the next redraw.
 */
package com.garsatix.ibreezee.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garsatix.ibreezee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleTimerView extends View {

    private float sleepAngle;
    private int grade = 50;

    /**
     * Display density, used to turn the dp amounts in onDraw (25, 8, 50, 4) into pixels.
     */
    float scale;

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the point at distance qujing from o in the direction jiaodu degrees, converting
     * degrees to radians first. Because screen y grows downward, angles turn clockwise. Example:
     * o=(100,100), 90°, radius 50 gives (100,150). Both coordinates are truncated to int.
     */
    public android.graphics.Point getNewPoint(android.graphics.Point o, float jiaodu, float qujing) {
        double shuz = (float) (Math.PI * jiaodu / 180.0f);
        float x = (float) (qujing * Math.cos(shuz));
        float y = (float) (qujing * Math.sin(shuz));
        android.graphics.Point point = new Point((int) (o.x + x), (int) (o.y + y));
        return point;

    }//获取圆上对应角度的点

    public List<Map<String, Float>> qianlist = new ArrayList<>();
    public List<Map<String, Float>> shenlist = new ArrayList<>();
    public List<Map<String, Float>> lichuanglist = new ArrayList<>();

    private List<Integer> sleepTimeJiaodu;
    private List<Integer> sleepTimeHudu;


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制  背景时钟
        Paint backPaint = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_quality_time_circle);
        // The square side is the view height minus 50dp, which leaves 25dp above and below because
        // the bitmap's top is placed at 25dp.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (getHeight() - scale * 50), (int) (getHeight() - 50 * scale), true);
        canvas.drawBitmap(bitmap1, (getWidth() / 2) - (bitmap1.getWidth() / 2), 25 * scale, backPaint);

        //灰色  圆环
        Paint paint = new Paint();
        paint.setAlpha(10);
        paint.setAntiAlias(true);  //防锯齿
        paint.setStrokeWidth(4 * scale);  //线条宽度
        paint.setStyle(Paint.Style.STROKE); //空心
        // The ring bounds are the bitmap bounds grown by 8dp on every side, so the arcs sit just
        // outside the clock face.
        RectF rectF = new RectF(getWidth() / 2 - bitmap1.getWidth() / 2 - 8 * scale, 25 * scale - 8 * scale, getWidth() / 2 + bitmap1.getWidth() / 2 + 8 * scale, bitmap1.getHeight() + 25 * scale + 8 * scale);
        paint.setColor(Color.parseColor("#c2c2c2"));
        canvas.drawArc(rectF, 0, 360, false, paint);

        if (sleepTimeJiaodu != null) {
            for (int i = 0; i < sleepTimeJiaodu.size(); i++) {
                sleepAngle = sleepTimeJiaodu.get(i);
                paint.setColor(Color.parseColor("#1170ee"));
                // The start angle comes from sleepTimeHudu and the sweep from sleepTimeJiaodu at
                // the same index, so sleepTimeHudu must be set and at least as long. 0° is three
                // o'clock and sweeps run clockwise.
                canvas.drawArc(rectF, sleepTimeHudu.get(i), sleepAngle, false, paint);
            }
        }

    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setSleepTimeLen(List<Integer> sleepTimeLen) {
        this.sleepTimeJiaodu = sleepTimeLen;
    }

    public void setSleepTimeHudu(List<Integer> sleepTimeHudu) {
        this.sleepTimeHudu = sleepTimeHudu;
    }
}
