/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.model.ResultMsg;

public abstract class PlatformActionListener {
    public abstract void onStatus(Platform platform, int action, ResultMsg result, Object... customArgs);

    public abstract void onActionProgress(Platform platform, int action, int progress);
}
