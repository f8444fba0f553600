/* Stand-in for the IM SDK's unread-session notice: the newest unread message of one sender. */
package com.renvozo.library.im.event.msg;

public class NotifyUnreadMessage {
    public NotifyMessage latestMsg;
    /** The last message id of this session the user already had (exclusive lower bound). */
    public long sinceMsgId;
}
