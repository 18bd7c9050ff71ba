// Stand-in for TakePhoto (com.jph.takephoto, not served by any registry): how to compress a picked image.
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    /** Largest file size in bytes (JPEG quality is lowered until the file fits). Default 100 KB. */
    public int getMaxSize() {
        return maxSize;
    }

    /** Largest width or height in pixels. Default 1200. */
    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
