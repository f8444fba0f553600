/*
 * Reports whether the active network is connected, using ConnectivityManager.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a usable network.
 */
public class AccountSdkNetUtils {
    public static boolean canNetworking(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires connected, not merely connecting. A null context, a missing service or no
        // active network all give false.
        return info != null && info.isConnected();
    }
}
