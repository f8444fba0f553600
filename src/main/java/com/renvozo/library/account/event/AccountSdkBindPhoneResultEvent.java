package com.renvozo.library.account.event;

/**
 * Posted when a bind-phone step ended: flow 0 = bind, 1 = associate; and whether it succeeded.
 */
public class AccountSdkBindPhoneResultEvent {
    public final int flow;
    public final boolean success;

    public AccountSdkBindPhoneResultEvent(int flow, boolean success) {
        this.flow = flow;
        this.success = success;
    }
}
