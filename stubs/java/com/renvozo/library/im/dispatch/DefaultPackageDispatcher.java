/*
 * Stand-in for the IM SDK's packet dispatcher: hands each notice the server pushes (one JSON
 * object, field "cmd") to the listener set on IM; a kick-out on the main thread.
 */
package com.renvozo.library.im.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.NotifyKickOut;

import java.util.ArrayList;
import java.util.List;

public class DefaultPackageDispatcher {
    private static final Gson GSON = new Gson();

    public void dispatch(IM im, JsonObject packet) {
        String cmd = packet.get("cmd").getAsString();
        MessagePushListener messages = im.getMessagePushListener();
        if ("push".equals(cmd) && messages != null) {
            messages.pushMessage(NotifyMessage.fromJson(packet.getAsJsonObject("msg")));
        } else if ("unreadSession".equals(cmd) && messages != null) {
            List<NotifyUnreadMessage> list = new ArrayList<>();
            for (JsonElement e : packet.getAsJsonArray("list")) {
                NotifyUnreadMessage unread = new NotifyUnreadMessage();
                unread.latestMsg = NotifyMessage.fromJson(e.getAsJsonObject().getAsJsonObject("latestMsg"));
                unread.sinceMsgId = e.getAsJsonObject().get("sinceMsgId").getAsLong();
                list.add(unread);
            }
            messages.pushUnreadSession(list);
        } else if ("kickout".equals(cmd)) {
            AccountPushListener account = im.getAccountPushListener();
            if (account != null) {
                // on the main thread: the app answers a kick-out with a dialog
                NotifyKickOut kickOut = GSON.fromJson(packet, NotifyKickOut.class);
                new Handler(Looper.getMainLooper()).post(() -> account.kickout(kickOut));
            }
        }
    }
}
