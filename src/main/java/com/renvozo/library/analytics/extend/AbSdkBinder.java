package com.renvozo.library.analytics.extend;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastReceiver;
import com.renvozo.library.abtesting.broadcast.ABTestingNetworkBroadcastReceiver;

/**
 * Binds the A/B side to the app: registers the A/B receivers at run time (the code requests as
 * local broadcasts, the connectivity change, which a manifest entry no longer receives since API 24)
 * and keeps whether codes are re-requested on return to the foreground.
 */
public final class AbSdkBinder {
    private static volatile boolean refreshOnForeground;
    private static boolean registered;

    private AbSdkBinder() {
    }

    public static synchronized void setup(Context context, boolean refreshActiveInternal) {
        refreshOnForeground = refreshActiveInternal;
        if (registered) {
            return;
        }
        registered = true;
        Context appContext = context.getApplicationContext();
        IntentFilter codeFilter = new IntentFilter();
        codeFilter.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        codeFilter.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new ABTestingBroadcastReceiver(), codeFilter);
        appContext.registerReceiver(new ABTestingNetworkBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isRefreshOnForeground() {
        return refreshOnForeground;
    }
}
