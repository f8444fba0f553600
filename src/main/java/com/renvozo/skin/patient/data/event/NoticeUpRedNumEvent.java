/*
 * Carries only the receiver id of the session whose unread count changed, fixed at construction.
 */
package com.renvozo.skin.patient.data.event;

/**
 * A session's unread count changed.
 */
public class NoticeUpRedNumEvent {
    private final long receiverId;

    public NoticeUpRedNumEvent(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
