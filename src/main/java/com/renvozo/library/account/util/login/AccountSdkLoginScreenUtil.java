/*
 * Static accessors over the public mAccountSdkLoginDataBean, which stays null until assigned
 * elsewhere; each accessor falls back to a default when the bean is null, giving an empty title
 * and 0 for both colors.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;

public class AccountSdkLoginScreenUtil {
    public static String getDialogTitle(){
        if (mAccountSdkLoginDataBean != null && !TextUtils.isEmpty(mAccountSdkLoginDataBean.getTitle())) {
            return mAccountSdkLoginDataBean.getTitle();
        }
        return "";
    } 

    public static boolean isInLand(){
        // Example: a null bean, type 0 or type 2 all give true; only a set bean with type 1 gives
        // false.
        if (mAccountSdkLoginDataBean == null || mAccountSdkLoginDataBean.getType() != 1) {
            return true;
        }
        return false;
    }

    public static int getTickColor() {
        // 0 is returned both for a null bean and for an unset color, so the two cases cannot be
        // told apart.
        if (mAccountSdkLoginDataBean != null && mAccountSdkLoginDataBean.getTickColor() != 0) {
            return mAccountSdkLoginDataBean.getTickColor();
        } else {
            return 0;
        }
    }

    public static int getCursorColor() {
        if (mAccountSdkLoginDataBean != null && mAccountSdkLoginDataBean.getCursorColor() != 0) {
            return mAccountSdkLoginDataBean.getCursorColor();
        } else {
            return 0;
        }
    }

    public static AccountSdkLoginDataBean mAccountSdkLoginDataBean;
}
