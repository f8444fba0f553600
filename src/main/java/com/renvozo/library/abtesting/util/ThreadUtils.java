/*
 * Posts runnables to the main thread's message queue after a delay, through one Handler bound to
 * the main Looper.
 */
package com.renvozo.library.abtesting.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runOnMainUI(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
