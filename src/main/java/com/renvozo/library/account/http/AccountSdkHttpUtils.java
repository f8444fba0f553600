/*
 * Gathers the account server's endpoint paths and builds requests for them. getCommonHttpParams
 * produces the client id, gid, channel and OS fields, and addCommonParams2Request copies a
 * parameter map into a request's form fields and may add the Access-Token header. The paths are
 * relative and are joined to the host that MTAccount.getCurrentApiHost returns. getAccessToken
 * turns a null token into "" before it is passed on.
 */
package com.renvozo.library.account.http;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.open.MTAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's calls (paths below MTAccount.getCurrentApiHost()) and the parameters every
 * call carries.
 */
public class AccountSdkHttpUtils {
    /**
     * Each path has no leading slash, so it is appended directly to a host that ends in "/", as
     * the default host does.
     */
    public static final String URL_ACCESS_TOKEN = "account/oauth/access_token.json";
    public static final String URL_LOGIN_VERIFY = "account/verify_code/login.json";
    public static final String URL_TEXT_VERIFY_CODE = "account/verify_code/text.json";
    public static final String URL_VOICE_VERIFY = "account/verify_code/voice.json";
    public static final String URL_IS_PHONE_REGISTERED = "account/phone/is_registered.json";
    public static final String URL_BIND_PHONE = "account/phone/bind.json";
    public static final String URL_ASSOC_PHONE = "account/phone/assoc.json";
    public static final String URL_ACCOUNT_CREATE = "account/account/create.json";
    public static final String URL_CREATE_AND_ASSOC_PHONE = "account/account/create_and_assoc_phone.json";
    public static final String URL_USER_SHOW = "account/users/show_current.json";
    public static final String URL_LOGOUT = "account/oauth/logout.json";

    /**
     * Hands out the shared client of the grace HTTP library instead of creating a new one.
     */
    public static HttpClient getInstance() {
        return HttpClient.getInstance();
    }

    /** client id, device gid, channel and OS, sent with every call. */
    public static HashMap<String, String> getCommonHttpParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", MTAccount.getHostClientId());
        // A null gid or channel becomes "", so every call carries both fields. The gid is null
        // until setGid or init supplies one, and the channel is null before init.
        params.put("gid", MTAccount.getGid() == null ? "" : MTAccount.getGid());
        params.put("client_channel_id", MTAccount.getChannelId() == null ? "" : MTAccount.getChannelId());
        params.put("client_os", "android");
        return params;
    }

    /**
     * Writes the parameters as form fields. With withToken, a non-empty access token is sent as the
     * Access-Token header as well.
     */
    public static void addCommonParams2Request(HttpRequest request, boolean signed, String accessToken,
                                               HashMap<String, String> params, boolean withToken) {
        // A null map adds no form fields, but the header step below still runs.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                request.addForm(e.getKey(), e.getValue());
            }
        }
        // An empty token, such as the result of getAccessToken(null), sends no header even when
        // withToken is true.
        if (withToken && !TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
    }

    /** The token to send ("" for none). */
    public static String getAccessToken(String token) {
        return token == null ? "" : token;
    }
}
