/*
 * Renders a horizontal timeline of filled bars under an hour-labelled x axis. Each draw pass first
 * resets the paddings and plotting width, then runs three steps in order. drawTitle stores the
 * reference lines maxLineY and minLineY in fields and draws the axis with its ticks. drawTimeX
 * labels the hours beneath it, and drawLine maps each start/end pair of seconds onto the width.
 * Setters keep the caller's lists by reference: the data setters request a redraw with
 * postInvalidate, and the type and scale setters only take effect at the next draw. Because the
 * axis is linear in seconds, an after-midnight time plots to the right of the evening only when it
 * is given past 86400.
 */
package com.garsatix.ibreezee.view.widget;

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
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyPrint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Draws a time chart: an x axis with hour labels and a filled bar for each start/end pair. HR mode
 * uses a fixed noon-to-noon day, and RR mode uses firstTime..lastTime, or 21:00 to 09:00 while
 * they are unset.
 */
public class BesselView1 extends View {

	/**
	 * Display density, read in the constructor; dp sizes below are multiplied by it, so 10 * scale
	 * is 20 px at a density of 2.0.
	 */
	private float scale = 1.0f;
	private final float mCircleSize;
	private final float mStrokeSize;
	private final static int CIRCLE_SIZE = 0;
	private final static float STROKE_SIZE = 1.5f;
	private final static float SMOOTHNESS = 0.2f;
	private final Paint mPaint;
	private final Paint fillPaint;
	private final Paint vGraidPaint;
	private final Paint textPaint;
	private final Paint mPaintException;

	/**
	 * These bounds only size geometry: mH is the integer (minLineY - maxLineY) / (mMaxVal -
	 * mMinVal), so the two values must differ.
	 */
	private int mMaxVal = 90;
	private int mMinVal = 30;
	private int hr_max = 80;
	private int hr_min = 40;
	/**
	 * Written by drawTitle on every pass and read by drawTimeX and drawLine, so those must run
	 * after it in the same pass.
	 */
	private int maxLineY;
	private int minLineY;
	float width;
	float height;
	private float paddingLeft = 0;
	private float paddingRight;
	private float paddingButtom = 0;
	/**
	 * Bar times in seconds, paired by index: startTimes.get(i) ends at endTimes.get(i).
	 */
	private List<Integer> startTimes;
	private List<Integer> endTimes;
	/**
	 * RR axis range in seconds; 0 in either field counts as unset and selects the 21:00 to 09:00
	 * default, so a range starting exactly at midnight also falls back.
	 */
	int firstTime;
	int lastTime;
	private List<Integer> mTidongstarttime;
	private List<Integer> mZaichuangstarttime;
	private List<Integer> mOutstarttime;
	private List<Integer> mTidongendtime;
	private List<Integer> mZaichuangendtime;
	private List<Integer> mOutendtime;
	private int timeStampY;
	/**
	 * Instance constants, not static; drawLine also gives colours to codes 0 and 3.
	 */
	public final int DATATYPE_HR = 1;// 心率
	public final int DATATYPE_RR = 2;// 呼吸
	float count = 59;// y轴分栏
    private int currentX = 0;//当前绘制到得位置
    private int dataType = DATATYPE_HR;//数据类型 1HRdata 2 RRdata
    private Date startDate;

    public BesselView1(Context context, AttributeSet attrs, int defStyleValue){
        super(context, attrs, defStyleValue);
        scale = context.getResources().getDisplayMetrics().density;
        mCircleSize = CIRCLE_SIZE * scale;
        mStrokeSize = STROKE_SIZE * scale;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Paint.Style.STROKE);
        
        startTimes = new ArrayList<Integer>();
        endTimes = new ArrayList<Integer>();
        mTidongendtime = new ArrayList<Integer>();
        mZaichuangendtime = new ArrayList<Integer>();
        mOutendtime = new ArrayList<Integer>();
        mTidongstarttime = new ArrayList<Integer>();
        mZaichuangstarttime = new ArrayList<Integer>();
        mOutstarttime = new ArrayList<Integer>();
        
        mPaintException = new Paint();
        mPaintException.setAntiAlias(true);
        mPaintException.setStrokeWidth(mStrokeSize);
        mPaintException.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
        mPaintException.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(mStrokeSize);

        vGraidPaint = new Paint (Paint.ANTI_ALIAS_FLAG);//抗锯齿  
        vGraidPaint.setStrokeWidth(1 * scale);
        vGraidPaint.setColor(Color.WHITE);//线条颜色
        //虚线间隔
        float[] intervals = new float[]{4*scale, 4*scale, 4*scale, 4*scale};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1*scale);
        vGraidPaint.setStyle(Paint.Style.STROKE);
        //虚线参数设置
        vGraidPaint.setPathEffect(dashPathEffect);

        textPaint = new Paint();
        textPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(13 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public BesselView1 (Context context){
        this(context, null);
    }

    public BesselView1(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The fields start at 0, so the paddings are set here before any drawing step reads them.
        paddingLeft = 10 * scale;
        paddingRight = 10 * scale;
        paddingButtom = 10*scale;
        // width is the span between the side paddings; drawLine maps time onto it and drawTimeX
        // spreads labels across it.
        height = getHeight() - paddingButtom;
        width = getWidth() - paddingLeft - paddingRight;
        MyPrint.print("width..."+width);
        Paint localPaint1 = new Paint();
        localPaint1.setAntiAlias(true);
        localPaint1.setColor(Color.parseColor("#ffca01"));
		// drawTitle must come first because it stores maxLineY and minLineY, and every label and
		// bar y below is derived from them; without it they would be 0 or stale.
		drawTitle(canvas);
		drawTimeX(paddingLeft, canvas, height, width);
		drawLine(canvas);
    }
    
    /** 
     * 得到文字的高度跟宽度 
     */  
    public Rect getTextWidthHeight(String text, Paint paint) { 
        // The bounds are measured with the baseline at the origin, so top is negative and height()
        // is the ink height of this text.
        Rect rect = new Rect(); 
        paint.getTextBounds(text, 0, text.length(), rect); 
        return rect; 
    }
    
    /**
     * 
     * @param list 要绘画的开始位置
     * @param list2 要绘画的结束位置
     */
    public void setTuoliData(List<Integer> list, List<Integer> list2,
    		int firstTime,int lastTime) {
        try {
		this.firstTime = firstTime;
		this.lastTime = lastTime;
		// Lists are held by reference, so later changes by the caller show at the next draw;
		// postInvalidate lets this be called off the UI thread.
		startTimes = list;
		endTimes = list2;
		postInvalidate();
        } catch (Exception e) {
        }
	}

    /**
     * Replaces only the bars: firstTime and lastTime keep the values from the last setTuoliData
     * call, so an RR chart keeps that range rather than the default.
     */
    public void setData(List<Integer> list, List<Integer> list2) {
    	try {
			startTimes = list;
			endTimes = list2;
			postInvalidate();
		} catch (Exception e) {
		}
	}
    /**
     * @param mTidongstarttime2 体动
     * @param mTidongendtime2
     * @param mZaichuangstarttime2 
     * @param mZaichuangendtime2
     * @param mOutstarttime2 外出
     * @param mOutendtime2
     */
    public void setOutData(List<Integer> mTidongstarttime2,
    					List<Integer> mTidongendtime2, List<Integer> mZaichuangstarttime2, 
    					List<Integer> mZaichuangendtime2,	List<Integer> mOutstarttime2,
    					List<Integer> mOutendtime2) {
    	try {
    		// clear() empties the lists held until now, which after an earlier call are the
    		// caller's own lists; a list passed again is kept as it is. The new lists are then
    		// kept by reference, not copied.
    		if (this.mTidongstarttime != mTidongstarttime2) this.mTidongstarttime.clear();
    		if (this.mZaichuangstarttime != mZaichuangstarttime2) this.mZaichuangstarttime.clear();
    		if (this.mTidongendtime != mTidongendtime2) this.mTidongendtime.clear();
    		if (this.mZaichuangendtime != mZaichuangendtime2) this.mZaichuangendtime.clear();
    		if (this.mOutendtime != mOutendtime2) this.mOutendtime.clear();
    		if (this.mOutstarttime != mOutstarttime2) this.mOutstarttime.clear();
			mTidongstarttime = mTidongstarttime2;
			mZaichuangstarttime = mZaichuangstarttime2;
			mTidongendtime = mTidongendtime2;
			mZaichuangendtime = mZaichuangendtime2;
			mOutendtime = mOutendtime2;
			mOutstarttime = mOutstarttime2;
			// The size calls need all six lists to be non-null; a null one throws here, the empty
			// catch swallows it, and postInvalidate is skipped although the fields were already
			// replaced.
			MyPrint.print("lalala...."+mTidongstarttime.size()+".."+mZaichuangstarttime.size()+".."+
					mTidongendtime.size()+".."+mZaichuangendtime.size()+".."+mOutendtime.size()
					+".."+mOutstarttime.size());
			postInvalidate();
		} catch (Exception e) {
		}
	}

    /**
     * No redraw is requested here, unlike in the data setters, so the new type shows at the next
     * draw.
     */
    public void setDataType(int DataType) {
        this.dataType = DataType;
    }
    
    /**
     * 设置图表开始时间
     */
    public void setStartDate(Date starttime){
        this.startDate = starttime;
    }

    /**
     * Only schedules a redraw on the UI thread; the stored lists and range stay as they are.
     */
    public void clearData() {
        invalidate();
    }
    /**
     * 设置Y轴最大分栏值
     */
    public void setmMaxVal(int mMaxVal) {
        this.mMaxVal = mMaxVal;
    }
    /**
     * 设置Y轴最小分栏值
     */
    public void setmMinVal(int mMinVal) {
        this.mMinVal = mMinVal;
    }
    /**
     * 设置心率异常上限
     */
    public void sethr_max(int hr_max) {
        this.hr_max = hr_max;
    }
    /**
     * 设置心率异常下限
     */
    public void sethr_min(int hr_min) {
        this.hr_min = hr_min;
    }
    /**
     * 设置Y轴分栏个数
     */
    public void setCount(float count){
        this.count = count;
    }
    
    public void drawTitle(Canvas canvas) {
    	Paint titlePaint = new Paint();
    	Paint textPaint1 = new Paint();
    	titlePaint.setAntiAlias(true);
        titlePaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
        titlePaint.setTextSize(12*scale);
        textPaint1.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
        textPaint1.setTextSize(16*scale);
        textPaint1.setAntiAlias(true);
        textPaint1.setFakeBoldText(true);
        int marginleft = (int)(5 * scale);
        Rect textTop = getTextWidthHeight(getContext().getString(R.string.height_top), titlePaint);
        Rect textData = getTextWidthHeight("90", textPaint1);
        // The top margin is 5dp plus the ink height of "90" in the 16dp bold paint.
        int marginTop = (int)(5 * scale + textData.height());
        int marginLeft = marginleft + textTop.width() + textData.width() +5;
        int startX = getWidth()/2;
        int marginright = (marginLeft +  textData.width())/2;
        int startX1 = startX - textTop.width() - marginright;
        int startX2 = textTop.width() + marginright + startX;
        
        Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        Path vl = new Path();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(1.0f);
        localPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_word_second));
        Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1.0f);
        if (dataType == DATATYPE_HR) {
        	dashPaint.setColor(Color.parseColor("#ffffff"));
		}else {
			dashPaint.setColor(Color.parseColor("#1170ee"));
		}
        float[] intervals = new float[]{10, 10};//虚线间隔
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);//创建偏移量和虚线间隔对象
        dashPaint.setPathEffect(dashPathEffect);//虚线参数设置
        int linecount = 3;
        // Example: a 600 px view at scale 2 with marginTop 40 gives lineheight (600 - 40 - 100) /
        // 3 = 153, maxLineY = 90 (a plain 50 px is added, not 50dp) and minLineY = 549.
        int lineheight = (int)((getHeight() - marginTop - 50 *scale) / linecount);
        // 第一条和最后一条横线的纵坐标
        maxLineY = marginTop + 50;
        minLineY = lineheight * linecount + marginTop + 50;
        // Only the pass where i == linecount draws to the canvas: it draws the x axis line and its
        // ticks.
        for (int i = 0; i < linecount+1; i++) {
        	if ( i == linecount) {
               textPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
           	  int h = maxLineY;
           	  // Example: a span of 459 px over 60 gives mH = 7, so the axis lies 630 +
           	  // paddingButtom below maxLineY. A span under 60 gives mH = 0, and equal mMaxVal and
           	  // mMinVal throw ArithmeticException.
           	  int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal);
           	  path.moveTo(paddingLeft, h+(mMaxVal*mH)+paddingButtom);
           	  path.lineTo(getWidth()-paddingRight, h+(mMaxVal*mH)+paddingButtom);
           	  canvas.drawPath(path, localPaint);
     			  float lenght = getWidth() - paddingRight - paddingLeft;
     			  if (dataType == DATATYPE_RR) {
     				// Twelve equal steps: even ticks are long (paddingButtom / 2) and odd ones
     				// short (paddingButtom / 4), which gives seven long ticks across the width.
     				int m = 12;
     				float l = lenght/m;
     				mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
     				for (int i2 = 0; i2 <= m; i2++) {
     					if (i2 % 2 == 0) {
     						canvas.drawLine(paddingLeft + i2*l, h+(mMaxVal*mH)+paddingButtom, paddingLeft + i2*l, 
         							h+(mMaxVal*mH)+paddingButtom + paddingButtom/2, mPaint);
     					}else {
     						canvas.drawLine(paddingLeft + i2*l, h+(mMaxVal*mH)+paddingButtom, paddingLeft + i2*l, 
         							h+(mMaxVal*mH)+paddingButtom + paddingButtom/4, mPaint);
     					}
					}
     			}else {
     				// Twenty-four steps, with a long tick every third, give nine long ticks, the
     				// same count as the nine labels drawTimeX writes in HR mode.
     				int m = 24;
     				float l = lenght/m;
     				mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
     				for (int i2 = 0; i2 <= m; i2++) {
     					if (i2 % 3 == 0) {
     						canvas.drawLine(paddingLeft + i2*l, h+(mMaxVal*mH)+paddingButtom, paddingLeft + i2*l, 
         							h+(mMaxVal*mH)+paddingButtom + paddingButtom/2, mPaint);
     					}else {
     						canvas.drawLine(paddingLeft + i2*l, h+(mMaxVal*mH)+paddingButtom, paddingLeft + i2*l, 
         							h+(mMaxVal*mH)+paddingButtom + paddingButtom/4, mPaint);
     					}
					}
     			}
			}else{
				   textPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
				   if (i == 1) {
					   int mHighY = maxLineY+((mMaxVal-hr_max)*(minLineY-maxLineY))/(mMaxVal-mMinVal);
	            		vl.moveTo(paddingLeft, mHighY);
	            		vl.lineTo(getWidth()-paddingRight-paddingRight, mHighY);
    				}else {
    					int mHighY = maxLineY+((mMaxVal-hr_min)*(minLineY-maxLineY))/(mMaxVal-mMinVal);
	            		vl.moveTo(paddingLeft, mHighY);
	            		vl.lineTo(getWidth()-paddingRight-paddingRight, mHighY);
    				}
			}
		}
        timeStampY = minLineY;
    }

    public void drawTimeX(float marginleft, Canvas canvas, float height, float width) {
		if (dataType == DATATYPE_RR) {
			textPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
			if (firstTime==0 || lastTime==0) {
				// t spreads seven labels across width less marginleft. Each label box starts at i
				// * t + marginleft and is marginleft wide, so the text centre lands at i * t + 1.5
				// * marginleft.
				float t =(width-marginleft)/6+1;
				int M = 21;
				for (int i = 0; i < 7; i++) {
					// Hours wrap only past 24, so M runs 21, 23, 25 to 1, then 3, 5, 7, 9, printed
					// zero-padded as 21:00 through 09:00.
					if (M > 24) {
						M = M - 24;
					}
					String times =String.format("%02d", M)+":"+String.format("%02d", 0);
					// 画x坐标的刻度值
	              	  int h = maxLineY;
	              	  int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal);
					drawText(i*t+marginleft, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*t, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, times, textPaint);
					M = M + 2;
				}
			}else {
				// Whole hours, truncated: 81000 s (22:30) gives 22. A range under one hour gives
				// cha = 0, and the loop below then draws no label at all.
				int startTime = firstTime/3600;
				int endTime = lastTime/3600;
				int cha = endTime - startTime;
          	  int h = maxLineY;
          	  int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal);
				// The step is 1, 2 or 3 hours by range length. Example: 22:00 to 07:00 next day as
				// 79200 and 111600 gives cha = 9 and step 2, so i runs 0 to 4 with labels 22, 24,
				// 2, 4 and 6 placed at i * 2 / 9 of the span. The end hour itself is never
				// labelled.
				for (int i = 0; i * (cha <= 6 ? 1 : (cha <= 12 ? 2 : 3)) < cha; i++) {
					if (i == 0){
						// The first label uses the truncated start hour without zero padding, such
						// as 9:00, unlike the default-range labels.
						drawText(marginleft, h+(mMaxVal*mH)+paddingButtom, 2*marginleft, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, (firstTime/3600)+ ":00", textPaint);
					}
					if (cha <= 6) {
						if (i > 0) {
							int s = (firstTime+i*3600)/3600;
							// Hours up to 24 print as they are and later ones wrap, so s = 26
							// prints as 2:00.
							if (s <= 24) {
								drawText(marginleft + i*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, s+ ":00", textPaint);
							}else {
								drawText(marginleft + i*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, (s-24)+ ":00", textPaint);
							}
						}
					}else if (cha > 6 && cha <= 12){
						int s = (firstTime+i*7200)/3600;
						if (i > 0) {
							if (s <= 24) {
								drawText(marginleft + i*2*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*2*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, s+ ":00", textPaint);
							}else {
								drawText(marginleft + i*2*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*2*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, (s-24)+ ":00", textPaint);
							}
						}
					}else {
						int s = (firstTime+i*10800)/3600;
						if (i > 0) {
							if (s <= 24) {
								drawText(marginleft + i*3*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*3*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, s+ ":00", textPaint);
							}else {
								drawText(marginleft + i*3*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*3*(width - marginleft)/cha, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, (s-24)+ ":00", textPaint);
							}
						}
					}
				}
			}
		}else {
			textPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_limit_grid));
			// Nine labels over eight gaps; M runs 12, 15, 18, 21, 24, then 27 wraps to 3, so the
			// labels read 12:00 to 24:00, then 03:00, 06:00, 09:00 and 12:00.
			float t =(width-marginleft)/8+1;
			int M = 12;
			for (int i = 0; i < 9; i++) {
				if (M > 24) {
					M = M - 24;
				}
				String times =String.format("%02d", M)+":"+String.format("%02d", 0);
				// 画x坐标的刻度值
        	  int h = maxLineY;
        	  int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal);
				drawText(i*t+marginleft, h+(mMaxVal*mH)+paddingButtom, 2*marginleft+i*t, h+(mMaxVal*mH)+paddingButtom+25*scale, canvas, times, textPaint);
				M = M + 3;
			}
		}
    }
    private void drawText( float x1, float y1, float x2, float y2, Canvas c, String text, Paint paint ){
        // Coordinates are truncated to int. With textPaint's CENTER alignment, drawing at centerX
        // puts the middle of the text at the box centre.
        Rect r = new Rect( (int)x1, (int)y1, (int)x2, (int)y2 );
        paint.setTextSize((float) DimenUtils.dp2px(this.getContext(), 10));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the box. The size is set to 10dp before the metrics are
        // read, so every call centres with 10dp. The shared textPaint keeps 10dp afterwards.
        int baseLine = r.top + ( r.bottom - r.top - fontMetrics.bottom + fontMetrics.top ) / 2 - fontMetrics.top;
        c.drawText( text, r.centerX(), baseLine, paint );
    }
    /**
     * 绘制时以像素显示
     */
    private void drawLine(Canvas canvas) {
    	// HR (1) gets the shuimian colour, RR (2) the tuolijiance colour, and 0 and 3 have their
    	// own; any other value keeps the colour the paint last had.
    	if (dataType == 0) {
    		mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_tidong));
		} else if (dataType == 1){
			mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_shuimian));
		} else if (dataType == 2) {
			mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_tuolijiance));
		}else if (dataType == 3) {
			mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_jiancetongji));
		}
    	 // FILL is for the bars. canvas.drawLine ignores the paint's style, so the ticks drawTitle
    	 // draws with this same paint stay lines.
    	 mPaint.setStyle(Paint.Style.FILL);
    	if (dataType == DATATYPE_RR) {
           	  int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal) ;
           	  // The bar bottom h2 equals the axis y from drawTitle. The top, mMaxLine, is offset
           	  // by (mMaxVal - 180) * mH, which with the default 90 is 90 * mH above maxLineY, so
           	  // the bars extend above the top reference line.
           	  int h2 = maxLineY+(int)(mMaxVal*mH)+(int)paddingButtom;
           	  int mMaxLine = maxLineY+(mMaxVal-180)*mH; 
           	  // Without a time range (setData), the bars use the 21:00 to 09:00 axis that
           	  // drawTimeX labels then.
           	  int first = firstTime==0 || lastTime==0 ? 21*3600 : firstTime;
           	  int last = firstTime==0 || lastTime==0 ? 33*3600 : lastTime;
			// Example with the default axis, 75600 to 118800 s: a bar from 23:00 (82800) to 01:00
			// given as 90000 spans width / 6 to width / 3 past paddingLeft. The same 01:00 given
			// as 3600 would map far left of the axis.
			for (int i = 0; i < startTimes.size(); i++) {
				try {
					// RR mode spreads first..last over the full width, so a bar at first starts
					// at paddingLeft. If endTimes is shorter, the catch skips that bar. Equal
					// firstTime and lastTime give a float division by zero, not an exception.
					canvas.drawRect((startTimes.get(i)-first)*(width/(last-first)) + paddingLeft, mMaxLine,
					(endTimes.get(i)-first)*(width/(last-first)) + paddingLeft,h2, mPaint);	
				} catch (Exception e) {
				}
			}
		}else {
          	// A full day of 86400 s starting at 12:00 (43200) spans the width: 14:00 (50400) maps
          	// to width / 12, and 03:00 next day given as 97200 maps to 0.625 * width.
          	int mH = Math.abs(minLineY - maxLineY)/(mMaxVal-mMinVal);
          	int h2 = maxLineY+((mMaxVal-0)*(mH)+(int)paddingButtom);
          	 int mMaxLine = maxLineY+(mMaxVal-180)*mH; 
			// There is no try here, so an end list shorter than its start list throws
			// IndexOutOfBoundsException out of draw.
			for (int i = 0; i < startTimes.size(); i++) {
              canvas.drawRect((startTimes.get(i)-43200)*(width/86400) + paddingLeft, mMaxLine,
      			(endTimes.get(i)-43200)*(width/86400) + paddingLeft,h2, mPaint);
			}
			// Layers are drawn in sequence, so where intervals overlap the later colours cover the
			// earlier ones, and Tidong bars end up on top.
			mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_shuimian));
			for (int i = 0; i < mZaichuangstarttime.size(); i++) {
              canvas.drawRect((mZaichuangstarttime.get(i)-43200)*(width/86400) + paddingLeft, mMaxLine,
      			(mZaichuangendtime.get(i)-43200)*(width/86400) + paddingLeft,h2, mPaint);
			}
			// Only the Out and Tidong start lists are null-checked; startTimes and the Zaichuang
			// lists must be non-null when this branch runs.
			if (mOutstarttime != null) {
				mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_tuolijiance));
				for (int i = 0; i < mOutstarttime.size(); i++) {
					canvas.drawRect((mOutstarttime.get(i)-43200)*(width/86400) + paddingLeft, mMaxLine,
	      			(mOutendtime.get(i)-43200)*(width/86400) + paddingLeft,h2, mPaint);
				}
			}
			if (mTidongstarttime != null) {
				mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_tidong));
				for (int i = 0; i < mTidongstarttime.size(); i++) {
				  canvas.drawRect((mTidongstarttime.get(i)-43200)*(width/86400) + paddingLeft, mMaxLine,
	      			(mTidongendtime.get(i)-43200)*(width/86400) + paddingLeft,h2, mPaint);
				}
			}
		}
    }
    
}
