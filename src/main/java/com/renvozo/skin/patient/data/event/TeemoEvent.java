package com.renvozo.skin.patient.data.event;

/**
 * An analytics event for the main screen to track.
 */
public class TeemoEvent {
    private final int type;
    private final String eventName;

    public TeemoEvent(int type, String eventName) {
        this.type = type;
        this.eventName = eventName;
    }

    public int getType() {
        return type;
    }

    public String getEventName() {
        return eventName;
    }
}
