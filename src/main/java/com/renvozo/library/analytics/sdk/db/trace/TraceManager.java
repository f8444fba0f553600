/*
 * Keeps a process-wide JSON map from model id to an object holding from, info and type. Every
 * method locks the class. updateTraceInfo adds or replaces entries, remove and clearAll delete
 * entries and count how many went, onDeviceShortRefresh drops the short-lived ones, and
 * getTraceInfo returns a detached copy for attaching to events.
 */
package com.renvozo.library.analytics.sdk.db.trace;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Trace info per model id ({"from":..,"info":..}), attached to each event's device info. Entries
 * of update type 1 last until the next short device-info refresh.
 */
public final class TraceManager {
    public static final int INFO_UPDATE_TYPE_SHORT = 1;
    /**
     * Read or changed only inside the synchronized static methods, which lock on the class.
     */
    private static final JSONObject traces = new JSONObject();

    private TraceManager() {
    }

    /** isUpdate false keeps an existing entry for the model id; true replaces it. */
    public static synchronized void updateTraceInfo(String modelId, String from, String info, boolean isUpdate,
                                                    int infoUpdateType) {
        // A null id is ignored. Example: with an entry for "m", a call for "m" with isUpdate false
        // leaves it as it is, while isUpdate true overwrites it.
        if (modelId == null || (!isUpdate && traces.has(modelId))) {
            return;
        }
        try {
            traces.put(modelId, new JSONObject().put("from", from).put("info", info).put("type", infoUpdateType));
        } catch (JSONException ignored) {
        }
    }

    public static synchronized int remove(String[] modelIds) {
        int count = 0;
        for (String modelId : modelIds) {
            // JSONObject.remove returns the old value, or null when the id is absent, so only ids
            // that were present are counted; a null array throws before any removal.
            if (traces.remove(modelId) != null) {
                count++;
            }
        }
        return count;
    }

    public static synchronized int clearAll() {
        List<String> modelIds = new ArrayList<>();
        // The keys are collected first because removing entries while walking the key iterator
        // would change the map under it.
        for (Iterator<String> keys = traces.keys(); keys.hasNext(); ) {
            modelIds.add(keys.next());
        }
        return remove(modelIds.toArray(new String[0]));
    }

    public static synchronized void onDeviceShortRefresh() {
        List<String> shortLived = new ArrayList<>();
        for (Iterator<String> keys = traces.keys(); keys.hasNext(); ) {
            String modelId = keys.next();
            JSONObject trace = traces.optJSONObject(modelId);
            // optInt gives 0 when type is missing, so only entries stored with type 1 are removed.
            if (trace != null && trace.optInt("type") == INFO_UPDATE_TYPE_SHORT) {
                shortLived.add(modelId);
            }
        }
        remove(shortLived.toArray(new String[0]));
    }

    /** A copy of the current trace info. */
    public static synchronized JSONObject getTraceInfo() {
        try {
            // Reparsing the serialised text gives a copy the caller may change freely.
            return new JSONObject(traces.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
