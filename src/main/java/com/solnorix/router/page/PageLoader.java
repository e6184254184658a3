/*
 * Eagerly created singleton whose showError passes the message straight to the shared ToastManager
 * to show as a toast; it keeps no state of its own.
 */
package com.solnorix.router.page;

import com.solnorix.widget.toast.ToastManager;

/**
 * Shows page-level messages to the user.
 */
public final class PageLoader {

    private static final PageLoader INSTANCE = new PageLoader();

    private PageLoader() {
    }

    public static PageLoader getInstance() {
        return INSTANCE;
    }

    public void showError(String message) {
        ToastManager.getInstance().show(message);
    }
}
