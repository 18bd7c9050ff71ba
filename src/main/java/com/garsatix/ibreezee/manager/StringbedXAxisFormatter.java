package com.garsatix.ibreezee.manager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The time axis of the monthly in-bed bars: the values are seconds, shown as hours and minutes,
 * e.g. 27000 as "7h30m" and 28800 as "8h".
 */
public class StringbedXAxisFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int minutes = (int) value / 60;
        int hour = minutes / 60;
        int minute = minutes % 60;
        return minute == 0 ? hour + "h" : hour + "h" + minute + "m";
    }
}
