/*
 * Sets up and clears login state for the web-view tests. login builds an account-SDK login record
 * and an app User from JSON, both tied to the given token, and logout clears both, so each test
 * can begin with no user.
 */
package com.renvozo.skin.patient.presenttation.webview;

import com.google.gson.Gson;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;

/** Test state: an app user with the given token and a current account-SDK login. */
final class WebLogin {
    private WebLogin() {
    }

    /**
     * The SDK record gets "sdk-" before the token, so the two differ; the page tests expect the
     * User's token unchanged.
     */
    static void login(String token) {
        Gson gson = new Gson();
        AccountSdkPersistentDataUtils.updateAccountList("add", null,
                gson.fromJson("{\"access_token\":\"sdk-" + token + "\",\"uid\":7}", AccountSdkLoginSuccessBean.class));
        UserManager.getInstance().saveUser(gson.fromJson(
                "{\"userNo\":\"7\",\"userPhone\":\"13800000000\",\"accessToken\":\"" + token + "\",\"imUserNo\":\"70\",\"imAppId\":\"1\"}",
                User.class));
    }

    static void logout() {
        UserManager.getInstance().logout();
        AccountSdkPersistentDataUtils.clearCurrentLogin();
    }
}
