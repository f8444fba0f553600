package com.renvozo.skin.patient.data.event;

/**
 * Unread count for the message tab's badge; 0 asks for a recount from the database.
 */
public class BadgeEvent {
    private final int count;

    public BadgeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
