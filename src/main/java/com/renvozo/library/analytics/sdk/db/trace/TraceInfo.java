/*
 * Converts ContentValues keyed by the KEY_ constants into a plain TraceInfo whose public fields
 * mirror them. getFromContentValues reads each key with ContentValues type conversion; absent
 * strings stay null, and a missing flag or type falls back to false or 0.
 */
package com.renvozo.library.analytics.sdk.db.trace;

import android.content.ContentValues;

/** One trace entry as passed to the provider's traceinfo URI. */
public class TraceInfo {
    public static final String KEY_MODEL_ID = "model_id";
    public static final String KEY_FROM = "from";
    public static final String KEY_INFO = "info";
    public static final String KEY_IS_UPDATE = "is_update";
    public static final String KEY_INFO_UPDATE_TYPE = "info_update_type";

    public String modelId;
    public String from;
    public String info;
    public boolean isUpdate;
    public int infoUpdateType;

    public static TraceInfo getFromContentValues(ContentValues values) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.modelId = values.getAsString(KEY_MODEL_ID);
        traceInfo.from = values.getAsString(KEY_FROM);
        traceInfo.info = values.getAsString(KEY_INFO);
        Boolean isUpdate = values.getAsBoolean(KEY_IS_UPDATE);
        // A missing or unconvertible value counts as false.
        traceInfo.isUpdate = isUpdate != null && isUpdate;
        Integer type = values.getAsInteger(KEY_INFO_UPDATE_TYPE);
        // Example: with no info_update_type entry the type is 0, which TraceManager keeps past a
        // short refresh, since only 1 is short-lived.
        traceInfo.infoUpdateType = type == null ? 0 : type;
        return traceInfo;
    }
}
