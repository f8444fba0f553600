package com.renvozo.skin.patient.data.event;

import com.renvozo.skin.patient.data.model.User;

/**
 * A change of the login: 1 logged out (log in again), 2 kicked out, 3 logged in.
 */
public class LoginEvent {
    private final int type;
    private User user;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }
}
