package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user logged out from an account page. The host closes the page it names and
 * reports back with logoutComplete.
 */
public class AccountSdkLogoutEvent {
    private final Activity activity;
    private boolean complete;

    public AccountSdkLogoutEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The host finished its logout; the account page that started it closes if still open. */
    public void logoutComplete(Activity host) {
        complete = true;
        if (activity != null && activity != host && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return "AccountSdkLogoutEvent{activity=" + activity + ", complete=" + complete + '}';
    }
}
