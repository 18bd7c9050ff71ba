// Stand-in for TakePhoto (com.jph.takephoto, not served by any registry): how to crop a picked image.
package com.jph.takephoto.model;

public class CropOptions {
    private int aspectX;
    private int aspectY;

    /** The crop ratio aspectX:aspectY (0 = keep the picture's own ratio). */
    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
