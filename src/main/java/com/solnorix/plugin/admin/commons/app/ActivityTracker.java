/*
 * A synchronized registry of the plug-in's activities, kept in insertion order.
 */
package com.solnorix.plugin.admin.commons.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's live activities, oldest first.
 */
public final class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Holds strong references, so a registered activity stays in memory until unregister is called
     * for it.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // Duplicates are skipped, so one unregister removes an activity however often it was
        // registered.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
