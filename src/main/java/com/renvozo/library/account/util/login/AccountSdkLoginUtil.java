package com.renvozo.library.account.util.login;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkNetUtils;

import java.nio.charset.Charset;

/**
 * Small login helpers: network check, captcha form, appeal targets.
 */
public class AccountSdkLoginUtil {

    /** Whether the network is up; if not and toast is set, says so. */
    public static boolean canNetWording(Context context, boolean toast) {
        boolean ok = AccountSdkNetUtils.canNetworking(context);
        if (!ok && toast && context != null) {
            Toast.makeText(context, R.string.accountsdk_error_network, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /** The captcha as the server takes it (Base64 of the typed text). */
    public static String getCaptchaSigned(String captcha) {
        return Base64.encodeToString(captcha.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** The appeal page's parameters for a phone account. */
    public static String getLoginPhoneAppeal(String areaCode, String phone) {
        return "&phone=" + Uri.encode(phone) + "&phone_cc=" + Uri.encode(areaCode);
    }

    /** The appeal page's parameters for an email account. */
    public static String getLoginEmailAppeal(String email) {
        return "&email=" + Uri.encode(email);
    }
}
