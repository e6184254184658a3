/*
 * Static logging facade that forwards each call to the logger field when it is set, and otherwise
 * to Logger.DEFAULT only when enabled is true. With the initial values of both fields, every call
 * does nothing.
 */
package com.solnorix.utils;

public final class LogUtils {
    @Deprecated
    public static void logError(String tag, String msg, Throwable t) {
        if (logger != null) {
            // Passes msg as the format with no arguments, so Logger.DEFAULT logs it unformatted
            // and a '%' in it is printed as is.
            logger.error(tag, t, msg);
        } else if (enabled) {
            Logger.DEFAULT.error(tag, t, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logger != null) {
            logger.error(tag, msg);
        } else if (enabled) {
            Logger.DEFAULT.error(tag, msg);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        // The null argument resolves to the Throwable overload below, not back to this one.
        logError(tag, null, format, args);
    }

    public static void logError(String tag,
                                Throwable ex,
                                String format,
                                Object... args) {
        if (logger != null) {
            logger.error(tag, ex, format, args);
        } else if (enabled) {
            Logger.DEFAULT.error(tag, ex, format, args);
        }
    }

    public static void debug(String tag, String msg) {
        if (logger != null) {
            logger.debug(tag, msg);
        } else if (enabled) {
            Logger.DEFAULT.debug(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug("", msg);
    }

    public static void info(String tag, String msg) {
        if (logger != null) {
            logger.info(tag, msg);
        } else if (enabled) {
            Logger.DEFAULT.info(tag, msg);
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        // Uses the same null-Throwable delegation as the logError format overload.
        verbose(tag, null, format, args);
    }

    public static void verbose(String tag,
                               Throwable t,
                               String format,
                               Object... args) {
        if (logger != null) {
            logger.verbose(tag, t, format, args);
        } else if (enabled) {
            Logger.DEFAULT.verbose(tag, t, format, args);
        }
    }

    private static boolean enabled = false;

    private static Logger logger;
}
