// Stand-in for xUtils3 (not served by any registry): the x entry point (view injection, HTTP POST, image binding).
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;
import org.xutils.view.ViewInjector;

public final class x {
    private static Application app;
    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        /** Keeps the application, as the library does; the other parts take their context from the views. */
        public static void init(Application application) {
            app = application;
        }
    }
}
