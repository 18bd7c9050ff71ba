/*
 * Holds static constants, grouped by nested classes such as BlueCode.
 */
package com.garsatix.ibreezee.data;

/**
 * 静态常量写在此处
 */

public final class Constants {

    public static final class BlueCode {
        public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    }
}
