package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when a login succeeded: the login page to close, the login response JSON (access_token,
 * user, ...) and the platform the user signed in with.
 */
public class AccountSdkLoginSuccessEvent {
    public Activity activity;
    public String data;
    public String platform;

    public AccountSdkLoginSuccessEvent(Activity activity, String data, String platform) {
        this.activity = activity;
        this.data = data;
        this.platform = platform;
    }
}
