package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/**
 * A login waiting for a bound phone: its data, source, token and register state, set before the
 * bind-phone pages run.
 */
public class AccountSdkBindVerifyPhoneUtil {
    public static String mAccessToken;
    public static String mRegisterToken;
    public static String mLoginData;
    public static String mFrom;
    public static boolean mRegisterProcess;

    /** Keeps a pending login (its JSON) for the bind pages; empty data clears it. */
    public static void loginDataAction(String platform, String loginData) {
        mFrom = platform;
        mLoginData = loginData;
        mAccessToken = null;
        mRegisterToken = null;
        mRegisterProcess = false;
        if (TextUtils.isEmpty(loginData)) {
            return;
        }
        try {
            AccountSdkLoginSuccessBean bean = AccountSdkJsonUtil.fromJson(loginData, AccountSdkLoginSuccessBean.class);
            if (bean != null) {
                mAccessToken = bean.getAccess_token();
                mRegisterProcess = bean.isRegister_process();
                mRegisterToken = bean.getRegister_token();
            }
        } catch (RuntimeException e) {
            AccountSdkLog.w("pending login unreadable: " + e);
        }
    }
}
