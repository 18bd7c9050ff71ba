/*
 * Draws a square scatter plot of successive RR intervals: a dashed grid, a 45° diagonal, tick and
 * axis labels, then one small dot per EmotionContent point whose opacity grows with its count.
 * Callers set ranges and tick counts with setValue and set points with setValueData. setValue
 * requests a layout, and onLayout calls init, which rebuilds the paints, tick strings and plot
 * rectangle from those values. onDraw runs drawExample, which also stores the pixels-per-unit
 * scale, before drawCircle, which uses that scale, so the order of those two calls matters.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.utils.MyPrint;

import java.util.List;

public class CustomScatterView extends View {
    /**
     * Inset in pixels between the square drawing area and the plot rectangle on each side.
     */
    private int margin = 40;
    private Paint paintScaleValue;
    private String[] xArr, yArr;
    private float xNum = 4, yNum = 4, xSpace, ySpace;
    private Paint linePaint;
    private Rect rectBack;
    private Paint paintBack;
    private int[] xData, yData;
    private Paint paintLabel;
    private String[] label = { "RRn+1(ms)", "45°线", "RRn(ms)"};
    private int width, height;
    private float xPxSpace, yPxSpace; //每单位xy值对应的px
    private Paint circlePaint;
    private EmotionContent emotionContentList;
    /**
     * Count that maps to full opacity in drawCircle; each point's count is divided by it to choose
     * an alpha.
     */
    private int emotionCircleAlpht = 2000;
    private Paint dottedPaint;

    /**
     * Data-space range of each axis; points and tick labels are placed relative to these, so a
     * point at xStart lands on the left edge of the plot.
     */
    private float xStart=0, xEnd=2000, yStart=0, yEnd=2000;

    public CustomScatterView(Context context) {
        super(context, null);
    }

    public CustomScatterView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomScatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only positive tick counts, and ranges with 0 <= start <= end, are accepted; anything else
     * keeps the current value. A new layout is requested, so init() rebuilds the tick labels for
     * the new values before the next draw.
     */
    public void setValue(float xNum, float yNum, float xStart,float xEnd, float yStart,float yEnd){
        if(xNum != 0 && xNum > 0){
            this.xNum = xNum;
        }
        if(yNum != 0 && yNum > 0){
            this.yNum = yNum;
        }

        if(xStart<=xEnd && xStart>=0){
            this.xStart = xStart;
            this.xEnd = xEnd;
        }

        if(yStart<=yEnd && yStart>=0){
            this.yStart = yStart;
            this.yEnd = yEnd;
        }
        requestLayout();
    }

    /**
     * Only stores the arrays and redraws; onDraw does not read xData or yData.
     */
    public void setValueData(int[] xData, int[] yData){
        this.xData = xData;
        this.yData = yData;
        invalidate();
    }

    /**
     * Replaces the dot set and the full-opacity count; nothing is drawn for it until the next
     * onDraw.
     */
    public void setValueData(EmotionContent emotionContentList, int emotionCircleAlpht){
        this.emotionContentList = emotionContentList;
        this.emotionCircleAlpht = emotionCircleAlpht;
        MyPrint.print("haha...............Lorez图2");
        invalidate();
    }

    /**
     * Besides building paints and tick labels, this sizes a square of side getHeight() centred
     * horizontally and inset by margin; for a 1080x800 view that gives left 180, top 40, right
     * 900, bottom 760. It reads getWidth and getHeight, so it is only meaningful once the view has
     * been laid out.
     */
    private void init(){
        paintBack = new Paint();
        paintBack.setColor(Color.parseColor("#35A1B1"));
        paintBack.setStyle(Paint.Style.FILL);
        paintScaleValue = new Paint();
        paintScaleValue.setColor(getResources().getColor(R.color.ibreezee_limit_grid));
        paintScaleValue.setTextSize(32);
        paintScaleValue.setAntiAlias(true);
        paintScaleValue.setTextAlign(Paint.Align.CENTER);
        paintLabel = new Paint();
        paintLabel.setColor(Color.parseColor("#4A5473"));
        paintLabel.setTextSize(32);
        paintLabel.setAntiAlias(true);
        paintLabel.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.ibreezee_limit_grid));
        linePaint.setStrokeWidth(2);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        dottedPaint = new Paint();
        dottedPaint.setAntiAlias(true);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setColor(getResources().getColor(R.color.ibreezee_limit_grid));
        float[] effects = { 5, 5, 5, 5 };
        DashPathEffect effect = new DashPathEffect(effects, 1);
        dottedPaint.setPathEffect(effect);
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#35A1B1"));
        circlePaint.setStyle(Paint.Style.FILL);
        //小圆
        circlePaint.setAntiAlias(true);
        // Tick step in data units; with the defaults (0 to 2000, 4 ticks) this is 500, giving
        // labels 0, 500, 1000, 1500 and 2000.
        xSpace = (xEnd - xStart) / xNum;
        ySpace = (yEnd - yStart) / yNum;
        // One more label than intervals, because both ends of the axis get a label; a fractional
        // tick count is truncated by the cast.
        xArr = new String[(int) (xNum + 1)];
        yArr = new String[(int) (yNum + 1)];
        for (int i = 0; i <= xNum; i++) {
            xArr[i] = (int) (xStart+xSpace * i) + "";
        }
        for (int i = 0; i <= yNum; i++) {
            yArr[i] = (int) (yStart+ySpace * i) + "";
        }
        //动态设定矩形（使其长宽相等）
        width = height = getHeight();
        //绘图区域
        rectBack = new Rect(getWidth() /2 - width / 2 + margin, margin, getWidth() /2 + width / 2 - margin, height - margin);
    }
    /**
     * init runs on every layout pass, so a changed view size or a setValue call both rebuild the
     * rectangle and labels before the next draw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown while drawing, for example when no EmotionContent has been set yet,
        // is printed here and not passed on, leaving the frame with whatever was drawn before it.
        try {
            super.onDraw(canvas);
            drawExample(canvas, rectBack);
            drawCircle(canvas,rectBack,emotionContentList,circlePaint);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns without drawing when the content has no points. Each dot has a radius of one pixel
     * and takes the alpha band of its count.
     */
    private void drawCircle(Canvas canvas, Rect rect, EmotionContent emotionContent, Paint paint){
        List<EmotionContent.EmotionContentDataBean> list = emotionContent.getEmotionContentData();
        if (list == null || list.size() == 0){
            return;
        }
        int alpht;
        for (int i=0; i<list.size(); i++){
            // Fraction of the full-opacity count; for a count of 1500 against 2000 this is 0.75,
            // which falls in the 0.7 band and gives alpha 205.
            double scale = Float.valueOf(list.get(i).getNumber())/Float.valueOf(emotionCircleAlpht);
            // Bands run from fully opaque at 0.9 and above down to alpha 85 below 0.3, so even
            // rare points stay visible.
            if (scale >= 0.9)
                alpht = 255;//100%  不透明
            else if (scale >=0.8)
                alpht = 230;
            else if (scale >= 0.7)
                alpht = 205;
            else if (scale >= 0.6)
                alpht = 190;
            else if (scale >= 0.5)
                alpht = 165;
            else if (scale >= 0.4)
                alpht = 140;
            else if (scale >= 0.3)
                alpht = 110;
            else
                alpht = 85;
            paint.setAlpha(alpht);
            // Converts data to pixels with the scale saved by drawExample, counting y up from the
            // bottom edge; with a 600 px wide rectangle over 0–2000, x = 1000 lands 300 px right
            // of rect.left.
            canvas.drawCircle(rect.left+(list.get(i).getX()-xStart)*xPxSpace,rect.bottom-((list.get(i).getY()-yStart)*yPxSpace),1,paint);
        }
    }

    /**
     * Draws the axes, the grid, the diagonal and the labels, and finally computes xPxSpace and
     * yPxSpace for drawCircle. The local xSpace and ySpace here are pixel steps and hide the
     * data-unit fields of the same name.
     */
    public void drawExample(Canvas canvas, Rect rect) {
        //画Y轴
        canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, linePaint);
        //画X轴
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
        //画列线
        float xSpace = (rect.right - rect.left) / xNum;
        // One Path is reused for every grid line, diagonal segment and label-free stroke drawn
        // below.
        Path path = new Path();
        for (int i = 1; i <= xNum; i++) {
            path.moveTo(rect.left + xSpace * i, rect.top);
            path.lineTo(rect.left + xSpace * i, rect.bottom);
            canvas.drawPath(path, dottedPaint);
        }
        //画行线
        float ySpace = (rect.bottom - rect.top) / yNum;
        // Rows start at the top edge and stop one step above the bottom, because the x axis
        // already marks the bottom.
        for (int i = 0; i < yNum; i++) {
            path.reset();
            path.moveTo(rect.left, rect.top + ySpace * i);
            path.lineTo(rect.right, rect.top + ySpace * i);
            canvas.drawPath(path, dottedPaint);
        }
        //对角线
        path.reset();
        // From bottom-left to top-right of the square, which is the 45° line where both values are
        // equal when both axes share a range.
        path.moveTo(rect.left, rect.bottom);
        path.lineTo(rect.right, rect.top);
        canvas.drawPath(path, dottedPaint);

        // Each x tick label is centred under its grid column and offset below the axis by its own
        // text height plus 10 px.
        for (int i = 0; i <= xNum; i++) {
            if (i == 0) {
                canvas.drawText(xArr[i], rect.left + xSpace * i, rect.bottom + getStringHeight(paintScaleValue, xArr[i]) + 10, paintScaleValue);
            } else {
                canvas.drawText(xArr[i], rect.left + xSpace * i, rect.bottom + getStringHeight(paintScaleValue, xArr[i]) + 10, paintScaleValue);
            }

            // The three axis titles are drawn in the pass where i equals 4, so they appear only
            // when xNum is at least 4.
            if (i == 4) {
                canvas.drawText(label[0], rect.left - getStringWidth(paintScaleValue, xArr[i]) - getStringWidth(paintScaleValue, label[0])/2 - 24, rect.top + getStringHeight(paintScaleValue, label[0])/2-8, paintLabel);
                canvas.drawText(label[1], rect.right + getStringWidth(paintScaleValue, label[1])/2 + 8, rect.top + getStringHeight(paintScaleValue, label[1])/2, paintLabel);
                canvas.drawText(label[2], rect.right + getStringWidth(paintScaleValue, xArr[i])/2 + getStringWidth(paintScaleValue, label[2])/2 + 16, rect.bottom + getStringHeight(paintScaleValue, label[2]), paintLabel);
            }
        }
        // Starts at 1 so the origin value is not printed a second time beside the x label at 0.
        for (int i = 1; i <= yNum; i++) {
            canvas.drawText(yArr[i], rect.left - getStringWidth(paintScaleValue, yArr[i])/2 - 10, rect.bottom - i*ySpace + getStringHeight(paintScaleValue, yArr[i])/2, paintScaleValue);
        }
        // Pixels per data unit; with a 600 px span over 0–2000 this is 0.3. A range whose start
        // equals its end gives a division by zero here.
        xPxSpace = (rect.right - rect.left)/(xEnd - xStart);
        yPxSpace = (rect.bottom - rect.top)/(yEnd - yStart);
    }

    /**
     * Both helpers measure the tight glyph bounds of the string with the given paint, not the
     * font's line height or advance width.
     */
    public static int getStringHeight(Paint textPaint,String str){
        Rect rect = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    public static int getStringWidth(Paint textPaint,String str){
        Rect rect = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

}
