/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.Weixin.db;

import android.content.Context;

public class WeixinStore {
    private static final String PREFS = "libmtsns_Weixin";

    private static String read(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getAuthCode(Context context) {
        return read(context, "getAuthCode");
    }
}
