/*
 * Logs an error when the installed app's flags say debuggable but the build says release; it only
 * logs.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvozo.skin.patient.BuildConfig;

/**
 * Warns when a release build runs debuggable.
 */
public class DebuggerUtils {

    public static void checkDebuggableInNotDebugModel(Context context) {
        // Reads the runtime manifest flag, which can differ from BuildConfig.DEBUG.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable && !BuildConfig.DEBUG) {
            SDLogUtil.e("release build " + BuildConfig.VERSION_NAME + " is debuggable");
        }
    }
}
