package com.renvozo.library.account.http;

import android.app.Activity;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Server codes every call handles alike: a captcha request (retry with the captcha), and an
 * access token the server no longer accepts (the login ended elsewhere: notice 5006).
 */
public class GlobalErrorHandler {
    /** The access token is invalid or was replaced by a login elsewhere. */
    public static final int CODE_TOKEN_INVALID = 10109;
    public static final int CODE_LOGGED_IN_ELSEWHERE = 10112;

    /** True when the code was handled here. */
    public static boolean handleResponse(int code, String msg, Activity activity, AccountSdkCaptchaUtil.OnNewRequestListener listener) {
        if (AccountSdkCaptchaUtil.isCaptchaCode(code)) {
            return activity instanceof BaseAccountSdkActivity
                    && AccountSdkCaptchaUtil.captchaAction((BaseAccountSdkActivity) activity, code, msg, null, listener);
        }
        if (code == CODE_TOKEN_INVALID || code == CODE_LOGGED_IN_ELSEWHERE) {
            AccountSdkPersistentDataUtils.clearCurrentLogin();
            EventBus.getDefault().post(new AccountSdkNoticeEvent(AccountSdkNoticeEvent.CODE_LOGOUT, msg));
            return true;
        }
        return false;
    }
}
