package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** App-wide key/value params attached to every event's device info. */
final class AppGlobalParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** @return the number of keys stored */
    synchronized int put(ContentValues values) {
        if (values == null) {
            return 0;
        }
        for (String key : values.keySet()) {
            params.put(key, values.getAsString(key));
        }
        return values.size();
    }

    /** @return the number of keys removed */
    synchronized int remove(String[] keys) {
        if (keys == null) {
            return 0;
        }
        int count = 0;
        for (String key : keys) {
            if (params.containsKey(key)) {
                params.remove(key);
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized String toString() {
        return new JSONObject(params).toString();
    }
}
