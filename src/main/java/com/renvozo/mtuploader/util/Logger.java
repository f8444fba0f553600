package com.renvozo.mtuploader.util;

import android.util.Log;

/**
 * The uploader's log, on only when the config factory enables it.
 */
public class Logger {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
