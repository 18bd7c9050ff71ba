// Stand-in for the com.an.base base library (no registry serves it): bitmap file helper (a Kotlin object, hence INSTANCE).
package com.an.base.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DUtilsBitmap {
    public static final DUtilsBitmap INSTANCE = new DUtilsBitmap();

    private DUtilsBitmap() {
    }

    /** Writes bitmap as a PNG file named name in directory dir (created if missing). */
    public void saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
