/*
 * Signs a user in with a third-party platform token, hands such a token to an H5 account page, and
 * tells the server about a logout. login sends the platform token to the access-token endpoint. A
 * response with meta code 0 goes to AccountSdkLoginSuccessUtil.loginSuccessAction. Any other
 * outcome goes to fail, which posts an AccountSdkLoginFailEvent and shows a toast on the UI
 * thread. authorise builds a JSON payload and posts it into the page's script bridge on the UI
 * thread. requestLogout fires a request and only logs the outcome.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Third-party logins: exchanges a platform token for an account login, hands a token to an H5
 * page, and tells the server about a logout.
 */
public class AccountSdkPlatformLoginUtil {

    /**
     * Runs asynchronously and returns at once; the outcome arrives only through the callback
     * below, either as a success action or as a fail event plus toast.
     */
    public static void login(final Activity activity, PlatformToken token, final AccountSdkPlatform platform) {
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", MTAccount.getHostClientSecret());
        params.put("grant_type", "platform_token");
        params.put("platform", platform.getValue());
        params.put("external_token", token.getAccessToken());
        // The refresh token and expiry are sent only when non-empty, so the server sees them as
        // absent rather than as empty strings.
        if (!TextUtils.isEmpty(token.getRefreshToken())) {
            params.put("refresh_token", token.getRefreshToken());
        }
        if (!TextUtils.isEmpty(token.getExpiresIn())) {
            params.put("expires_in", token.getExpiresIn());
        }
        // An empty string is passed where requestLogout passes the access token, because no
        // account token exists yet during login.
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String body) {
                String msg = null;
                try {
                    // Only an HTTP 200 body is parsed; any other status leaves bean null. For
                    // example, a 500 reaches fail with a null message, and the generic error toast
                    // is shown.
                    AccountSdkLoginResponseBean bean = code == HttpURLConnection.HTTP_OK ? AccountSdkJsonUtil.fromJson(body, AccountSdkLoginResponseBean.class) : null;
                    // Success requires a parsed bean, a meta block and meta code 0; the return
                    // skips fail, so exactly one of success or failure is reported.
                    if (bean != null && bean.getMeta() != null && bean.getMeta().getCode() == 0) {
                        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, platform.getValue(),
                                AccountSdkJsonUtil.toJson(bean.getResponse()), false);
                        return;
                    }
                    // For a server refusal, such as meta code 20001 with a message, that message
                    // becomes the toast text; with no meta the message stays null.
                    msg = bean != null && bean.getMeta() != null ? bean.getMeta().getMsg() : null;
                } catch (RuntimeException e) {
                    AccountSdkLog.w("platform login: " + e);
                }
                fail(activity, msg);
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                fail(activity, null);
            }
        });
    }

    /**
     * Posts the fail event on the calling thread but shows the toast through runOnUiThread, so
     * fail works from whatever thread the HTTP callback uses. A null or empty msg is replaced by
     * accountsdk_login_request_error.
     */
    private static void fail(final Activity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.accountsdk_login_request_error) : msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Gives an H5 account page the platform token it asked for (through its script bridge). */
    public static void authorise(Activity activity, final CommonWebView webView, PlatformToken token, AccountSdkPlatform platform, int accountAction) {
        // For org.json, putting a null value removes the key. A token without a refresh token or
        // expiry therefore produces a payload without those keys.
        final JSONObject data = new JSONObject();
        try {
            data.put("platform", platform.getValue());
            data.put("access_token", token.getAccessToken());
            data.put("refresh_token", token.getRefreshToken());
            data.put("expires_in", token.getExpiresIn());
            data.put("account_action", accountAction);
        } catch (JSONException e) {
            // The keys are fixed literals, so put is not expected to fail; the checked exception
            // is rethrown unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
        // WebView calls must run on the UI thread, so the load is posted there; the activity
        // serves only for this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSONObject's toString is a valid JavaScript object literal, so it is spliced
                // straight into the script as the data field of the bridge message.
                webView.loadUrl("javascript:WebviewJsBridge.postMessage({handler:'platformAuthorise',data:" + data + "});");
            }
        });
    }

    /** Tells the server the token is no longer used (the answer is not needed). */
    public static void requestLogout(String accessToken) {
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_LOGOUT);
        // Unlike login, the access token being dropped is handed to the common-params step, with
        // the last flag set to true.
        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, AccountSdkHttpUtils.getCommonHttpParams(), true);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String body) {
                AccountSdkLog.d("logout: " + code);
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.d("logout: " + e);
            }
        });
    }
}
