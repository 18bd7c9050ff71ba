package com.garsatix.ibreezee.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The date steps of the report arrows and the week picker's cutoff. */
public class CalendarUtilTest {

    @Test
    public void dayStepsCrossMonthsYearsAndLeapDays() {
        assertEquals("2024-02-29", CalendarUtil.getBeforeoneDay("2024-03-01"));
        assertEquals("2025-12-31", CalendarUtil.getBeforeoneDay("2026-01-01"));
        assertEquals("2026-01-01", CalendarUtil.getHouoneDay("2025-12-31"));
    }

    @Test
    public void lastWholeWeekEndsOnTheSundayBeforeThisMonday() throws Exception {
        Calendar sunday = Calendar.getInstance();
        sunday.setTime(new SimpleDateFormat("yyyy年MM月dd日").parse(CalendarUtil.getPreviousWeekSunday()));
        Calendar today = Calendar.getInstance();
        long days = Math.round((today.getTimeInMillis() - sunday.getTimeInMillis()) / 86400000.0 - 0.5);
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
        assertTrue(days >= 1 && days <= 7);
        assertEquals(today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY, days == 7);
    }
}
