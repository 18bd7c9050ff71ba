// Stand-in for xUtils3 (not served by any registry): display options of x.image().bind.
package org.xutils.image;

import android.widget.ImageView;

/**
 * Builder writes into one instance; build returns it, so later setters still change it.
 */
public class ImageOptions {
    ImageView.ScaleType scaleType;
    int loadingDrawableId;
    int failureDrawableId;

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
