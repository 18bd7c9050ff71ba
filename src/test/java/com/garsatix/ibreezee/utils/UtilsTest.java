package com.garsatix.ibreezee.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The request signatures rest on this digest (lower-case hex MD5 of the UTF-8 bytes). */
public class UtilsTest {

    @Test
    public void md5OfKnownText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.stringMD5("abc"));
        assertEquals(Utils.stringMD5("用户"), MD5Util.encrypt("用户"));
    }
}
