/*
 * Sends tagged messages to Android's Log at one of four priorities and drops any below the
 * process-wide level. Each entry point forwards to log, which filters first and formats only what
 * will be printed.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.util.Log;

/** Analytics logging; messages are formatted only when arguments are given. */
public final class TeemoLog {
    /**
     * Starts at WARN, so output from d and i is dropped.
     */
    private static volatile int level = Log.WARN;

    private TeemoLog() {
    }

    public static int getLevel() {
        return level;
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        // Android priorities rise from DEBUG through INFO and WARN to ERROR. Example: with level
        // WARN, w and e pass, and d and i return here.
        if (priority < level) {
            return;
        }
        // Without arguments the message is printed as it is, so a literal % in it is not parsed by
        // String.format.
        String text = args == null || args.length == 0 ? msg : String.format(msg, args);
        Log.println(priority, tag, text);
    }
}
