package com.solnorix.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Internal Logger implementation, with additional throwable message and support for
 * format strings.
 */
public interface Logger {
    /**
     * Default implementation that writes to android.util.Log, with any throwable's stack trace
     * appended to the message.
     */
    Logger DEFAULT = new Logger() {
        @Override
        public void verbose(final String tag,
                            final Throwable t,
                            final String format,
                            Object... args) {
            log(Log.VERBOSE, tag, t, format, args);
        }

        @Override
        public void info(final String tag,
                         final String format,
                         Object... args) {
            // info never carries a throwable; infoWithThrowable is the path that accepts one.
            infoWithThrowable(tag, null, format, args);
        }

        @SuppressWarnings("WeakerAccess")
        public void infoWithThrowable(String tag,
                                      Throwable t,
                                      String format,
                                      Object... args) {
            log(Log.INFO, tag, t, format, args);
        }

        @Override
        public void debug(final String tag,
                          final String format,
                          Object... args) {
            debugWithThrowable(tag, null, format, args);
        }

        @SuppressWarnings("WeakerAccess")
        public void debugWithThrowable(String tag,
                                       Throwable t,
                                       String format,
                                       Object... args) {
            log(Log.DEBUG, tag, t, format, args);
        }

        @Override
        public void error(final String tag,
                          final String format,
                          Object... args) {

            // The null matches the Throwable overload, the only one applicable without varargs
            // expansion, so this call does not recurse.
            error(tag, null, format, args);
        }

        @Override
        public void error(String tag,
                          @Nullable Throwable t,
                          final String format,
                          Object... args) {

            log(Log.ERROR, tag, t, format, args);
        }

        private void log(final int priority,
                         final String tag,
                         @Nullable final Throwable t,
                         @Nullable final String format,
                         Object... args) {
            String message = format;

            // Formats only when arguments are given and the format is non-empty. Otherwise the
            // text goes out verbatim, so a stray '%' cannot throw.
            if (args.length != 0 && !TextUtils.isEmpty(format)) {
                // Locale.ENGLISH keeps digits and decimal separators the same whatever the device
                // locale.
                message = String.format(Locale.ENGLISH, format, args);
            }

            message = formatMessage(message, t);

            // Priorities other than these six are dropped silently.
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, message);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message);
                    break;
                case Log.INFO:
                    Log.i(tag, message);
                    break;
                case Log.WARN:
                    Log.w(tag, message);
                    break;
                case Log.ERROR:
                    Log.e(tag, message);
                    break;
                case Log.ASSERT:
                    Log.wtf(tag, message);
                    break;
                default:
                    break;
            }
        }

        @NonNull
        private String formatMessage(@Nullable String message,
                                     @Nullable Throwable t) {
            // Ensures Log is never handed a null message.
            if (message == null) {
                message = "";
            }

            if (t != null) {
                // The trace follows on a new line, so an empty message yields output that starts
                // with a newline.
                message += "\n" + stackTraceOf(t);
            }

            return message;
        }

        private String stackTraceOf(@NonNull Throwable t) {
            // printStackTrace writes the full trace, including causes; the flush is needed before
            // the buffer is read.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            printWriter.flush();

            return stringWriter.toString();
        }
    };

    /**
     * send message with '<b>VERBOSE</b>' priority.
     *
     * @param tag    tag of meesage.
     * @param t      throwable to log.
     * @param format format string.
     * @param args   arguments for format string.
     */
    void verbose(String tag, Throwable t, String format, Object... args);

    /**
     * send message with '<b>INFO</b>' priority.
     *
     * @param tag    tag of meesage.
     * @param format message.
     * @param args   arguments for format string.
     */
    void info(String tag, String format, Object... args);

    /**
     * send message with '<b>DEBUG</b>' priority.
     *
     * @param tag    tag of meesage.
     * @param format message.
     * @param args   arguments for format string.
     */
    void debug(String tag, String format, Object... args);

    /**
     * send message with '<b>ERROR</b>' priority.
     *
     * @param tag    tag of meesage.
     * @param t      throwable to log.
     * @param format format string.
     * @param args   arguments for format string.
     */
    void error(String tag, Throwable t, String format, Object... args);

    /**
     * send message with '<b>ERROR</b>' priority.
     *
     * @param tag    tag of meesage.
     * @param format message.
     * @param args   arguments for format string.
     */
    void error(String tag, String format, Object... args);

}
