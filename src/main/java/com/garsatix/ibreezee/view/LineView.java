/*
 * Draws a chart of one trend line between two solid value lines and two dashed limit lines. Each
 * draw pass first runs drawTitle, which writes the header row and sets maxLineY, minLineY and
 * timeStampY. It then runs drawTimeX, which places four time labels under the plot, and finally
 * drawLine, which reads those same fields to place 60 sampled points. Values map linearly, so
 * mMaxVal lands on maxLineY and mMinVal on minLineY. Setters only store values; clearData is the
 * one shown method that also invalidates.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garsatix.ibreezee.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineView extends View{
    /**
     * Display density; every size given in dp below is multiplied by it to get pixels.
     */
    private float scale = 1.0f;
	/**
	 * Samples for drawLine, which reads only every 60th entry, starting at index currentX*60.
	 */
	private List<Integer> mValues = new ArrayList<>();
	/**
	 * Values printed on the top and bottom solid lines. Their difference divides every y mapping,
	 * so equal values make drawTitle throw ArithmeticException.
	 */
	private int mMaxVal = 90;
	private int mMinVal = 30;
	/**
	 * Shown in the header and as dashed lines. In drawLine, points mapped above hr_max or below
	 * hr_min start a new run.
	 */
	private int hr_max = 80;
	private int hr_min = 40;
	public final int DATATYPE_HR = 1;
	public final int DATATYPE_RR = 2;

	private float paddingLeft;
	private float paddingRight;
	private float paddingButtom;
	private Date startDate;
	float height;
	float width;
	/**
	 * Divisor for x spacing: point i sits at i*width/count, so the default 59 puts the 60th point
	 * (i = 59) exactly at the right end of the plot width.
	 */
	float count = 59f;
	private int startX;
	private int lastX;
	/**
	 * Offset added to the time labels and to the sample index; at 0 the labels read 00:00, 00:20,
	 * 00:40, 01:00.
	 */
	private int currentX = 0;
	private int stopX;
	private int distance;
	/**
	 * The value 1 selects the first colour set and any other value the #1170ee one; it is read in
	 * the constructor and on each drawTitle and drawTimeX call.
	 */
	private int dataType = 1;

	private final Paint mPaint;//心率线
	private final Paint mPaintException;
	private final Paint fillPaint;
	private final Paint vGraidPaint;//未使用到
	private final Paint textPaint;//文本画笔
	/**
	 * Set by drawTitle to the bottom solid line's y; drawTimeX places labels relative to it, which
	 * draw's call order allows.
	 */
	private int timeStampY = 0;

	private static final float SMOOTHNESS = 0.2f;
	private static final int CIRCLE_SIZE = 0;
	private static final float STROKE_SIZE = 1.5f;
	/**
	 * Pixel y of the top (mMaxVal) and bottom (mMinVal) solid lines, recomputed by each drawTitle;
	 * maxLineY is the smaller because screen y grows downward.
	 */
	private int maxLineY;
	private int minLineY;
	private final float mStrokeSize;
	private final float mCircleSize;

	public LineView(Context context) {
		this(context, null);
	}

	public LineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		scale = context.getResources().getDisplayMetrics().density;
		mCircleSize = CIRCLE_SIZE * scale;
		mStrokeSize = STROKE_SIZE * scale;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mStrokeSize);

		// During construction dataType still holds its initializer 1, so this takes the first
		// colour; a later setDataType does not recolour mPaint.
		if(dataType== 1) {
			mPaint.setColor(Color.parseColor("#ef4e88"));
		}else{
			mPaint.setColor(Color.parseColor("#1170ee"));
		}
		mPaint.setStyle(Paint.Style.STROKE);

		mPaintException = new Paint();
		mPaintException.setAntiAlias(true);
		mPaintException.setStrokeWidth(mStrokeSize);
		mPaintException.setColor(Color.parseColor("#e60012"));
		mPaintException.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeWidth(mStrokeSize);

		vGraidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		vGraidPaint.setStrokeWidth(1f * scale);
		vGraidPaint.setColor(Color.WHITE);
		DashPathEffect effects = new DashPathEffect(new float[] { 4 * scale, 4 * scale, 4 * scale, 4 * scale }, 1 * scale);
		vGraidPaint.setStyle(Paint.Style.STROKE);
		vGraidPaint.setPathEffect(effects);

		//坐标字体画笔
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#999aa7"));
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(13f * scale);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawColor(0);
		// Paddings and plot size are recomputed on every draw, so they follow the current view
		// size; drawLine uses width and height from here.
		paddingLeft = 10f * scale;
		paddingRight = 20f * scale;
		paddingButtom = 10f * scale;
		height = getHeight() - paddingButtom;
		width = getWidth() - paddingLeft - paddingRight;

		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.parseColor("#ffca01"));

		// Order matters: drawTitle sets maxLineY, minLineY and timeStampY, which drawTimeX and
		// drawLine then read.
		drawTitle(canvas);

		drawTimeX(paddingLeft, canvas, height, width);
		// Labels and guide lines are drawn even with no data; only the trend line is skipped.
		if (mValues == null || mValues.size() == 0) {
			return;
		} else {
			drawLine(canvas, mValues);
		}
	}

	/**
	 * Tight bounds of the text with this paint; drawTitle advances along the header by its width
	 * and offsets text vertically by its height.
	 */
	public Rect getTextWidthHeight(String text,Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}
	public void setDataType(int dataType){
		this.dataType = dataType;
	}

	public void setStartDate(Date date){
		this.startDate = date;
	}

	/**
	 * Unlike the setters below, this invalidates, so the view redraws without the trend line.
	 */
	public void clearData() {
		mValues.clear();
		invalidate();
	}
	/**
	 * These setters only store the value; the caller must invalidate for the change to show.
	 */
	public void setmMaxVal(int val){
		this.mMaxVal = val;
	}
	public void setmMinVal(int val){
		this.mMinVal = val;
	}
	public void sethr_max(int hrmax){
		this.hr_max = hrmax;
	}
	public void sethr_min(int hrmin){
		this.hr_min = hrmin;
	}
	/**
	 * Changes the x spacing only; 60 points are still drawn, so a count below 59 pushes the later
	 * points past the right padding.
	 */
	public void setCount(float count){
		this.count = count;
	}

	/**
	 * 绘制波动线附近的信息
	 * @param canvas 画布对象
	 */
	public void drawTitle(Canvas canvas){
		Paint paint1 = new Paint();
		Paint paint2 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.parseColor("#c2c2c2"));
		paint1.setTextSize(12f * scale);
		paint2.setColor(Color.parseColor("#ffffff"));
		paint2.setTextSize(16f * scale);
		paint2.setAntiAlias(true);
		paint2.setFakeBoldText(true);
		Rect rect1 = getTextWidthHeight("" + getContext().getString(R.string.height_top), paint1);

		Rect rect2Char = getTextWidthHeight("90", paint2);//用来测最大值和最小值

		// Y is the horizontal position and X the baseline, passed to drawText in that order; the
		// baseline sits one digit height plus 5 dp below the top.
		int Y = (int) (5f * scale);
		int X = (int) (5f * scale + rect2Char.height());

		canvas.drawText(getContext().getString(R.string.height_top), Y, X, paint1);
		// Each item advances Y by the measured width of its label or of "90", so values of other
		// widths are laid out as if they were two digits.
		Y += rect1.width();
		canvas.drawText("" + hr_max, Y, X, paint2);
		Y += rect2Char.width()+5;
		canvas.drawText("bpm", Y + 5f * scale, X, paint1);
		// 右侧平均值的位置以左侧最高值单位的位置为准
		int bpmX = Y;
		// Centres the middle block, taking bpmX plus one digit width as the width of a block.
		Y = (int) (getWidth() / 2 - (Y + rect2Char.width()) / 2);
		canvas.drawText(getContext().getString(R.string.down_best), Y, X, paint1);
		Y += rect1.width();
		canvas.drawText("" + hr_min, Y, X, paint2);
		Y += rect2Char.width()+5;
		canvas.drawText(" bpm", Y, X, paint1);
		// The right block starts that same width before the right edge.
		Y = (int) (getWidth() - (bpmX + rect2Char.width()));
		canvas.drawText(getContext().getString(R.string.pingjun), Y, X, paint1);
		Y += rect1.width();
		// Integer average: 80 and 40 give 60, and 81 and 40 also give 60.
		canvas.drawText("" + (hr_max + hr_min) / 2, Y, X, paint2);
		Y += rect2Char.width()+5;
		canvas.drawText(" bpm", Y, X, paint1);
		// Splits the height below the header, less 50 dp, into three bands, with solid lines at
		// band 0 and band 3. For example, X = 30 and height 480 px at scale 1 give paddingY 133
		// and lines at 80 and 479.
		int paddingY = (int) ((getHeight() - X - 50f * scale)/3);

////////////////////起始及最大最小值坐标////////////////////
		Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path1 = new Path();
		Path path2 = new Path();
		paint3.setStyle(Paint.Style.STROKE);//风格为线条描边
		paint3.setStrokeWidth(1.f);//描边的宽度
		if(dataType== 1) {
			paint3.setColor(Color.parseColor("#c2c2c2"));
		}else{
			paint3.setColor(Color.parseColor("#1170ee"));
		}

		Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setStrokeWidth(1.f);
		if(dataType== 1) {
			paint4.setColor(Color.parseColor("#ffffff"));
		}else{
			paint4.setColor(Color.parseColor("#1170ee"));
		}
		paint4.setPathEffect(new DashPathEffect(new float[] { 10f, 10f }, 1));

		maxLineY = paddingY * 0 + X + 50;
		minLineY = paddingY * 3 + X + 50;
		// Passes 0 and 3 draw the solid lines with mMaxVal and mMinVal at the right; passes 1 and
		// 2 draw dashed lines at hr_max and hr_min.
		for (int i = 0; i < 4; i++) {
			if(i==0||i==3){
				//画线
				textPaint.setColor(Color.parseColor("#c2c2c2"));
				path1.moveTo(paddingLeft, paddingY * i + X + 50);
				path1.lineTo(getWidth() - paddingRight, paddingY * i + X + 50);
				canvas.drawPath(path1, paint3);
				//写值
				if(i==0){
					canvas.drawText("" + mMaxVal, getWidth() - paddingRight, maxLineY + rect1.height(), textPaint);
				}else{
					canvas.drawText("" + mMinVal, getWidth() - paddingRight, minLineY - rect1.height()/2, textPaint);
				}
			}else{
				textPaint.setColor(Color.parseColor("#ffca01"));
				if(i==1){
					// Truncating int mapping: maxLineY 80, minLineY 479, mMaxVal 90, mMinVal 30
					// and hr_max 80 give 80 + 399*10/60 = 146.
					int Y1 = (int)(maxLineY + (minLineY - maxLineY)*(mMaxVal-hr_max)/(mMaxVal-mMinVal));
					canvas.drawText("" + hr_max, getWidth() - paddingRight, Y1 + rect1.height()/2, textPaint);
					path2.moveTo(paddingLeft, Y1);
					// The dashed lines stop one extra paddingRight before the right edge, where
					// the value label is drawn.
					path2.lineTo(getWidth() - paddingRight - paddingRight, Y1);
				}else{
					int Y1 = (int)(maxLineY + (minLineY - maxLineY)*(mMaxVal-hr_min)/(mMaxVal-mMinVal));
					canvas.drawText("" + hr_min, getWidth() - paddingRight, Y1 + rect1.height()/2, textPaint);
					path2.moveTo(paddingLeft, Y1);
					path2.lineTo(getWidth() - paddingRight - paddingRight, Y1);
				}
				// path2 still holds the hr_max contour, so the i == 2 pass strokes both dashed
				// lines.
				canvas.drawPath(path2, paint4);
			}
		}
		timeStampY = paddingY * 3 + X + 50;
	}

	/**
	 * 绘制横坐标
	 * @param off 相对于直接布局左边线的偏移值
	 * @param canvas 画布对象
	 * @param off2 绘制区域高度（未使用）
	 * @param width 坐标轴的长度
	 */
	public void drawTimeX(float off, Canvas canvas, float off2, float width) {
		float timeInter;
		// off is paddingLeft and width already excludes both paddings; width 300 and off 10 give
		// steps of 96.67.
		timeInter = (width - off) / 3;

		if(dataType== 1) {
			textPaint.setColor(Color.parseColor("#ffca01"));
		}else{
			textPaint.setColor(Color.parseColor("#1170ee"));
		}


		for (int i = 0; i < 4; i++) {
			 // Quotient and remainder of (currentX + i*20) by 60, each printed as two digits.
			 String timeString = String.format("%02d", (currentX +i * 20)/60)+":"
					 + String.format("%02d", (currentX +i * 20)%60);

			float x1 = off + timeInter * i;
			float y1 = timeStampY+25f*scale;
			// Each label box is off wide and runs between timeStampY + 25 dp and timeStampY; the
			// text is centred on its centerX, about x1 + off/2.
			float x2 = off + timeInter * i + off;
			float y2 = timeStampY;
			drawText(x1, y1, x2, y2, canvas, timeString, textPaint);
		}
	}
	private void drawText(float x1, float y1, float x2, float y2, Canvas canvas,
			String timeString, Paint paint) {
		Rect rect = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the font's top-to-bottom span in the rect, then subtracts fontMetrics.top
		// (negative) to move from the top edge to the baseline.
		int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		canvas.drawText(timeString, rect.centerX(), baseline, paint);
	}

	private void drawLine(Canvas canvas, List<Integer> heartRates) {
		float x = 0;
		float y = 0;
		List<PointF> points = new ArrayList<>(60);
		for (int i = 0; i < 60; i++) {
			 x = i * (width/count) + paddingLeft;
			 try {
				 // Reads mValues, not the heartRates argument, and maps it with the same
				 // truncating int formula as drawTitle. Any failure, such as an index past the
				 // end, a null entry or mMaxVal == mMinVal, drops the point to y = height.
				 y = maxLineY + (minLineY - maxLineY)*(mMaxVal-mValues.get((currentX + i)*60))/(mMaxVal-mMinVal);
				 points.add(new PointF(x,y));
			 }catch (Exception e){
				 y = height;
				 points.add(new PointF(x,y));
			 }

		}

		Map<String,Object> typePoint =null;
		List<Map<String,Object>> types = new ArrayList<>();
		List<PointF> tempP = new ArrayList<>();
		List<PointF> pointsTemp = new ArrayList<>();
		PointF lastPoint = null;
		int exceedNum = 0;//记录超过上下限的点的个数
		int normalNum = 0;//记录在上下限正常范围内的点的个数
		// Splits the 60 points into runs that are all in limits or all out of limits. When the
		// class changes, the open run gets lastPoint appended and is stored, and the new run
		// starts with lastPoint so neighbouring runs share an endpoint.
		for (int i1 = 0; i1 < 60; i1++) {
			PointF point = points.get(i1);
			typePoint =  new HashMap<String,Object>();
			// With the limit lines at 146 and 412, y 120 or 430 counts as out of limits and y 300
			// as in.
			if(point.y < (maxLineY + (minLineY - maxLineY)*(mMaxVal-hr_max)/(mMaxVal-mMinVal))||
					point.y > (maxLineY + (minLineY - maxLineY)*(mMaxVal-hr_min)/(mMaxVal-mMinVal))){
				//超出心率的上下限值
					if(exceedNum == 0){
						if(i1 != 0) {
							tempP.add(lastPoint);
//							这里把新的数据下入到集合中
							typePoint.put("type","1");
							typePoint.put("data", tempP);
							types.add(typePoint);
							tempP = new ArrayList<PointF>();
							tempP.add(lastPoint);
						}
					}
					tempP.add(point);
					exceedNum++;
					normalNum=0;
			}else{
				//在心率的上下限值内
				if(normalNum == 0){
					if(i1 != 0) {
						tempP.add(lastPoint);

						typePoint.put("type","0");
						typePoint.put("data", tempP);
						types.add(typePoint);
						tempP = new ArrayList<PointF>();
						// 将当前点记录一遍，防止丢失
						tempP.add(lastPoint);
					}
				}
				tempP.add(point);
				normalNum++;
				exceedNum=0;
			}
			// Each iteration leaves typePoint wrapping the still-open run, so the add after the
			// loop keeps the last run even when no change happened.
			typePoint =  new HashMap<String,Object>();
			typePoint.put("type","0");
			typePoint.put("data", tempP);
			lastPoint = point;
		}
		types.add(typePoint);

		Path path = null;
		Path fillPath = null;
		for (int i = 0; i < types.size(); i++) {
			// 设置画外边线的路径
			path = new Path();
			// 设置画内部填充的路径
			fillPath = new Path();
			// The "type" entry is not read here; every run is stroked with mPaint.
			pointsTemp = (List<PointF>) types.get(i).get("data");
			//为不同区间的连续线段分别设置开始的点
			path.moveTo(pointsTemp.get(0).x, pointsTemp.get(0).y);
			fillPath.moveTo(pointsTemp.get(0).x, pointsTemp.get(0).y);
			List<PointF> points2 = new ArrayList<PointF>();
			int length = pointsTemp.size();
			for (int i1 = 1; i1 < length; i1 = i1 + 1) {
				PointF point = pointsTemp.get(i1);

				PointF prevPoint = pointsTemp.get(i1 - 1);
				float f = prevPoint.x;
				float g = prevPoint.y;

				float pointX = point.x;
				float pointY = point.y;
				float oula = 0.f;
				PointF nextPoint;
				// 最后一个点没有后继点时，用自身代替
				if(i1+1<length){
					nextPoint = pointsTemp.get(i1+1);
					oula = SMOOTHNESS;
				}else{
					nextPoint = pointsTemp.get(i1);
					oula = SMOOTHNESS;
				}
				// The control point sits before the current point by 0.2 of half the prev-to-next
				// vector. For example, prev (0,100), point (10,110) and next (20,140) give
				// (8,106); the last point uses itself as next.
				float oulaY = (nextPoint.y - prevPoint.y) / 2f * oula;
				float oulaX = (nextPoint.x - prevPoint.x) / 2f * oula;
				float preX = pointX - oulaX;
				float preY = pointY - oulaY;
				// A step is drawn only when both ends lie above minLineY, so a value at or below
				// mMinVal (y >= minLineY) leaves a gap.
				if(prevPoint.y < minLineY && point.y < minLineY) {
					path.cubicTo(f, g, preX, preY, pointX, pointY);
				}
				// moveTo after every step makes each curve its own contour, so a skipped step does
				// not draw a line across the gap.
				path.moveTo(pointX, pointY);
			}
			canvas.drawPath(path, mPaint);


		}
	}

	public void setData(){
	}
}
