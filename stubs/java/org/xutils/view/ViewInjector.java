// Stand-in for xUtils3 (not served by any registry): x.view(), sets the @ContentView layout and fills @ViewInject fields.
package org.xutils.view;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public final class ViewInjector {

    /** Sets the layout named by @ContentView (looked up the class hierarchy), then fills every @ViewInject field. */
    public void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); !isFrameworkClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectFields(activity, activity, null);
    }

    /** Fills every @ViewInject field of handler (a view holder, fragment...) with root.findViewById. */
    public void inject(Object handler, View root) {
        injectFields(handler, null, root);
    }

    private static void injectFields(Object handler, Activity activity, View root) {
        for (Class<?> c = handler.getClass(); !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity != null ? activity.findViewById(viewInject.value()) : root.findViewById(viewInject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        if (c == null || c == Object.class) {
            return true;
        }
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
