// Stand-in for TakePhoto (com.jph.takephoto, not served by any registry): one picked image.
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the final image file: the picked image after the crop and compression asked for (a plain copy if neither). */
    public String getCompressPath() {
        return compressPath;
    }
}
