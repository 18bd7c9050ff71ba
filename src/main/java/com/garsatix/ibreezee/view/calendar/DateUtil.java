package com.garsatix.ibreezee.view.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared calendar state (the chosen days and the days that have reports) and date helpers.
 */
public class DateUtil {

    /** Day chosen in the statistics calendar; null until one is chosen. */
    public static CustomDate currentDate;
    /** Day chosen in the home calendar. */
    public static CustomDate currentDate1;
    /** Time the app was started. */
    public static Date date;
    /** Days with a report, marked in the home calendar. */
    public static List<CustomDate> withReportDates = new ArrayList<>();
    /** Days with a report, marked in the statistics calendar. */
    public static List<CustomDate> withReportDates1 = new ArrayList<>();

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Current month, 1-12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Today's day of the month. */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Current hour of the day, 0-23. */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Number of days in the month (1-12) of the year. */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day: 0 for Sunday to 6 for Saturday. */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
