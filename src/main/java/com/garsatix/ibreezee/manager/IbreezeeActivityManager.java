package com.garsatix.ibreezee.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that registered themselves, so that one screen can close others by class.
 */
public class IbreezeeActivityManager {

    private static IbreezeeActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized IbreezeeActivityManager create() {
        if (instance == null) {
            instance = new IbreezeeActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Forgets a screen that is being destroyed. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes every registered screen of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
