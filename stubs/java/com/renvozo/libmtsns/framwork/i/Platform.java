/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SnsUtil;

public abstract class Platform {
    /** The action code of an authorisation. */
    public static final int ACTION_AUTHORIZE = 65537;
    protected final Activity activity;
    private PlatformActionListener listener;

    protected Platform(Activity activity) {
        this.activity = activity;
    }

    /** The package of the platform's app. */
    protected abstract String getAppPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Authorises through the platform's app; without the app (always here) it reports that. */
    public void authorize() {
        report(ACTION_AUTHORIZE);
    }

    protected void report(int action) {
        if (listener == null) {
            return;
        }
        if (SnsUtil.installed(activity, getAppPackage()) != 1) {
            listener.onStatus(this, action, new ResultMsg(ResultMsg.CODE_NOT_INSTALLED, "app not installed"));
        } else {
            listener.onStatus(this, action, new ResultMsg(-1, "no platform SDK on board"));
        }
    }
}
