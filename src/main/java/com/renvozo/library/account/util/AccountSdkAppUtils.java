/*
 * Reads one value from the app's manifest meta-data and returns it as a string.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's manifest meta-data.
 */
public class AccountSdkAppUtils {
    public static String getMetaStringValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An application without meta-data returns null, and so does a missing key below.
            if (info.metaData == null) {
                return null;
            }
            Object v = info.metaData.get(key);
            // String.valueOf turns numeric or boolean meta-data into text, so a value of 1 becomes
            // "1".
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name also gives null instead of throwing.
            return null;
        }
    }
}
