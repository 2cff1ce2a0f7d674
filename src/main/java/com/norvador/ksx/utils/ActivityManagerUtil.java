/*
 * Keeps one shared, ordered list of screens. Each addActivity appends, so the last entry is the
 * newest, and getTopActivity returns it.
 */
package com.norvador.ksx.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first (BaseActivity adds itself on create and removes itself on
 * destroy).
 */
public class ActivityManagerUtil {
    private static final ActivityManagerUtil instance = new ActivityManagerUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the list itself, so a caller's changes alter the registry.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        // Loops over a copy so removals made while finishing don't disturb the iteration. It skips
        // screens already finishing, then empties the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
