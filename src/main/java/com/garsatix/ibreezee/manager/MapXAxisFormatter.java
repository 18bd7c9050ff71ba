package com.garsatix.ibreezee.manager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Map;

/**
 * Labels axis position i with xValues.get(i) ("MM/dd"), "" where there is none. The map is the
 * chart's own, refilled for every data set, so it is read on each call. The markers look the
 * label up in the same map, so it is returned unchanged.
 */
public class MapXAxisFormatter implements IAxisValueFormatter {

    private final Map<Integer, String> xValues;

    public MapXAxisFormatter(Map<Integer, String> xValues, String format) {
        this.xValues = xValues;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String label = xValues.get((int) value);
        return label == null ? "" : label;
    }
}
