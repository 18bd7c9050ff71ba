package com.garsatix.ibreezee.utils;

import java.util.Arrays;

/**
 * X labels from an array: x is the index.
 */
public class MyXAxisValueFormatter extends StringAxisValueFormatter {

    public MyXAxisValueFormatter(String[] labels) {
        super(Arrays.asList(labels));
    }
}
