/*
 * Lists the sign-in platforms with the string each is stored and sent as, maps such strings back
 * to constants, names them for display, and starts a sign-in from a login page. onLoginStart
 * resolves the value, sends phone sign-in to loginWithHistoryPhone, and passes other known
 * platforms to the host's OnPlatformLoginListener. loginWithHistoryPhone either requests a login
 * code for the stored history phone and opens the SMS-code dialog on success, or opens the phone
 * page.
 */
package com.renvozo.library.account.bean;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.screen.verify.AccountSdkLoginSmsVerifyDialogActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginSmsUtil;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * The ways a user can sign in; the value is what the server and the stored history use.
 */
public enum AccountSdkPlatform {
    QQ("qq"), WECHAT("weixin"), SINA("weibo"), FACEBOOK("facebook"), GOOGLE("google"),
    EMAIL("email"), SMS("phone"), YY_LIVE("yy");

    private final String value;

    AccountSdkPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static AccountSdkPlatform fromValue(String value) {
        // A linear search over the constants: "weixin" returns WECHAT, while "wechat" or null
        // returns null, since equals(null) is false rather than throwing.
        for (AccountSdkPlatform p : values()) {
            if (p.value.equals(value)) {
                return p;
            }
        }
        return null;
    }

    /** The name shown to the user for a platform value (the value itself when unknown). */
    public static String getPlatformName(Context context, String value) {
        AccountSdkPlatform p = fromValue(value);
        if (p == null) {
            return value;
        }
        // Only QQ, WECHAT, SINA and SMS have string resources here; the rest fall to default and
        // show the constant name, so "google" displays as GOOGLE.
        switch (p) {
            case QQ:
                return context.getString(R.string.accountsdk_platform_qq);
            case WECHAT:
                return context.getString(R.string.accountsdk_platform_wechat);
            case SINA:
                return context.getString(R.string.accountsdk_platform_weibo);
            case SMS:
                return context.getString(R.string.accountsdk_platform_phone);
            default:
                return p.name();
        }
    }

    /**
     * Starts the sign-in of a platform from a login page: phone → the phone page, a third-party
     * platform → the host app's OnPlatformLoginListener.
     */
    public static void onLoginStart(String value, Activity activity) {
        AccountSdkPlatform p = fromValue(value);
        // && binds tighter than ||, so this reads p == null || (disabled && p != SMS). An unknown
        // value stops here, and a disabled platform stops unless it is SMS, which goes on to phone
        // login even when disabled.
        if (p == null || MTAccount.isPlatformDisabled(p) && p != SMS) {
            AccountSdkLog.w("platform login not available: " + value);
            return;
        }
        if (p == SMS) {
            loginWithHistoryPhone(activity);
            return;
        }
        OnPlatformLoginListener listener = MTAccount.getOnPlatformLoginListener();
        // The listener needs a FragmentActivity, so from any other Activity, or with no listener
        // registered, the sign-in only logs a warning.
        if (listener != null && activity instanceof FragmentActivity) {
            listener.onPlatformLogin((FragmentActivity) activity, null, p, 0);
        } else {
            AccountSdkLog.w("no platform login listener for " + value);
        }
    }

    /**
     * Phone login of the history user: the code is sent to the stored phone and the SMS-code
     * dialog opens; without a stored phone, the phone page opens.
     */
    private static void loginWithHistoryPhone(final Activity activity) {
        AccountSdkUserHistoryBean history = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
        // The SMS request needs a BaseAccountSdkActivity, so any other activity, a missing history
        // or an empty stored phone sends the user to the phone page instead.
        if (!(activity instanceof BaseAccountSdkActivity) || history == null || android.text.TextUtils.isEmpty(history.getPhone())) {
            AccountSdkLoginPhoneActivity.start(activity, null);
            return;
        }
        // On success the dialog opens with the area code and number handed back by the callback,
        // not with the history values read above.
        AccountSdkLoginSmsUtil.requestLoginSmsVerify((BaseAccountSdkActivity) activity, SceneType.FULL_SCREEN, history.getPhone_cc(),
                history.getPhone(), "", null, new AccountSdkLoginSmsUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(final String areaCode, final String phoneNum, String captchaSigned) {
                        // The callback is not assumed to run on the main thread, so starting the
                        // dialog activity is posted to the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountSdkLoginSmsVerifyDialogActivity.start(activity, areaCode, phoneNum);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }
}
