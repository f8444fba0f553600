/*
 * Forwards an analytics event described by a flat JSON string to Teemo.trackEvent, turning up to
 * six of its fields into key/value parameters and choosing the trackEvent call by how many fields
 * there are.
 */
package com.renvozo.skin.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.Map;

public class H5StatisticsPointsUtil {
    /**
     * Sends an analytics event built from a flat JSON object. Gson keeps key order, so the first
     * key becomes param1. Values pass through toString, so a JSON number 3 arrives as "3.0"; a null
     * arrives as "". Only the first six fields are tracked.
     */
    public static void mtAnalysis(String eventName, int eventId, String dataJson) {
        // Null or empty JSON leaves data null and paramCount 0; JSON that is not an object makes
        // Gson throw.
        Map<String, Object> data = null;
        if (!TextUtils.isEmpty(dataJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(dataJson, Map.class);
        }
        EventParam.Param param1 = null;
        EventParam.Param param2 = null;
        EventParam.Param param3 = null;
        EventParam.Param param4 = null;
        EventParam.Param param5 = null;
        EventParam.Param param6 = null;
        int paramCount = 0;
        if (data != null && data.size() > 0) {
            // paramCount is the full field count, not capped at six, while the loop below fills at
            // most six slots.
            paramCount = data.size();
            int i = 0;
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                i++;
                String key = entry.getKey().toString();
                // A JSON false becomes "false", and a nested object becomes its Map toString form.
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                // Fields after the sixth match no case and are dropped: for eight fields only the
                // first six are sent.
                switch (i) {
                    case 1:
                        param1 = new EventParam.Param(key, value);
                        break;
                    case 2:
                        param2 = new EventParam.Param(key, value);
                        break;
                    case 3:
                        param3 = new EventParam.Param(key, value);
                        break;
                    case 4:
                        param4 = new EventParam.Param(key, value);
                        break;
                    case 5:
                        param5 = new EventParam.Param(key, value);
                        break;
                    case 6:
                        param6 = new EventParam.Param(key, value);
                        break;
                }
            }

        }


        // Counts of 0 and 1 both use the one-parameter call, and any count from six up uses the
        // six-parameter call, so a seven-field object is sent as six.
        if (paramCount == 0) {
            Teemo.trackEvent(eventId, 0, eventName, param1);
        } else if (paramCount == 1) {
            Teemo.trackEvent(eventId, 0, eventName, param1);
        } else if (paramCount == 2) {
            Teemo.trackEvent(eventId, 0, eventName, param1, param2);
        } else if (paramCount == 3) {
            Teemo.trackEvent(eventId, 0, eventName, param1, param2, param3);
        } else if (paramCount == 4) {
            Teemo.trackEvent(eventId, 0, eventName, param1, param2, param3, param4);
        } else if (paramCount == 5) {
            Teemo.trackEvent(eventId, 0, eventName, param1, param2, param3, param4, param5);
        } else {
            Teemo.trackEvent(eventId, 0, eventName, param1, param2, param3, param4, param5, param6);
        }

    }
}
