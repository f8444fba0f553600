package com.renvozo.library.account.util.login;

import android.app.Activity;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

/**
 * Opens the quickest login the device allows. No carrier one-tap login is on board, so that is
 * the phone-number page.
 */
public class AccountSdkLoginQuickUtil {
    public static void goQuick(Activity activity, AccountSdkPhoneExtra extra) {
        AccountSdkLoginPhoneActivity.start(activity, extra);
    }
}
