/*
 * Wraps android.util.Log with one fixed tag. Debug and info lines depend on the level, while
 * warnings and errors are always written.
 */
package com.renvozo.library.account.util;

import android.util.Log;

/**
 * The account library's log, switched by MTAccount's init (setLogEnable).
 */
public class AccountSdkLog {
    public enum DebugLevel {NONE, DEBUG}

    private static final String TAG = "AccountSdk";
    /**
     * Starts at NONE, so d and i stay silent until setDebugLevel raises the level.
     */
    private static DebugLevel debugLevel = DebugLevel.NONE;

    public static void setDebugLevel(DebugLevel level) {
        debugLevel = level;
    }

    public static DebugLevel getDebugLevel() {
        return debugLevel;
    }

    public static void d(String msg) {
        if (debugLevel != DebugLevel.NONE) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLevel != DebugLevel.NONE) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
