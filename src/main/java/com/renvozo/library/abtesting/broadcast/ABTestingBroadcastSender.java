/*
 * Builds intents and publishes them with LocalBroadcastManager, so only receivers registered in
 * this app's process see them. Three messages go out: an info broadcast carrying the AB code data
 * string, a new-joining broadcast carrying the data and the new code, and an analytics event post
 * whose extras are packed in a Bundle. sendNewJoiningABTesting always posts the analytics event,
 * even when it skips its own broadcast.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ABTestingBroadcastSender {
    private static final String TAG = "ABTestingBroadcast";

    /**
     * Reads the codes from ABTestingManager, then delegates to the overload below, which sends
     * whatever string it gets, null included.
     */
    public static void sendABTestingCode(Context context) {
        String data = ABTestingManager.getABTestingCodes(context, false);
        sendABTestingCode(context, data);
    }

    public static void sendABTestingCode(Context context, String data) {
        TeemoLog.d(TAG, "sendABTestingCode: " + data);
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.putExtra(INTENT_DATA, data);
        sendBroadcast(context, intent);
    }

    /**
     * Holds the same string as PARAM_CURRENT_ABCODE. This one names the int extra of the
     * new-joining intent; the other names the string entry in the analytics parameter map.
     */
    public static final String INTENT_CURRENT_ABCODE = "current_abcode";

    public static void sendNewJoiningABTesting(Context context, String data, int newCode, boolean isFirstEnterTest,
        boolean isBroadcast) {
        // isBroadcast gates only the new-joining broadcast. The analytics call after this block
        // runs in every case.
        if (isBroadcast) {
            TeemoLog.d(TAG, "sendNewJoiningABTesting: " + newCode);
            // send intent
            Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING");
            intent.putExtra(INTENT_DATA, data);
            intent.putExtra(INTENT_CURRENT_ABCODE, newCode);
            sendBroadcast(context, intent);
        }

        // analytics
        sendABTestingNewEnterStatistics(context, newCode, isFirstEnterTest);
    }

    // analytics 独有的参数:
    private static final String ACTION_STATISTICS_ACTION_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    private static final int EVENT_TYPE = 3;
    private static final int EVENT_SOURCE = 3;
    private static final String EVENT_ID_ENTER_TEST = "abcode_enter_test";
    private static final String KEY_STATISTICS_EVENT_ID = "KEY_LOG_EVENT_ID";
    private static final String KEY_STATISTICS_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    private static final String KEY_STATISTICS_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    private static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    private static final String PARAM_VERSION = "version";
    private static final String EVENT_ID_ENTER_TEST_2 = "abcode_enter_test_2";
    // public-----------------------------------------------------------------------------
    public static final String INTENT_DATA = "data";
    public static final String PARAM_CURRENT_ABCODE = "current_abcode";
    public static final String PARAM_FIRST_ENTER = "first_enter";

    private static void sendABTestingNewEnterStatistics(Context context, int newCode, boolean isFirstEnterTest) {
        TeemoLog.d(TAG, "sendABTestingNewEnterStatistics: " + newCode);
        Intent intent = new Intent(ACTION_STATISTICS_ACTION_EVENT_POST);

        // Every value in the map is a string, so a newCode of 1024 is stored as "1024", not as an
        // int.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(PARAM_CURRENT_ABCODE, String.valueOf(newCode));
        paramsMap.put(PARAM_VERSION, "4.9.4");
        Bundle bundle = new Bundle();
        // The flag picks the event id: true gives "abcode_enter_test" and false gives
        // "abcode_enter_test_2". Type and source are the same for both.
        bundle.putString(KEY_STATISTICS_EVENT_ID, isFirstEnterTest ? EVENT_ID_ENTER_TEST : EVENT_ID_ENTER_TEST_2);
        bundle.putInt(KEY_STATISTICS_EVENT_TYPE, EVENT_TYPE);
        bundle.putInt(KEY_STATISTICS_EVENT_SOURCE, EVENT_SOURCE);
        // The cast succeeds because HashMap implements Serializable. Keep a serializable map type
        // here if this is changed.
        bundle.putSerializable(KEY_EVENT_PARAMS, (Serializable)paramsMap);
        intent.putExtras(bundle);
        sendBroadcast(context, intent);
    }

    // ----------------------------------------------------------------------------------

    private static void sendBroadcast(Context context, Intent intent) {
        // Delivery stays inside the process. Receivers registered only with
        // Context.registerReceiver or in the manifest do not get these intents.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
