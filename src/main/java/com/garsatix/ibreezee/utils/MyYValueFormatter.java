/*
 * Gives each Y-axis value as its whole-number part, without decimals.
 */
package com.garsatix.ibreezee.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 设置y轴显示的值为int型: Y axis labels as whole numbers.
 */
public class MyYValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
        return String.valueOf((int) value);
    }
}
