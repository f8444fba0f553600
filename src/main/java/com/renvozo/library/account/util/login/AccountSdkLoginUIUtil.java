package com.renvozo.library.account.util.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.library.account.R;

/**
 * Checks of what the user typed on the login pages.
 */
public class AccountSdkLoginUIUtil {
    /**
     * A mainland number (+86) is 11 digits starting with 1; other regions take 4 to 20 digits.
     * An illegal number is said in a toast.
     */
    public static boolean isPhoneNumLegal(Context context, String areaCode, String phone) {
        boolean legal = !TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)
                && ("86".equals(areaCode.replace("+", "")) ? phone.length() == 11 && phone.charAt(0) == '1'
                : phone.length() >= 4 && phone.length() <= 20);
        if (!legal && context != null) {
            Toast.makeText(context, R.string.accountsdk_login_phone_error, Toast.LENGTH_SHORT).show();
        }
        return legal;
    }
}
