package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.MTAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * What the library keeps across restarts (SharedPreferences): the signed-in accounts (the first
 * is the current login) and the last user for the history page.
 */
public class AccountSdkPersistentDataUtils {
    private static final String PREFS = "accountsdk_persistent";
    private static final String KEY_ACCOUNTS = "login_accounts";
    private static final String KEY_HISTORY = "history_user";

    private static SharedPreferences prefs() {
        return MTAccount.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored accounts as a JSON list (null when none). */
    public static String readLoginSuccessUserInfo() {
        return prefs().getString(KEY_ACCOUNTS, null);
    }

    /** The current login, or null. */
    public static AccountSdkLoginSuccessBean readCurrentLogin() {
        List<AccountSdkLoginSuccessBean> list = readAccounts();
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<AccountSdkLoginSuccessBean> readAccounts() {
        List<AccountSdkLoginSuccessBean> list = null;
        try {
            list = AccountSdkJsonUtil.fromJsonToList(readLoginSuccessUserInfo(), AccountSdkLoginSuccessBean.class);
        } catch (RuntimeException e) {
            AccountSdkLog.w("stored accounts unreadable: " + e);
        }
        return list == null ? new ArrayList<AccountSdkLoginSuccessBean>() : list;
    }

    /**
     * Changes the account list: "add" puts the account first (dropping an older entry of the same
     * uid), "update" replaces the entry at index (adds it when the list is shorter), "delete"
     * removes the entry at index.
     */
    public static void updateAccountList(String op, String index, AccountSdkLoginSuccessBean bean) {
        List<AccountSdkLoginSuccessBean> list = readAccounts();
        int i = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
        if ("add".equals(op)) {
            for (int k = list.size() - 1; k >= 0; k--) {
                if (list.get(k).getUid() == bean.getUid()) {
                    list.remove(k);
                }
            }
            list.add(0, bean);
        } else if ("update".equals(op)) {
            if (i < list.size()) {
                list.set(i, bean);
            } else {
                list.add(bean);
            }
        } else if ("delete".equals(op) && i < list.size()) {
            list.remove(i);
        }
        prefs().edit().putString(KEY_ACCOUNTS, AccountSdkJsonUtil.toJson(list)).apply();
    }

    /** Forgets the current login (the history user stays). */
    public static void clearCurrentLogin() {
        List<AccountSdkLoginSuccessBean> list = readAccounts();
        if (!list.isEmpty()) {
            updateAccountList("delete", "0", list.get(0));
        }
    }

    /** The history user, or null when none is stored or it has no platform to log in with. */
    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        String json = prefs().getString(KEY_HISTORY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AccountSdkUserHistoryBean bean = AccountSdkJsonUtil.fromJson(json, AccountSdkUserHistoryBean.class);
            return bean == null || TextUtils.isEmpty(bean.getPlatform()) ? null : bean;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveHistoryUserInfo(AccountSdkUserHistoryBean bean) {
        prefs().edit().putString(KEY_HISTORY, AccountSdkJsonUtil.toJson(bean)).apply();
    }

    /** Copies the set fields of bean onto the stored history user of the same uid. */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean bean) {
        String json = prefs().getString(KEY_HISTORY, null);
        AccountSdkUserHistoryBean stored = TextUtils.isEmpty(json) ? null : AccountSdkJsonUtil.fromJson(json, AccountSdkUserHistoryBean.class);
        if (stored == null || !TextUtils.equals(stored.getUid(), bean.getUid())) {
            return;
        }
        if (bean.getPhone_cc() != null) {
            stored.setPhone_cc(bean.getPhone_cc());
        }
        if (bean.getPhone() != null) {
            stored.setPhone(bean.getPhone());
        }
        if (bean.getScreen_name() != null) {
            stored.setScreen_name(bean.getScreen_name());
        }
        if (bean.getAvatar() != null) {
            stored.setAvatar(bean.getAvatar());
        }
        saveHistoryUserInfo(stored);
    }

    public static void clearHistoryUserInfo() {
        prefs().edit().remove(KEY_HISTORY).apply();
    }
}
