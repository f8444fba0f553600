package com.renvozo.library.account.open;

import com.renvozo.library.account.util.AccountSdkLog;

/**
 * Told when the account H5 pages log in or register a user.
 */
public abstract class OnWebAccountListener {
    public void onWebAccountLoginSuccess() {
        AccountSdkLog.d("web account login success");
    }

    public void onWebAccountRegisterSuccess() {
        AccountSdkLog.d("web account register success");
    }

    public abstract void onWebAccountLogin();
}
