/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.Tencent;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.i.Platform;

public class PlatformTencent extends Platform {
    public PlatformTencent(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
