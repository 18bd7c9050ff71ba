package com.garsatix.ibreezee.utils;

import java.util.List;

/**
 * Time labels of the per-minute line charts: x is the minute index into the list.
 */
public class XAxisValueFormatter extends StringAxisValueFormatter {

    public XAxisValueFormatter(List<String> labels) {
        super(labels);
    }
}
