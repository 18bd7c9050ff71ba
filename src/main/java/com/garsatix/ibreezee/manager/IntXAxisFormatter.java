package com.garsatix.ibreezee.manager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels axis position i with values[i] (the interval histograms of SleepHeartAty and
 * SleepBreathAty). The unit is not part of the label: the chart's marker adds it after the label.
 */
public class IntXAxisFormatter implements IAxisValueFormatter {

    private final int[] values;

    public IntXAxisFormatter(int[] values, String unit) {
        this.values = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= values.length) {
            return "";
        }
        return String.valueOf(values[index]);
    }
}
