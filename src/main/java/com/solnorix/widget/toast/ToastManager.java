/*
 * Process-wide singleton that shows short toasts with the context held by AppContextHolder, so
 * callers need no Context of their own; the resource variant resolves the string and hands it to
 * the text variant.
 */
package com.solnorix.widget.toast;

import android.widget.Toast;

import com.solnorix.utils.AppContextHolder;

public final class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }

    public void show(CharSequence text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
