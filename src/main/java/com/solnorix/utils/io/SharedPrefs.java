/*
 * Opens a named or default preference store and wraps it, so typed reads go straight to the store
 * while writes are staged in one editor created with the wrapper. Puts return the wrapper for
 * chaining and take effect only after apply; reads made before that still see the old values.
 */
package com.solnorix.utils.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Wrapper around SharedPreferences that shares one editor; changes are written by {@link PrefsWrapper#apply()}.
 */
public final class SharedPrefs {

    @NonNull
    public static PrefsWrapper open(@NonNull final Context context, @Nullable final String name, int mode) {
        return new PrefsWrapper(context, name, mode);
    }

    @Nullable
    public static PrefsWrapper open(@NonNull final Context context, @Nullable final String name) {
        // Callers that give only a context, or only a name, get a private store; a null or empty
        // name later selects the default preferences.
        return open(context, name, Context.MODE_PRIVATE);
    }

    @NonNull
    public static PrefsWrapper open(@NonNull final Context context) {
        return open(context, null);
    }

    public static class PrefsWrapper {

        private SharedPreferences prefs;
        private SharedPreferences.Editor editor;

        private PrefsWrapper(final Context context, final String name, int mode) {
            com.solnorix.utils.base.check.Checks.requireNonNull(context, "Context must be not null.");
            if (TextUtils.isEmpty(name)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                prefs = context.getSharedPreferences(name, mode);
            }
            // This one editor is reused by every put and apply, so staged changes accumulate until
            // apply writes them.
            editor = prefs.edit();
        }

        @Nullable
        public String getString(@Nullable final String key, @Nullable final String defValue) {
            return prefs.getString(key, defValue);
        }

        public long getLong(@Nullable final String key, final long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public long getLongOrNegative(@Nullable final String key) {
            // A missing key yields -1, so a stored -1 cannot be told apart from a missing key.
            return getLong(key, -1);
        }

        @NonNull
        public PrefsWrapper putString(@Nullable final String key, @Nullable final String value) {
            editor.putString(key, value);
            return this;
        }

        @NonNull
        public PrefsWrapper putLong(@Nullable final String key, final long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
