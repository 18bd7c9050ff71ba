/*
 * Android view that plots integer values against time as chains of smooth cubic curves, with
 * dashed threshold lines and their labels, an hour axis with ticks, and hour labels below it.
 * Callers set the data type, the value range and the thresholds and time window (through setData);
 * each draw pass then runs drawTitle, which sets the chart's top and bottom y and the label row,
 * before drawTimeX and drawLine read those fields. Values map linearly from mMaxVal at the top to
 * mMinVal at the bottom, with offsets halved for data type 2, and times map linearly across the
 * width between firstTime and lastTime. No chart is drawn while mValues is empty.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.jsonbean.HrData;
import com.garsatix.ibreezee.jsonbean.RrData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesselView extends View {
    private static final int NONE = 0;// 初始状态
    private static final int DRAG = 1;// 拖动
    private static final int ZOOM = 2;// 缩放
    private int mode;// 当前动作
    private int startX;
    private int distance;
    private Paint mPaint;// 创建画笔
    private int lastX;
    private int stopX;
    private int currentX;
    /**
     * Values to plot; drawLine reads mValues.get(i) for the same index i as mXpoint, and draw
     * returns before any chart drawing while this list is empty.
     */
    private List<Integer> mValues = new ArrayList<>();//原始数据集合
    /**
     * Value range: mMaxVal maps to maxLineY and mMinVal to minLineY; drawTitle and drawLine divide
     * by their difference.
     */
    private int mMaxVal=90,mMinVal=30;//预设最大值和最小值
    private int hr_max=80,hr_min=40;
    /**
     * Codes for setDataType: 1 draws in pink at full scale, 2 in blue with vertical offsets
     * halved; setData derives a time window only for these two codes.
     */
    public final int DATATYPE_HR=1;
    public final int DATATYPE_RR=2;
    private float mStrokeSize;
    private final static float SMOOTHNESS = 0.5f;
    private final static float STROKE_SIZE = 0.5f;
    private int dataType = DATATYPE_HR;
    private final static int CIRCLE_SIZE = 0;
    private float mCircleSize;
    private Paint textPaint,vGraidPaint,fillPaint,mPaintException;
    /**
     * Fixed 400 by 250 ARGB bitmap created once and drawn at the view's top-left corner at the end
     * of every draw pass, over the chart.
     */
    private Bitmap cachebBitmap;
    /**
     * Plot area recomputed each draw: width excludes left and right padding, height excludes the
     * bottom padding; drawLine scales times to x with width.
     */
    float width,height;
    private float paddingLeft,paddingRight,paddingButtom;
    /**
     * Top and bottom y of the value range in pixels, reset by drawTitle on every pass before
     * drawLine reads them.
     */
    private int maxLineY,minLineY;
    /**
     * Threshold values parsed by setData, high and low for type 1 then for type 2; each is drawn
     * as a dashed horizontal line.
     */
    int gaohr=0,dihr=0,gaorr=0,dirr=0;

    public Bitmap getCachebBitmap() {
        return cachebBitmap;
    }

    public BesselView(Context context) {
        this(context, null);
    }

    public BesselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float scale=1.0f;
    public BesselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixels per dp; every size multiplied by scale below is given in dp.
        scale=context.getResources().getDisplayMetrics().density;
        mCircleSize = CIRCLE_SIZE*scale;
        mStrokeSize = STROKE_SIZE*scale;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Style.STROKE);
        mPaintException=new Paint();
        mPaintException.setAntiAlias(true);
        mPaintException.setStrokeWidth(mStrokeSize);
        mPaintException.setColor(Color.parseColor("#e60012"));
        mPaintException.setStyle(Style.STROKE);
        fillPaint=new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(mStrokeSize);
        vGraidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        vGraidPaint.setStrokeWidth(1*scale);
        int color =Color.WHITE ;
        vGraidPaint.setColor(color);
        PathEffect effects = new DashPathEffect(new float[]{4*scale, 4*scale, 4*scale, 4*scale},1*scale);
        vGraidPaint.setStyle(Style.STROKE);
        vGraidPaint.setPathEffect(effects);

        cachebBitmap=Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStrokeWidth(2f);
        // Centre alignment lets callers pass the text's centre x instead of its left edge.
        textPaint.setTextSize(8*scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the background and the view's own content first, so the chart lands on
        // top.
        super.draw(canvas);

        if (mValues == null || mValues.size() == 0) {
            return;
        }

        canvas.drawColor(Color.TRANSPARENT);
        // Paddings and the plot area come from the current view size on every pass, so a resize
        // needs no extra call.
        paddingLeft=10*scale;
        paddingRight=10*scale;
        paddingButtom=10*scale;
        height=getHeight()-paddingButtom;
        width = getWidth() - paddingLeft - paddingRight;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));

        // Order matters: drawTitle sets maxLineY, minLineY and timeStampY, which drawTimeX and
        // drawLine read in this same pass.
        drawTitle(canvas);
        drawTimeX(paddingLeft, canvas, height, width);

        // Draw line
        drawLine(canvas, mValues);
        Path cachePath = new Path();
        canvas.drawPath(cachePath, mPaint);

        Path cachePathException = new Path();
        canvas.drawPath(cachePathException, mPaintException);

        Path cachePath3 = new Path();
        canvas.drawPath(cachePath3, fillPaint);

        Path cachePath2 = new Path();

        canvas.drawPath(cachePath2, vGraidPaint);
        Path cachePath1 = new Path();
        canvas.drawPath(cachePath1, textPaint);
        canvas.drawBitmap(cachebBitmap, 0, 0, null);

    }
    /**
     * Returns the tight bounds of text as measured by paint; drawTitle uses its width and height
     * to place the title row.
     */
    public Rect getTextWidthHeight( String text, Paint paint){
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }


    /**
     * Time window in seconds from the start of the day, since setData stores an hour times 3600;
     * lastTime - firstTime is the divisor that maps an offset to x.
     */
    int firstTime,lastTime;
    /**
     * Offsets from firstTime in the same seconds: mXpoint gives each plotted x, and mXpoint1 (type
     * 1) or mXpoint2 (type 2) gives the connector end and the start time for drawLine's gap check.
     * setData clears all three.
     */
    List<Integer> mXpoint=new ArrayList<>();
    List<Integer> mXpoint1=new ArrayList<>();
    List<Integer> mXpoint2=new ArrayList<>();

    /**
     * Parses four threshold strings from maxmins and derives the window from the start string of
     * the current type: substring(8, 10) is the hour, so "08" gives firstTime 28800, and a count
     * of 18000 gives lastTime 28800 + 18000 + 3600 = 50400. substring(6, 8) must also parse as a
     * number. Call setDataType first, since the branch depends on dataType.
     */
    public void setData(List<List<HrData>> hrlits, List<List<RrData>> rrlits, String hrStartDate, int hrCount, String rrStarDate, int rrCount,String[] maxmins) {
        mXpoint1.clear();
        mXpoint2.clear();
        mXpoint.clear();
        try {
            int newGaohr=Integer.parseInt(maxmins[0]);
            int newDihr=Integer.parseInt(maxmins[1]);
            int newGaorr=Integer.parseInt(maxmins[2]);
            int newDirr=Integer.parseInt(maxmins[3]);
            int newFirstTime=firstTime,newLastTime=lastTime;
            // Any other data type keeps the previous time window and only updates the thresholds.
            if (dataType==1){
                int day=Integer.parseInt(hrStartDate.substring(6,8));
                int time1=Integer.parseInt(hrStartDate.substring(8,10));
                newFirstTime=time1*3600;
                newLastTime=newFirstTime+hrCount+3600;
                invalidate();

            }else if (dataType==2){
                int day =Integer.parseInt(rrStarDate.substring(6,8));
                int time1=Integer.parseInt(rrStarDate.substring(8,10));
                newFirstTime=time1*3600;
                newLastTime=newFirstTime+rrCount+3600;
                invalidate();
            }
            // Fields are assigned only after everything has been read, so any exception (short
            // array, short or non-numeric string) leaves the previous state and is logged.
            hrMax=maxmins[0];
            hrMin=maxmins[1];
            rrMax=maxmins[2];
            rrMin=maxmins[3];
            gaohr=newGaohr;
            dihr=newDihr;
            gaorr=newGaorr;
            dirr=newDirr;
            firstTime=newFirstTime;
            lastTime=newLastTime;
            // postInvalidate schedules one more redraw with the new thresholds and window.
            postInvalidate();
        }catch (Exception e){
            Log.e("BesselView", "setData failed", e);
        }

    }
    public void setDataType(int dataType){
        this.dataType=dataType;
    }
    private Date startDate;
    public void setStartDate(Date date){
        this.startDate=date;
    }
    /**
     * After this, the next draw pass stops before any chart drawing.
     */
    public void clearData(){
        mValues.clear();
        invalidate();
    }
    public void setmMaxVal(int max){
        this.mMaxVal=max;
    }
    public void setmMinVal(int min){
        this.mMinVal=min;
    }
    public void sethr_max(int max){
        this.hr_max=max;
    }
    public void sethr_min(int min){
        this.hr_min=min;
    }
    float count=59;
    public void setCount(float count){
        this.count=count;
    }


    /**
     * Set at the end of drawTitle and read by drawTimeX as the top reference of the label row; 0
     * until the first pass.
     */
    private int timeStampY=0;
    /**
     * Label texts kept verbatim from setData's maxmins; the parsed ints in gaohr, dihr, gaorr and
     * dirr give the line positions.
     */
    private String hrMax="0",hrMin="0",rrMax="0",rrMin="0";
    /**
     * Draws the axis with hour ticks and the dashed threshold lines with labels, after setting
     * maxLineY to 0 and minLineY to 15 dp above the bottom. With scale 2, a 300 px view and range
     * 90 to 30, minLineY is 270, unit is 270 / 60 = 4 px per value, and a high threshold of 80
     * sits at y 40 with its label at y 0, ten values higher.
     */
    public void drawTitle(Canvas canvas) {
        Paint titlePaint = new Paint();
        Paint valuePaint=new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.parseColor("#c2c2c2"));
        titlePaint.setTextSize(12 * scale);

        valuePaint.setColor(Color.parseColor("#ffffff"));
        valuePaint.setTextSize(16 * scale);
        valuePaint.setAntiAlias(true);
        valuePaint.setFakeBoldText(true);
        Rect rect = getTextWidthHeight(getContext().getString(R.string.height_top) + "", titlePaint);
        Rect textWidthHeightMax =getTextWidthHeight("90", valuePaint);
        int col3Y= (int) ( 5 * scale);
        int col3Y2= (int) (5 * scale + textWidthHeightMax.height());

        int col4Y = (int) (col3Y + rect.width() + textWidthHeightMax.width()+5);
        int col5Y=(getWidth()/2);
        int col5Y2 = (col4Y + textWidthHeightMax.width()) / 2;
        int col3X = rect.width();
        int col3X2=textWidthHeightMax.width();
        int col4X = (getWidth() - textWidthHeightMax.width());
        int col4X2 = textWidthHeightMax.width();
        int col5X = rect.width();
        int col5X2 = textWidthHeightMax.width();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
        Path path = new Path();// 路径
        Path path1 = new Path();// 路径
        paint.setStyle(Style.STROKE);// 样式,stroke空心,fill实心,fill_and_stroke前两者合集
        paint.setStrokeWidth(1);// 笔触宽度
        paint.setColor(Color.parseColor("#c2c2c2"));

        Paint gridPaint=new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
        gridPaint.setStyle(Style.STROKE);// 样式,stroke空心,fill实心,fill_and_stroke前两者合集
        gridPaint.setStrokeWidth(1);// 笔触宽度
        if (dataType==DATATYPE_HR){
            gridPaint.setColor(Color.parseColor("#181329"));
        }else{
            gridPaint.setColor(Color.parseColor("#181329"));
        }

        PathEffect effects = new DashPathEffect(new float[] { 10,10 }, 1);
        gridPaint.setPathEffect(effects);
        // With a 300 px view, scale 2 and col3Y2 of 32, stepY is (300 - 32 - 100) / 3 = 56, and
        // timeStampY at the end becomes 32 + 50 + 168 = 250.
        int stepY=(int) ((getHeight()-col3Y2-50*scale)/3f);
        maxLineY=0;
        minLineY=(int) (getHeight()-15*scale);
        // Passes 0 to 2 add threshold lines to path1, pass 1 the high line and passes 0 and 2 the
        // low line, and path1 is redrawn dashed after each; pass 3 draws the axis and ticks.
        for (int i=0;i<4;i++){
            if (i==3){
                textPaint.setColor(Color.parseColor("#606060"));
                path.moveTo(paddingLeft, getHeight()-12*scale);
                path.lineTo(getWidth() - paddingLeft,  getHeight()-12*scale);
                canvas.drawPath(path, paint);
                // Ticks run from m = 0 up to count, every hour, every 2 or every 3 hours by span.
                int count=(lastTime-firstTime)/3600;
                float unite=getWidth()-paddingRight-paddingLeft;
                mPaint.setColor(Color.parseColor("#606060"));
                // With a 10 hour span, ticks fall at m = 0, 2, 4, 6, 8 and 10, each unite / 10
                // apart, so the end ticks mark both edges of the plot width.
                for (int m = 0; m <= count; m++) {
                    if (count <= 6) {
                        canvas.drawLine(paddingLeft+m*(unite/count),getHeight()-12*scale,paddingLeft+m*(unite/count),getHeight()-15*scale,mPaint);
                    }
                    if (count > 6 && count <= 12) {
                        if (m % 2 == 0) {
                            canvas.drawLine(paddingLeft+m*(unite/count),getHeight()-12*scale,paddingLeft+m*(unite/count),getHeight()-15*scale,mPaint);
                        }
                    } else if (count > 12) {
                        if (m % 3 == 0) {
                            canvas.drawLine(paddingLeft+m*(unite/count),getHeight()-12*scale,paddingLeft+m*(unite/count),getHeight()-15*scale,mPaint);
                        }
                    }
                }
            }else{
                textPaint.setColor(Color.parseColor("#ffaaaaaa"));
                // Pixels per value, truncated to an int; an equal mMaxVal and mMinVal throws
                // ArithmeticException here.
                int unit=Math.abs(minLineY-maxLineY)/(mMaxVal-mMinVal);
                if (i==1){
                    int drawY=maxLineY;
                    int drawY1=(mMaxVal-hr_max)*(minLineY-maxLineY)/(mMaxVal-mMinVal);
                    if (dataType==DATATYPE_HR){
                        // Threshold lines and labels appear only when the window spans more than
                        // 30 seconds.
                        if ((lastTime-firstTime)>30) {
                            // The label is centred on the right padding edge ten values above its
                            // line, and the line stops one more padding short so the text stays
                            // clear.
                            canvas.drawText("" + hrMax, getWidth() - paddingRight, maxLineY + (mMaxVal - gaohr - 10) * unit, textPaint);
                            path1.moveTo(paddingLeft, maxLineY+(mMaxVal - gaohr)*unit);
                            path1.lineTo(getWidth() - paddingRight-paddingRight, maxLineY+(mMaxVal - gaohr)*unit);
                        }
                    }else if (dataType==DATATYPE_RR){
                        if ((lastTime-firstTime)>30) {
                            // For type 2 every offset from maxLineY is halved, matching the halved
                            // y that drawLine gives type 2 values.
                            canvas.drawText("" + rrMax, getWidth() - paddingRight, maxLineY + (mMaxVal - gaorr - 10)*unit/2, textPaint);
                            path1.moveTo(paddingLeft, maxLineY+(mMaxVal - gaorr)*unit/2);
                            path1.lineTo(getWidth() - paddingRight-paddingRight, maxLineY+(mMaxVal - gaorr)*unit/2);
                        }
                    }
                }else{
                    if (dataType==DATATYPE_HR){
                        if ((lastTime-firstTime)>30) {
                            // The low label sits ten values below its line.
                            canvas.drawText("" + hrMin, getWidth() - paddingRight, maxLineY + (mMaxVal - dihr + 10) * unit, textPaint);
                            path1.moveTo(paddingLeft, maxLineY+(mMaxVal - dihr)*unit);
                            path1.lineTo(getWidth() - paddingRight-paddingRight, maxLineY+(mMaxVal - dihr)*unit);
                        }
                    }else if (dataType==DATATYPE_RR){
                        if ((lastTime-firstTime)>30){
                            canvas.drawText("" + rrMin, getWidth() - paddingRight, maxLineY + (mMaxVal - dirr + 10) * unit/2, textPaint);
                            path1.moveTo(paddingLeft, maxLineY+(mMaxVal - dirr)*unit/2);
                            path1.lineTo(getWidth() - paddingRight-paddingRight, maxLineY+(mMaxVal - dirr)*unit/2);
                        }
                    }
                }

                canvas.drawPath(path1,gridPaint);

            }
        }
        timeStampY=col3Y2+50+stepY*3;
    }
    /**
     * Writes hour labels under the axis, starting with firstTime's hour at the left and stepping
     * 1, 2 or 3 hours for spans of up to 6, up to 12, or more hours. From 8:00 to 14:00 the span
     * is 6, so labels 8:00 to 14:00 sit (width - paddingLeft) / 6 apart; a 10 hour span labels
     * every 2 hours, i = 0 to 5.
     */
    public void  drawTimeX(float paddingLeft,Canvas canvas,float height,float width){
        textPaint.setColor(Color.parseColor("#606060"));
        int startHour=firstTime/3600;
        int endHour=lastTime/3600;
        int count=endHour-startHour;
        // The loop ends once i times the step passes the span, so the last label is at or before
        // the end hour.
        for (int i=0;i*(count<=6?1:(count<=12?2:3))<=count;i++){
            if (i==0) {
                drawText((float) (paddingLeft), timeStampY+25*scale, (float) (paddingLeft * 2), getHeight() - 32*scale, canvas, firstTime / 3600 + ":00", textPaint);
            }
            if (count<=6){
                if (i>0) {
                    int val=(firstTime+i*3600)/3600;
                    // Hours past 24 print with 24 taken off once, so 26 shows as 2:00, while 24
                    // itself shows as 24:00.
                    if(val<=24){
                        // Each label box starts at its x and is paddingLeft wide, running from
                        // timeStampY + 25 dp to 32 dp above the bottom.
                        drawText((float) (paddingLeft + i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + i * (width - paddingLeft) / count), getHeight()- 32*scale, canvas,val + ":00", textPaint);
                    }else{
                        drawText((float) (paddingLeft + i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + i * (width - paddingLeft) / count), getHeight()- 32*scale, canvas,(val -24)+ ":00", textPaint);
                    }

                }
            } else{
                if (count>6&&count<=12) {
                    int val=(firstTime+i*7200)/3600;
                    if (i>0) {
                        if (val<=24) {
                            drawText((float) (paddingLeft + 2 * i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + 2 * i * (width - paddingLeft) / count), getHeight()- 32*scale,
                                    canvas, val + ":00", textPaint);
                        } else{
                            drawText((float) (paddingLeft + 2 * i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + 2 * i * (width - paddingLeft) / count), getHeight()- 32*scale,
                                    canvas, (val -24)+ ":00", textPaint);
                        }
                    }
                } else {
                    int val=(firstTime+i*10800)/3600;
                    if (i>0) {
                        if (val<=24) {
                            drawText((float) (paddingLeft + 3 * i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + 3 * i * (width - paddingLeft) / count), getHeight()- 32*scale,
                                    canvas, val + ":00", textPaint);
                        } else{
                            drawText((float) (paddingLeft + 3 * i * (width - paddingLeft) / count), timeStampY+25*scale, (float) (paddingLeft * 2 + 3 * i * (width - paddingLeft) / count), getHeight()- 32*scale,
                                    canvas, (val-24)+ ":00", textPaint);
                        }
                    }
                }
            }
        }
    }
    /**
     * Draws content centred in the box, horizontally through the paint's centre alignment at
     * centerX. Example: box top 100, bottom 140, font top -20, bottom 5 give baseline 100 + (40 -
     * 5 - 20) / 2 + 20 = 127, so the glyphs span 107 to 132.
     */
    private void drawText(float left,float top,float right,float bottom,Canvas canvas,String content,Paint textPaint){
        Rect r = new Rect((int)left, (int)top, (int)right, (int)bottom);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // baseline that centres the text vertically inside r
        int baseline = r.top + (r.bottom - r.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(content, r.centerX(), baseline, textPaint);
    }

    /**
     * Maps values to points, splits them into segments and draws each segment as chained cubic
     * curves, breaking the chain with a straight connector where the time gap exceeds 120. It
     * needs the plot area, line bounds and window set earlier in the pass, and at least one entry
     * in mXpoint: with none, a null map is added and reading its data throws.
     */
    private void drawLine(Canvas canvas, List<Integer> values) {
        List<PointF> mapPoints = new ArrayList<>();
        List<PointF> mapPoints1 = new ArrayList<>();
        for (int i = 0; i < mXpoint.size(); i++) {
            // With width 600 and a 21600 second window, an offset of 10800 lands at 300 +
            // paddingLeft.
            float x = (mXpoint.get(i)) * (width / (lastTime - firstTime)) + paddingLeft;
            try {
                int unit = Math.abs(minLineY-maxLineY) / (mMaxVal - mMinVal);
                float y = 0;
                if (dataType==1) {
                    float w1 = (mXpoint1.get(i)) * (width / (lastTime - firstTime)) + paddingLeft;
                    // With unit 4 and mMaxVal 90, a value of 70 gives y 80 below maxLineY.
                    y = ((mMaxVal * unit - (float) mValues.get(i) * unit)) + maxLineY;
                    mapPoints1.add(new PointF(w1, y));
                }else{
                    float w1 = (mXpoint2.get(i)) * (width / (lastTime - firstTime)) + paddingLeft;
                    // Type 2 halves the offset in integer arithmetic, so the same value 70 gives y
                    // 40.
                    y = ((mMaxVal * unit - mValues.get(i) * unit)/2) + maxLineY;
                    mapPoints1.add(new PointF(w1, y));
                }
                mapPoints.add(new PointF(x, y));
            } catch (Exception e) {
                mapPoints.add(new PointF(x,height));
            }
        }
        List<Map<String, Object>> maplevelList = new ArrayList<Map<String, Object>>();
        List<Integer> levels=new ArrayList<>();
        Map<String, Object> map=null;
        List<PointF> mapPointsSpt = new ArrayList<>();
        int outLevel=0;
        int normalLevel=0;
        PointF nextPoint=null;
        // split the points into segments whenever the point switches between the two ranges
        for (int i = 0; i < mXpoint.size(); i++) {
            PointF pointF=mapPoints.get(i);
            if (pointF.y<mMaxVal||pointF.y>mMinVal) {
                // On a switch of branch, the previous point is appended to the finished list and
                // also starts the new one, so neighbouring segments share an end point; the
                // finished list is tagged 1 when it came from the second branch and 0 from the
                // first, though drawing reads only the data.
                if (normalLevel==0&&i!=(0)) {
                    mapPointsSpt.add(nextPoint);
                     map=new HashMap<String, Object>();
                    map.put("type","1");
                    map.put("data", mapPointsSpt);
                    maplevelList.add(map);
                    mapPointsSpt = new ArrayList<>();
                    mapPointsSpt.add(nextPoint);
                }


                    mapPointsSpt.add(pointF);
                    normalLevel++;
                    outLevel = 0;


            } else {
                if (outLevel==0&&i!=0) {
                    mapPointsSpt.add(nextPoint);
                    map=new HashMap<String, Object>();
                    map.put("type","0");
                    map.put("data", mapPointsSpt);
                    maplevelList.add(map);
                    mapPointsSpt = new ArrayList<>();
                    mapPointsSpt.add(nextPoint);
                }
                mapPointsSpt.add(pointF);
                outLevel++;
                normalLevel=0;
            }
            // map always holds the list still being filled, and is added after the loop so the
            // last segment is drawn.
            map=new HashMap<String, Object>();
            map.put("type","0");
            map.put("data", mapPointsSpt);
            nextPoint=pointF;
        }

        maplevelList.add(map);

        for (int j=0;j<maplevelList.size();j++){
            Path path = new Path();// 路径
            Path fillPath = new Path();// 路径
            Map<String, Object> ded=maplevelList.get(j);
            List<PointF> sptpoint= (List<PointF>) ded.get("data");

            path.moveTo(sptpoint.get(0).x,sptpoint.get(0).y);
            fillPath.moveTo(sptpoint.get(0).x,sptpoint.get(0).y);

            PointF startp = null;
            List<Integer> countlist=new ArrayList<>();

            for (int i = 0; i < sptpoint.size(); i++) {
                PointF endp;
                // The last point pairs with itself, giving a zero-length step.
                if (i+1<sptpoint.size()) {
                    endp = sptpoint.get(i+1);
                }else{
                    endp = sptpoint.get(i);
                }
                startp=sptpoint.get(i);

                float x1 = 0;
                float y1 = 0;
                float x2 = 0;
                float y2 = 0;
                // Only pairs with both ends above minLineY are drawn; other pairs add nothing to
                // the path.
                if (startp.y<minLineY&&endp.y<minLineY){
                    x1 = startp.x;
                    y1 = startp.y;
                    x2 = endp.x;
                    y2 = endp.y;
                    int enddata;
                    // enddata is the next point's offset and startData the current entry of the
                    // type's connector list; their difference decides whether this step is a gap.
                    if (i+1<sptpoint.size()){
                        enddata=mXpoint.get(i+1);
                    }else{
                        enddata=mXpoint.get(i);
                    }
                    int startData;
                    if (dataType==DATATYPE_RR){
                        startData=mXpoint2.get(i);
                    }else{
                        startData=mXpoint1.get(i);
                    }
                    // both control points sit at the horizontal midpoint, keeping each end's y
                    float wc1 = (x2 + x1) / 2;
                    float hc1 = y1;
                    float wc2 = (x2 + x1) / 2;
                    float hc2 = y2;

                    // Each end point is also drawn as a dot with mPaint's stroke.
                    canvas.drawPoint(x2, y2, mPaint);
                    if (i==0){
                        path.moveTo(x1,y1);
                        canvas.drawPoint(x1,y1,mPaint);
                        PointF fillp=mapPoints1.get(0);
                        canvas.drawPath(path, mPaint);
                    }
                    // Across a gap the curve becomes a straight line from the start point to its
                    // connector end, and the path jumps to the next point without joining it.
                    if (enddata-startData>120){
                        PointF fillp=mapPoints1.get(i);
                        path.moveTo(x1,y1);
                        path.lineTo(fillp.x,fillp.y);
                        path.moveTo(x2,y2);
                    }else{

                        // Midpoint control points with each end's own y give flat tangents at
                        // every data point, so consecutive curves meet smoothly.
                        path.cubicTo(wc1, hc1, wc2, hc2, x2, y2);
                    }

                }

                // The growing path is drawn after every pair in mPaint's current colour: grey left
                // by drawTitle for the first segment, the type colour for later ones.
                canvas.drawPath(path, mPaint);
            }
            // The finished segment is drawn once more in the type colour, pink for 1 and blue
            // otherwise, over the per-pair draws.
            if (dataType==1) {
                mPaint.setColor(Color.parseColor("#ef4e88"));
            }else{
                mPaint.setColor(Color.parseColor("#1170ee"));
            }
            canvas.drawPath(path, mPaint);
        }



    }
}
