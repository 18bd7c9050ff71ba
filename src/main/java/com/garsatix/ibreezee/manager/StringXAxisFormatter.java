package com.garsatix.ibreezee.manager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels axis position i with labels[i], "" outside the array. The labels arrive ready made, and
 * the chart markers show the returned text as it is, so the unit is not added to it.
 */
public class StringXAxisFormatter implements IAxisValueFormatter {

    private final String[] labels;

    public StringXAxisFormatter(String[] labels, String unit) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
}
