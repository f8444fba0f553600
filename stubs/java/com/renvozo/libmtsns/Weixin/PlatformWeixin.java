/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.i.Platform;

public class PlatformWeixin extends Platform {
    /** The action code of a request for an auth code. */
    public static final int ACTION_GET_AUTH_CODE = 3008;

    public PlatformWeixin(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mm";
    }

    public void doAction(ParamsGetAuthCode params) {
        report(ACTION_GET_AUTH_CODE);
    }

    public static class ParamsGetAuthCode {
    }
}
