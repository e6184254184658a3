/*
 * Reads the application flags from the context that AppContextHolder holds; the result is true
 * when the FLAG_DEBUGGABLE bit is set, and it is checked afresh on each call.
 */
package com.solnorix.plugin.admin.commons.init;

import android.content.pm.ApplicationInfo;

import com.solnorix.utils.AppContextHolder;

/**
 * Whether the plug-in runs as a debuggable build.
 */
public final class DevMode {

    private DevMode() {
    }

    public static boolean isDebug() {
        return (AppContextHolder.getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
