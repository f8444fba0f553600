/*
 * Requests AB codes when connectivity changes bring the device online. A static flag remembers the
 * last known state, so a request is made only on the first connected event or on a change from
 * disconnected to connected.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.util.NetworkUtil;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

public class ABTestingNetworkBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ABTestingBroadcast";
    /**
     * Null means no connectivity event has been seen yet in this process. Because the field is
     * static, it is shared by every receiver instance and lasts as long as the process.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:

                boolean connection = NetworkUtil.checkNetConnection(context);
                TeemoLog.d(TAG, "onReceive: CONNECTIVITY_ACTION connection:" + connection);
                // Worked sequence: connected, connected, disconnected, connected. Requests happen
                // on the first event (the flag was null) and on the fourth (false to true), not on
                // the second or third.
                if (lastConnected == null) {
                    lastConnected = connection;
                    if (connection) {
                        TeemoLog.d(TAG, "requestABTestingCode on network available");
                        ABTestingManager.requestABTestingCode(context);
                    }
                } else if (connection && !lastConnected) {
                    TeemoLog.d(TAG, "requestABTestingCode on network available");
                    ABTestingManager.requestABTestingCode(context);
                }
                // This update must come after the comparison, or every event would compare the
                // state with itself and the transition would never be detected.
                lastConnected = connection;

                break;
            default:
                break;
        }

    }
}
