/*
 * Stand-in for the maker's push client: the receiver base. It turns the push broadcasts it
 * declares (ACTION_PUSH arrived, ACTION_CLICK tapped, ACTION_TOKEN new token; extras "title",
 * "desc", "extra", "token", "channel") into onPush / onClickedPush / onReceiveToken.
 */
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.renvozo.pushkit.action.PUSH";
    public static final String ACTION_CLICK = "com.renvozo.pushkit.action.CLICK";
    public static final String ACTION_TOKEN = "com.renvozo.pushkit.action.TOKEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("channel");
        PushChannel channel = name == null ? PushChannel.MT_PUSH : PushChannel.valueOf(name);
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onReceiveToken(context, intent.getStringExtra("token"), channel);
            return;
        }
        PushInfo info = new PushInfo();
        info.id = intent.getStringExtra("id");
        info.title = intent.getStringExtra("title");
        info.desc = intent.getStringExtra("desc");
        info.extra = intent.getStringExtra("extra");
        if (ACTION_PUSH.equals(action)) {
            onPush(context, info, channel);
        } else if (ACTION_CLICK.equals(action)) {
            onClickedPush(context, info, channel);
        }
    }

    protected void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
    }

    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
    }

    protected void onReceiveToken(Context context, String token, PushChannel pushChannel) {
    }
}
