/*
 * Static holder for the application context: init stores ctx.getApplicationContext(), and
 * getContext returns it, or null before init has run.
 */
package com.solnorix.utils;

import android.content.Context;

/**
 * Holds the application context; the plug-in's Application sets it when it starts.
 */
public final class AppContextHolder {

    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
