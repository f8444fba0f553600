package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.login.AccountSdkAccountSecurityActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.AccountSdkPlatformLoginUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.util.EnumSet;
import java.util.Set;

/**
 * The account library's entry point: set-up by the host app, login/logout, session state and the
 * account server's address.
 */
public class MTAccount {
    /** The account server used when the setting renvozo.server is not given. */
    public static final String DEFAULT_API_HOST = "https://account.renvozo.com/";
    private static final String HOST_CLIENT_ID = "1189857561";
    private static final String HOST_CLIENT_SECRET = "Kp3uU7tQ1cRz8wVb";

    private static Application application;
    private static AccountInitInfo initInfo;
    private static String gid;
    private static int apiEnv;
    private static OnWebAccountListener webAccountListener;
    private static OnPlatformLoginListener platformLoginListener;
    private static final Set<AccountSdkPlatform> disabledPlatforms = EnumSet.noneOf(AccountSdkPlatform.class);
    private static final H5AccountConfigs h5AccountConfigs = new H5AccountConfigs();
    private static boolean isEU;
    private static boolean enableBindingPhoneAllowAssoc = true;

    public static void init(Context context, AccountInitInfo info) {
        application = (Application) context.getApplicationContext();
        initInfo = info;
        if (TextUtils.isEmpty(gid) && info.getDeviceMessage() != null) {
            gid = info.getDeviceMessage().getGid();
        }
        AccountSdkLog.setDebugLevel(info.isLogEnable() ? AccountSdkLog.DebugLevel.DEBUG : AccountSdkLog.DebugLevel.NONE);
    }

    /** The application, also before init (the library's state lives in its preferences). */
    public static Application getApplication() {
        return application != null ? application : BaseApplication.getApplication();
    }

    /** The device id sent to the server; may be set before init. */
    public static void setGid(String id) {
        gid = id;
    }

    public static String getGid() {
        return gid;
    }

    /** 0 = production, 1 = test. */
    public static void setAPIEnv(int env) {
        apiEnv = env;
    }

    public static int getCurrentApiEnv() {
        return apiEnv;
    }

    public static String getCurrentApiHost() {
        return System.getProperty("renvozo.server", DEFAULT_API_HOST);
    }

    public static String getHostClientId() {
        return HOST_CLIENT_ID;
    }

    public static String getHostClientSecret() {
        return HOST_CLIENT_SECRET;
    }

    public static String getChannelId() {
        return initInfo == null ? null : initInfo.getChannel();
    }

    public static AccountUIClient getAccountUiClient() {
        return initInfo == null ? null : initInfo.getUiClient();
    }

    public static AccountInitInfo getInitInfo() {
        return initInfo;
    }

    public static void setOnWebAccountListener(OnWebAccountListener listener) {
        webAccountListener = listener;
    }

    public static OnWebAccountListener getOnWebAccountListener() {
        return webAccountListener;
    }

    public static void setOnPlatformLoginListener(OnPlatformLoginListener listener) {
        platformLoginListener = listener;
    }

    public static OnPlatformLoginListener getOnPlatformLoginListener() {
        return platformLoginListener;
    }

    public static void setPlatformDisable(AccountSdkPlatform... platforms) {
        disabledPlatforms.clear();
        for (AccountSdkPlatform p : platforms) {
            disabledPlatforms.add(p);
        }
    }

    public static boolean isPlatformDisabled(AccountSdkPlatform platform) {
        return disabledPlatforms.contains(platform);
    }

    public static H5AccountConfigs getH5AccountConfigs() {
        return h5AccountConfigs;
    }

    public static void setIsEU(boolean eu) {
        isEU = eu;
    }

    public static boolean isEU() {
        return isEU;
    }

    public static void setEnableBindingPhoneAllowAssoc(boolean enable) {
        enableBindingPhoneAllowAssoc = enable;
    }

    public static boolean getEnableBindingPhoneAllowAssoc() {
        return enableBindingPhoneAllowAssoc;
    }

    /**
     * Opens the login: the "welcome back" page when a history user is stored, else the phone page.
     */
    public static void login(Context context) {
        if (AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform() != null) {
            AccountSdkLoginHistoryActivity.start(context, null);
        } else {
            AccountSdkLoginPhoneActivity.start(context, null);
        }
    }

    /** Ends the current login (the history user stays for the next login). */
    public static void logout() {
        if (isLogin()) {
            AccountSdkPlatformLoginUtil.requestLogout(getAccessToken());
        }
        AccountSdkPersistentDataUtils.clearCurrentLogin();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** The current access token, or "" when not logged in (or the login has expired). */
    public static String getAccessToken() {
        AccountSdkLoginSuccessBean login = AccountSdkPersistentDataUtils.readCurrentLogin();
        if (login == null || TextUtils.isEmpty(login.getAccess_token())) {
            return "";
        }
        if (login.getExpires_at() > 0 && login.getExpires_at() * 1000 < System.currentTimeMillis()) {
            return "";
        }
        return login.getAccess_token();
    }

    /** The account and security page (user, logout). */
    public static void startAccountAndSecurityActivity(Context context) {
        AccountSdkAccountSecurityActivity.start(context);
    }

    /** Opens a route of the account H5 site. */
    public static void jump(Context context, String route) {
        AccountSdkWebViewActivity.startAccountFunction(context, getHostClientId(), "/index.html" + route, "");
    }

    /** A third-party token the host obtained for a native login page: logs in with it. */
    public static void platformLogin(FragmentActivity activity, PlatformToken token, AccountSdkPlatform platform) {
        AccountSdkPlatformLoginUtil.login(activity, token, platform);
    }

    /** A third-party token for an account H5 page: handed to that page's script. */
    public static void onPlatformAuthorise(Activity activity, CommonWebView webView, PlatformToken token, AccountSdkPlatform platform, int accountAction) {
        AccountSdkPlatformLoginUtil.authorise(activity, webView, token, platform, accountAction);
    }
}
