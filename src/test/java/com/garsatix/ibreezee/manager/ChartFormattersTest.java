package com.garsatix.ibreezee.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The axis labels of the report charts. */
public class ChartFormattersTest {

    @Test
    public void inBedAxisShowsSecondsAsHoursAndMinutes() {
        StringbedXAxisFormatter f = new StringbedXAxisFormatter();
        assertEquals("7h30m", f.getFormattedValue(27000f, null));
        assertEquals("8h", f.getFormattedValue(28800f, null));
    }

    @Test
    public void sleepTimeAxisCountsMinutesFromTheStartHourPastMidnight() {
        StringListXAxisFormatter f = new StringListXAxisFormatter("20", "");
        assertEquals("20:30", f.getFormattedValue(30f, null));
        assertEquals("01:00", f.getFormattedValue(300f, null));
    }
}
