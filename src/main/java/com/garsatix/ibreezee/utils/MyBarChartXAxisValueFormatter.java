package com.garsatix.ibreezee.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * X labels of the histogram bar charts: bar i is labelled with xValues[i].
 */
public class MyBarChartXAxisValueFormatter extends StringAxisValueFormatter {

    public MyBarChartXAxisValueFormatter(int[] xValues) {
        super(toLabels(xValues));
    }

    private static List<String> toLabels(int[] xValues) {
        List<String> labels = new ArrayList<>();
        for (int v : xValues) {
            labels.add(String.valueOf(v));
        }
        return labels;
    }
}
