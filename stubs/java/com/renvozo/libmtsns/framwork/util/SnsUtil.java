/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SnsUtil {
    /** 1 when the package is installed, 0 when not, -1 without a context. */
    public static int installed(Context context, String packageName) {
        if (context == null) {
            return -1;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
