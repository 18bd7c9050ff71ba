// Stand-in for xUtils3 (not served by any registry): x.image(), loads the image through Glide 4.0.0.
package org.xutils.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class ImageManager {

    /** Loads url into view, showing the loading drawable meanwhile and the failure drawable on error. */
    public void bind(ImageView view, String url, ImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            if (options.scaleType != null) {
                // Glide's into(ImageView) picks its transformation from the view's scale type.
                view.setScaleType(options.scaleType);
            }
            if (options.loadingDrawableId != 0) {
                requestOptions = requestOptions.placeholder(options.loadingDrawableId);
            }
            if (options.failureDrawableId != 0) {
                requestOptions = requestOptions.error(options.failureDrawableId);
            }
        }
        Glide.with(view.getContext()).load(url).apply(requestOptions).into(view);
    }
}
