/*
 * Stand-in for the maker's push client (push is a service this machine lacks): keeps the options
 * and the bindings it is given; nothing is sent anywhere.
 */
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.ArrayList;
import java.util.List;

public class MeituPush {
    private static InitOptions options;
    private static long uid;
    private static String gid;
    private static final List<PushChannel> released = new ArrayList<>();
    private static final List<PushInfo> clicked = new ArrayList<>();

    public static void initAsync(Context context, InitOptions initOptions, boolean debug) {
        options = initOptions;
        if (initOptions.gid != null) {
            gid = initOptions.gid;
        }
    }

    public static boolean isInit() {
        return options != null;
    }

    public static void releaseLazyInit4TurnOn(PushChannel channel) {
        released.add(channel);
    }

    public static void bindUid(long userId) {
        uid = userId;
    }

    public static void unbindUid() {
        uid = 0;
    }

    public static long getBindUid() {
        return uid;
    }

    public static void bindGID(String id) {
        gid = id;
    }

    public static String getBindGID() {
        return gid;
    }

    /** Records a click report for the push. */
    public static void requestMsgClick(PushInfo pushInfo, PushChannel channel) {
        if (pushInfo != null) {
            clicked.add(pushInfo);
        }
    }

    /** A vendor channel's launch intent would carry a push; this stand-in has none to consume. */
    public static boolean handleIntent(Context context, Intent intent) {
        return false;
    }
}
