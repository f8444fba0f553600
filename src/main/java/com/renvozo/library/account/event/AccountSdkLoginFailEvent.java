package com.renvozo.library.account.event;

/**
 * Posted when a login attempt failed, with the reason.
 */
public class AccountSdkLoginFailEvent {
    public String msg;

    public AccountSdkLoginFailEvent(String msg) {
        this.msg = msg;
    }
}
