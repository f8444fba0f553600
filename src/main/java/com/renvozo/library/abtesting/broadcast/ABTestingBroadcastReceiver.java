/*
 * Answers two kinds of incoming AB testing broadcasts. One kind replies by broadcasting the
 * current AB codes through ABTestingBroadcastSender. The other asks ABTestingManager to fetch AB
 * codes, forced or not depending on a boolean extra. Any other action is ignored.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

public class ABTestingBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ABTestingBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a context, an intent or an action are dropped here, so the switch below
        // never receives a null string, which would throw a NullPointerException.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        switch (action) {
            case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
                // 获取 AB 码
                TeemoLog.d(TAG, "onReceive: ACTION_GET_ABTESTING_CODE");
                // The reply goes out as a local broadcast, so only receivers registered in the
                // same process get it.
                ABTestingBroadcastSender.sendABTestingCode(context);
                break;
            case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
                // 请求 AB 码
                TeemoLog.d(TAG, "onReceive: ACTION_REQUEST_ABTESTING_CODE");
                // A missing extra counts as false, so a plain request intent takes the non-forced
                // path.
                boolean isForce = intent.getBooleanExtra("REQUEST_PARAM_FORCE", false);
                if (isForce) {
                    ABTestingManager.requestABTestingCodeByForce(context);
                } else {
                    ABTestingManager.requestABTestingCode(context, false);
                }
                break;
            default:
                break;
        }
    }
}
