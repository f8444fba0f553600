package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * What every successful login does: keep the login and the history user, then tell the host app
 * (AccountSdkLoginSuccessEvent, or AccountSdkRegisterEvent for a new account).
 */
public class AccountSdkLoginSuccessUtil {

    /**
     * @param activity  the page that finished the login (the host closes it)
     * @param pageType  1 = half-screen page, 0 = full-screen page
     * @param from      the platform the login came from ("" = taken from the login itself, else phone)
     * @param loginData the login response JSON
     */
    public static void loginSuccessAction(Activity activity, int pageType, String from, String loginData, boolean fromWeb) {
        AccountSdkLoginSuccessBean bean = null;
        try {
            bean = AccountSdkJsonUtil.fromJson(loginData, AccountSdkLoginSuccessBean.class);
        } catch (RuntimeException e) {
            AccountSdkLog.w("login data unreadable: " + e);
        }
        if (bean == null || TextUtils.isEmpty(bean.getAccess_token())) {
            EventBus.getDefault().post(new AccountSdkLoginFailEvent("no access token"));
            return;
        }
        String platform = !TextUtils.isEmpty(bean.getPlatform()) ? bean.getPlatform()
                : !TextUtils.isEmpty(from) ? from : AccountSdkPlatform.SMS.getValue();
        bean.setPlatform(platform);
        AccountSdkPersistentDataUtils.updateAccountList("add", "0", bean);

        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.setUid(String.valueOf(bean.getUid()));
        history.setPlatform(platform);
        if (bean.getUser() != null) {
            history.setScreen_name(bean.getUser().getScreen_name());
            history.setAvatar(bean.getUser().getAvatar());
            history.setPhone(bean.getUser().getPhone());
            history.setPhone_cc(String.valueOf(bean.getUser().getPhone_cc()));
        }
        AccountSdkPersistentDataUtils.saveHistoryUserInfo(history);
        AccountSdkBindVerifyPhoneUtil.loginDataAction(null, null);

        if (bean.isRegister_process()) {
            EventBus.getDefault().post(new AccountSdkRegisterEvent(activity, loginData));
        } else {
            EventBus.getDefault().post(new AccountSdkLoginSuccessEvent(activity, loginData, platform));
        }
    }
}
