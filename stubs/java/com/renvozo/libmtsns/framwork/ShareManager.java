/*
 * Stand-in for the maker's share/sign-in library libmtsns (no registry serves it). No QQ, WeChat
 * or Weibo SDK is on board, so sign-in reports that the platform app is not installed.
 */
package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.Platform;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    private static final Map<Activity, Map<Class<?>, Platform>> PLATFORMS = new HashMap<>();

    /** The platform object of an activity (one per class, made on first use). */
    public static synchronized Platform getPlatform(Activity activity, Class<?> type) {
        Map<Class<?>, Platform> map = PLATFORMS.get(activity);
        if (map == null) {
            map = new HashMap<>();
            PLATFORMS.put(activity, map);
        }
        Platform p = map.get(type);
        if (p == null) {
            try {
                p = (Platform) type.getConstructor(Activity.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a platform: " + type, e);
            }
            map.put(type, p);
        }
        return p;
    }

    public static synchronized void unRegist(Activity activity) {
        PLATFORMS.remove(activity);
    }

    /** SSO results of the platform apps; none can arrive without them. */
    public static void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
