/*
 * Closes a stream or other Closeable; an IOException is printed instead of being thrown, and other
 * exceptions still propagate.
 */
package com.garsatix.ibreezee.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
