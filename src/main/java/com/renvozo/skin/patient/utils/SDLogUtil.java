/*
 * Writes lines to the Android log under one tag, and only when isOpenLog is true; the flag is
 * false by default.
 */
package com.renvozo.skin.patient.utils;

import android.util.Log;

public class SDLogUtil {
    static String TAG = "skinlog";
    static boolean isOpenLog;
    /**
     * Arguments are joined with no separator: i("a", "b") logs "ab".
     */
    public static void i(String... msg) {
        if(isOpenLog){
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : msg) {
                stringBuffer.append(s);
            }
            Log.i(TAG,stringBuffer.toString());
        }
    }
    /**
     * e and d also log at info level.
     */
    public static void e(String... msg) {
        if(isOpenLog) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : msg) {
                stringBuffer.append(s);
            }
            Log.i(TAG, stringBuffer.toString());
        }
    }
    public static void d(String... msg) {
        if(isOpenLog) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : msg) {
                stringBuffer.append(s);
            }
            Log.i(TAG, stringBuffer.toString());
        }
    }
}
