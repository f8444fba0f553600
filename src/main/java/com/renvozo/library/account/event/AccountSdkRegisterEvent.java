package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when a login created a new account: the page to close and the login response JSON.
 */
public class AccountSdkRegisterEvent {
    public Activity activity;
    public String data;

    public AccountSdkRegisterEvent(Activity activity, String data) {
        this.activity = activity;
        this.data = data;
    }
}
