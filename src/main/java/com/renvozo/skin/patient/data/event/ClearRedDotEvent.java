package com.renvozo.skin.patient.data.event;

import com.renvozo.skin.patient.utils.StringUtils;

/**
 * A chat was opened: its session's unread count is cleared. The session key is the peer's IM id
 * joined with the user's.
 */
public class ClearRedDotEvent {
    private final long receiverId;
    private final long userId;

    public ClearRedDotEvent(long receiverId, long userId) {
        this.receiverId = receiverId;
        this.userId = userId;
    }

    public String getMsgId() {
        return StringUtils.joinString(String.valueOf(receiverId), String.valueOf(userId));
    }

    public long getReceiverId() {
        return receiverId;
    }
}
