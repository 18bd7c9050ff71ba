package com.garsatix.ibreezee.utils;

import java.io.File;

public class FileUtils {

    /** The app cache sub-directory with that name (created if missing), as a path. */
    public static String getDir(String name) {
        File dir = new File(UIUtils.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
