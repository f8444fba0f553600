/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.Tencent.db;

import android.content.Context;

public class TencentStore {
    private static final String PREFS = "libmtsns_Tencent";

    private static String read(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String readToken(Context context) {
        return read(context, "readToken");
    }

    public static String readExpiresTime(Context context) {
        return read(context, "readExpiresTime");
    }
}
