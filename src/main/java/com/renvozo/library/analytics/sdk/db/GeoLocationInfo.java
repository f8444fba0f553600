package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The latest location the app reported; written into each new event. */
final class GeoLocationInfo {
    private volatile String info;

    /** @return JSON of the reported values, or null before any report */
    String getInfo() {
        return info;
    }

    void update(ContentValues values) {
        if (values == null || values.size() == 0) {
            info = null;
            return;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : values.keySet()) {
            map.put(key, values.get(key));
        }
        info = new JSONObject(map).toString();
    }
}
