/*
 * Global mutable fields; until they are set, the strings are null and versionCode is 0.
 */
package com.solnorix.plugin.admin.commons.app;

/**
 * The plug-in's id and version, set by the Application when it starts.
 */
public final class AppConfig {
    public static String applicationId;
    public static String versionName;
    public static int versionCode;

    private AppConfig() {
    }
}
