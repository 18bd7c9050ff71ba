/*
 * Draws a 24-hour sleep dial: sixty tick marks and twelve even-hour labels around a centred circle
 * of fixed pixel radius, a faint full ring just outside it, and one blue arc per sleep span.
 * Callers pass two parallel lists through the setters, start angles and sweep angles, which onDraw
 * reads by the same index on each draw. The grey paint is reset at the start of every draw so
 * ticks and labels share one stroke style, while a separate paint holds the ring settings.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.List;

public class SleepView extends View {

	private Paint mPaint;
	private Paint paintSleepTime;
	/**
	 * Stroke width in pixels for ticks and label outlines; it also pulls the label baseline inward
	 * by the same amount.
	 */
	private int strokeWidth = 2;
	/**
	 * Dial radius in raw pixels, not multiplied by scale, so the dial keeps its pixel size on
	 * every density while the ring width scales.
	 */
	private int radius = 250;
	private List<Float> sleepTimeJiaodu;
	private List<Float> sleepTimeHudu;
	/**
	 * Labels in drawing order; each is drawn after a further 30-degree turn, so "14" lands one
	 * step clockwise from the top and "12" at the top after the full 360.
	 */
	private String[] clockNumbers = new String[] { "14", "16", "18", "20",
			"22", "24", "2", "4", "6", "8", "10", "12" };
	private Rect textBounds = new Rect();
	private float sleepAngle; // 夹角

	private float secAngle;
	private float minAngle;
	float scale;
	private float hourAngle;
	private RectF oval2;
	private String num;
	private Calendar cal;
	private int hour;
	private int min;
	private int second;

	public SleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example 3.0 on an xxhdpi screen, which makes the 30-unit ring 90 px wide.
		scale = context.getResources().getDisplayMetrics().density; // for
																	// retina
																	// screen
		init();
	}

	private void init() {
		mPaint = new Paint();
		paintSleepTime = new Paint();
		oval2 = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset first because drawClockNumber leaves a text size of 25 on mPaint from the previous
		// draw.
		initPaint();

		// DRAW THE CLOCK
		drawClockScale(canvas); // draw the clock
		drawClockNumber(canvas);
		paintSleepTime.setAntiAlias(true);
		paintSleepTime.setStrokeWidth(30 * scale);
		paintSleepTime.setStyle(Paint.Style.STROKE); // 画园环
		// The x axis uses getWidth() and the y axis getHeight(). For a 600x600 view and radius 250,
		// the ring spans 50 - 16*scale to 550 + 16*scale on each axis.
		oval2.set((getWidth() - radius * 2) / 2 - 16 * scale,(getHeight() - radius * 2) / 2 - 16 * scale, (getWidth() - radius * 2) / 2 + radius * 2 + 16
				* scale,  (getHeight() - radius * 2) / 2 + radius * 2 + 16 *scale);
		paintSleepTime.setColor(Color.parseColor("#161824"));
		paintSleepTime.setAlpha(10);
		// Background track: a near-transparent full circle, alpha 10 of 255.
		canvas.drawArc(oval2, 0.0F, 360, false, paintSleepTime);
		paintSleepTime.setColor(Color.parseColor("#1170ee"));
		// Arcs follow the Android convention, 0 degrees at three o'clock and positive sweep
		// clockwise. sleepTimeHudu gives each start and sleepTimeJiaodu each sweep; the loop is
		// bounded by sleepTimeJiaodu only, so sleepTimeHudu must be non-null and at least as long.
		if (sleepTimeJiaodu != null) {
			for (int i = 0; i < sleepTimeJiaodu.size(); i++) {
				sleepAngle = sleepTimeJiaodu.get(i);
				canvas.drawArc(oval2, sleepTimeHudu.get(i), sleepAngle, false,
						paintSleepTime);
			}
		}

	}

	/**
	 * Only stores the list; nothing here requests a redraw, so the change shows on the next draw.
	 */
	public void setSleepTimeLen(List<Float> sleepTimeJiaodu) {
		this.sleepTimeJiaodu = sleepTimeJiaodu;
	}

	public void setSleepTimeHudu(List<Float> sleepTimeHudu) {
		this.sleepTimeHudu = sleepTimeHudu;
	}

	private void drawClockNumber(Canvas canvas) {
		canvas.save();
		mPaint.setTextSize(25);
		int originX = getWidth() / 2; // x position on the canvas
		// With radius 250 and stroke 2 this sits 172 px above the centre; subtracting the text
		// height below moves the baseline up further.
		int originY = getHeight() / 2 - radius - strokeWidth + 80; // y position on the
														// canvas
		int angle = 360 / clockNumbers.length;
		for (int i = 0; i < clockNumbers.length; i++) {
			num = clockNumbers[i];
			mPaint.getTextBounds(num, 0, num.length(), textBounds);
			float textWidth = mPaint.measureText(num);
			int x = (int) (originX - textWidth / 2);
			int y = originY - textBounds.height();
			// Rotation accumulates on the canvas; the restore after the loop undoes all twelve
			// turns.
			canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
			canvas.drawText(num, x, y, mPaint);
		}
		canvas.restore();
	}

	private void drawClockScale(Canvas canvas) {
		canvas.save();
		int originX = getWidth() / 2;
		int originY = getHeight() / 2 - radius;
		int endY = originY + 30;
		int endY2 = originY + 15;
		// Every fifth of the 60 ticks is long, 30 px; the others run 10 px, starting 5 px inside
		// the circle.
		for (int i = 0; i < 60; i++) {
			if (i % 5 == 0) { // big scale
				canvas.drawLine(originX, originY, originX, endY, mPaint);
			} else { // small scale
				canvas.drawLine(originX, originY + 5, originX, endY2, mPaint);
			}
			canvas.rotate(6, getWidth() / 2, getHeight() / 2); // 1 circle = 360,
																// so 1 to
																// scale = 360 /
																// 60
		}
		canvas.restore();
	}

	private void drawClockCircle(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
	}

	private void initPaint() {
		mPaint.reset();
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);
	}
}
