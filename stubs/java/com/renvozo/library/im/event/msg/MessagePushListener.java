/* Stand-in for the IM SDK's message notices: real-time messages, events, unread sessions at login. */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.event.NotifyEvent;

import java.util.List;

public interface MessagePushListener {
    void pushMessage(NotifyMessage message);

    void pushEvent(NotifyEvent event);

    void pushUnreadSession(List<NotifyUnreadMessage> list);
}
