// Stand-in for xUtils2 (not served by any registry): BitmapUtils loads an image over HTTP in a background thread,
// decodes it with BitmapFactory, keeps it in a memory cache and delivers it on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    /** The uri each container was last asked to show, so a late answer for a reused view is dropped. */
    private final Map<View, String> bound = new WeakHashMap<>();
    private int loadingImageId;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** The drawable a container shows while its image loads. */
    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImageId = resId;
        return this;
    }

    /** Shows the image of uri in container (an ImageView gets the bitmap, another view its background). */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** Loads uri and hands the bitmap to callBack, which then shows it; with no callBack the view shows it. */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        bound.put(container, uri);
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            completed(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (loadingImageId != 0) {
            show(container, context.getResources().getDrawable(loadingImageId));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(uri);
                if (bitmap != null) {
                    CACHE.put(uri, bitmap);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(bound.get(container))) {
                            return;
                        }
                        if (bitmap != null) {
                            completed(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    /** Empties the memory cache, so the next display loads again. */
    public void clearCache() {
        CACHE.evictAll();
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static void show(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    private static Bitmap download(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
