/*
 * Stand-in for the maker's util library (no registry serves it): debug log.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

public class Debug {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
