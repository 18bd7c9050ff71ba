package com.garsatix.ibreezee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates are "yyyy-MM-dd" strings unless said otherwise.
 */
public class CalendarUtil {

    private static final String DAY = "yyyy-MM-dd";
    /** The Chinese form the week helpers take apart at 年/月/日. */
    private static final String CN_DAY = "yyyy年MM月dd日";

    /** Today. */
    public static String getNowTime() {
        return format(new Date(), DAY);
    }

    /** 前一天: the day before date. */
    public static String getBeforeoneDay(String date) {
        return addDays(date, -1);
    }

    /** 后一天: the day after date. */
    public static String getHouoneDay(String date) {
        return addDays(date, 1);
    }

    /** The day n days before date; both as "yyyyMMdd". */
    public static String getBeforeDay(String date, int n) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
        c.add(Calendar.DAY_OF_MONTH, -n);
        return format(c.getTime(), "yyyyMMdd");
    }

    /** Today plus offset days as "yyyy年M月d日", e.g. "2018年3月5日". */
    public static String getWeekData(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c.getTime(), "yyyy年M月d日");
    }

    /** Monday of the current week (weeks start on Monday), "yyyy年MM月dd日". */
    public static String getMondayOFWeek() {
        return format(mondayOfThisWeek().getTime(), CN_DAY);
    }

    /** Sunday of the previous week, the last day of the last whole week, "yyyy年MM月dd日". */
    public static String getPreviousWeekSunday() {
        Calendar c = mondayOfThisWeek();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c.getTime(), CN_DAY);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1-12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private static Calendar mondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1; here Sunday ends the week.
        int sinceMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        c.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return c;
    }

    private static String addDays(String date, int days) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(DAY).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), DAY);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
