// Stand-in for xUtils2 (not served by any registry): the result callback of BitmapUtils.display.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Called on the main thread with the loaded bitmap; the callback shows it itself. */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    /** Called on the main thread when the image could not be loaded or decoded. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
