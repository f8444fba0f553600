package com.renvozo.skin.patient.data.model;

/**
 * State of the IM socket, posted on RxBus: 1 connected, 0 disconnected.
 */
public class ImSocketEvent {
    private final int state;

    public ImSocketEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
