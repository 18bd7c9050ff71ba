package com.garsatix.ibreezee.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grid (6 rows of Sunday to Saturday) for an endless CalendarViewAdapter pager. Days that
 * have a report are filled, the chosen day is ringed, today is coloured, and days after today
 * (or from the cutoff day on) are dimmed. A tap on a day calls clickDate with it; leftSlide /
 * rightSlide move to the previous / next month and call changeDate.
 * <p>
 * Mode 0 (the two-argument constructor) is the home calendar: DateUtil.withReportDates and
 * DateUtil.currentDate1. Mode 1 is the statistics day picker: DateUtil.withReportDates1 and
 * DateUtil.currentDate.
 */
public class CalendarCard extends View {

    public interface OnCellClickListener {
        /** A day of the shown month was tapped. */
        void clickDate(CustomDate date);

        /** The shown month changed. */
        void changeDate(CustomDate date);
    }

    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final int TEXT_COLOR = 0xFF9AA3BF;
    private static final int DISABLED_COLOR = 0xFF4A5270;
    private static final int TODAY_COLOR = 0xFFF1588F;
    private static final int MARK_COLOR = 0xFF3CA1FF;
    private static final int MARK_TEXT_COLOR = 0xFFFFFFFF;

    /** Month the pager of each mode currently shows; the cards of one pager share it. */
    private static final Map<Integer, CustomDate> showMonths = new HashMap<>();

    private final int mode;
    /** First day (yyyyMMdd) that can no longer be chosen, or 0 for none. */
    private final int cutoffDay;
    private final OnCellClickListener listener;
    /** Month this card draws (day is 1). */
    private CustomDate showDate;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;

    public CalendarCard(Context context, OnCellClickListener listener) {
        this(context, "", listener, 0);
    }

    /**
     * @param lastDay yyyyMMdd: this day and later ones are dimmed; "" for no cutoff
     */
    public CalendarCard(Context context, String lastDay, OnCellClickListener listener, int mode) {
        super(context);
        this.mode = mode;
        this.cutoffDay = lastDay == null || lastDay.length() == 0 ? 0 : Integer.parseInt(lastDay);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(MARK_COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(MARK_COLOR);

        CustomDate start = mode == 0 && DateUtil.currentDate1 != null ? DateUtil.currentDate1 : new CustomDate();
        showMonths.put(mode, new CustomDate(start.year, start.month, 1));
        showDate = new CustomDate(start.year, start.month, 1);
    }

    private List<CustomDate> reportDates() {
        return mode == 0 ? DateUtil.withReportDates : DateUtil.withReportDates1;
    }

    private CustomDate chosenDate() {
        return mode == 0 ? DateUtil.currentDate1 : DateUtil.currentDate;
    }

    /** Redraws the card from the shared dates. */
    public void update() {
        invalidate();
    }

    /** Shows the previous month. */
    public void leftSlide() {
        slide(-1);
    }

    /** Shows the next month. */
    public void rightSlide() {
        slide(1);
    }

    private void slide(int months) {
        CustomDate shared = showMonths.get(mode);
        int index = shared.year * 12 + shared.month - 1 + months;
        shared.year = index / 12;
        shared.month = index % 12 + 1;
        showDate = new CustomDate(shared.year, shared.month, 1);
        update();
        listener.changeDate(new CustomDate(shared.year, shared.month, 1));
    }

    /** The day shown in the cell (row, col), or null for an empty cell. */
    CustomDate dateAt(int row, int col) {
        int day = row * COLS + col - DateUtil.getWeekDayFromDate(showDate.year, showDate.month) + 1;
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS
                || day < 1 || day > DateUtil.getMonthDays(showDate.year, showDate.month)) {
            return null;
        }
        return new CustomDate(showDate.year, showDate.month, day);
    }

    private boolean isDisabled(CustomDate date, CustomDate today) {
        int value = (date.year * 100 + date.month) * 100 + date.day;
        int todayValue = (today.year * 100 + today.month) * 100 + today.day;
        return value > todayValue || (cutoffDay != 0 && value >= cutoffDay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLS;
        float cellHeight = getHeight() / (float) ROWS;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        CustomDate today = new CustomDate();
        CustomDate chosen = chosenDate();
        List<CustomDate> reports = reportDates();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                CustomDate date = dateAt(row, col);
                if (date == null) {
                    continue;
                }
                float cx = cellWidth * (col + 0.5f);
                float cy = cellHeight * (row + 0.5f);
                boolean hasReport = reports.contains(date);
                if (hasReport) {
                    canvas.drawCircle(cx, cy, radius, markPaint);
                }
                if (date.equals(chosen)) {
                    canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth(), ringPaint);
                }
                if (hasReport) {
                    textPaint.setColor(MARK_TEXT_COLOR);
                } else if (date.equals(today)) {
                    textPaint.setColor(TODAY_COLOR);
                } else if (isDisabled(date, today)) {
                    textPaint.setColor(DISABLED_COLOR);
                } else {
                    textPaint.setColor(TEXT_COLOR);
                }
                canvas.drawText(String.valueOf(date.day), cx, cy + textOffset, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0 && getHeight() > 0) {
                    int col = (int) (downX / (getWidth() / (float) COLS));
                    int row = (int) (downY / (getHeight() / (float) ROWS));
                    CustomDate date = dateAt(row, col);
                    if (date != null) {
                        listener.clickDate(date);
                        update();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
