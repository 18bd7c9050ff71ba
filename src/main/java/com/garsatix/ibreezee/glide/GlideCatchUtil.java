package com.garsatix.ibreezee.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garsatix.ibreezee.R;

/**
 * Loads an avatar into a view through Glide's disk cache (see GlideConfiguration), showing the
 * default avatar while loading and on failure.
 */
public class GlideCatchUtil {

    public static void requestPics(Context context, String url, ImageView imageView, Priority priority) {
        RequestOptions options = new RequestOptions()
                .priority(priority)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
