/*
 * Reports whether the active network exists and is connected.
 */
package com.renvozo.library.abtesting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
    * 检测当前网络是否可用
    */
    public static boolean checkNetConnection(Context context) {
        // A null context, a missing service or a failed lookup all give false.
        if (context == null) return false;
        ConnectivityManager connectivity =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = null;
            try {
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info != null && info.isConnected();
        }
        return false;
    }
}
