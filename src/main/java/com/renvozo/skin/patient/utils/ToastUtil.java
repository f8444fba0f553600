/*
 * Shows short toasts through an application context stored by init; until init runs, every
 * showToast call does nothing, and so does a null message.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application context.
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context appContext) {
        // Keeping the application context means the static field never holds on to an activity.
        context = appContext.getApplicationContext();
    }

    public static void showToast(String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    /** A debug message: logged, never shown to the user. */
    public static void testLog(String message) {
        SDLogUtil.i(message);
    }
}
