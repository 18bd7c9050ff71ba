package com.garsatix.ibreezee.utils;

import com.garsatix.ibreezee.R;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Y labels of the sleep-stage chart (axis 0..180, inverted, a tick every 30). The stages are
 * plotted at fixed heights: awake (status 5) at 0, REM (status 0) at 30, then S1 to S4 (status
 * 1-4) at 60 to 150. Other ticks get no label.
 */
public class MyYAxisValueFormatter implements IAxisValueFormatter {

    private static final String[] STAGES = {"REM", "S1", "S2", "S3", "S4"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int v = Math.round(value);
        if (v == 0) {
            return UIUtils.getString(R.string.sleep_state_awake);
        }
        if (v > 0 && v % 30 == 0 && v / 30 <= STAGES.length) {
            return STAGES[v / 30 - 1];
        }
        return "";
    }
}
