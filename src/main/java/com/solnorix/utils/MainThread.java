/*
 * Posts tasks to a Handler bound to the main Looper, so they run on the main thread.
 */
package com.solnorix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务的工具类。
 */
public final class MainThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final long mainThreadId = mainHandler.getLooper().getThread().getId();

    /**
     * 在主线程执行任务
     *
     * @param runnable 执行任务
     */
    public static void post(Runnable runnable) {
        // Queued even when called on the main thread.
        mainHandler.post(runnable);
    }

}
