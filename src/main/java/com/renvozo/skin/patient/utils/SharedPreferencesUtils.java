/*
 * Reads and writes single values in one private SharedPreferences file named by C.SHARE_NAME,
 * opened anew on each call. A missing key reads as false, null or 0, so callers cannot tell an
 * unset key from a stored default.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file (C.SHARE_NAME).
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(C.SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
