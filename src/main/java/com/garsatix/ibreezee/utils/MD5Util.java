package com.garsatix.ibreezee.utils;

public class MD5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes (same as Utils.stringMD5). */
    public static String encrypt(String s) {
        return Utils.stringMD5(s);
    }
}
