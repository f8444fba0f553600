/*
 * Keeps one process-wide JSON object of app and device facts that events copy into their
 * device_info. registerTeemoConfig fills the fixed keys from the config's context and from Build.
 * addDeviceGlobalParam adds or overwrites any key, and getCopyJSONObject hands each caller its own
 * snapshot. All three lock the same shared object, so a write and a copy do not interleave.
 */
package com.renvozo.library.analytics.base.db;

import android.content.Context;
import android.os.Build;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Device parameters written into each event's device_info. */
public final class EventDeviceInfoHelper {
    /**
     * Shared by every caller in the process and used as its own lock.
     */
    private static final JSONObject deviceParams = new JSONObject();

    private EventDeviceInfoHelper() {
    }

    /** Records the app and device facts of the started analytics context. */
    public static void registerTeemoConfig(TeemoConfig config) {
        Context context = config.getContext();
        addDeviceGlobalParam("app_key", config.getAppKey());
        addDeviceGlobalParam("app_version", AppUtil.getVersionName(context));
        addDeviceGlobalParam("package_name", context.getPackageName());
        addDeviceGlobalParam("os_type", "android");
        addDeviceGlobalParam("os_version", Build.VERSION.RELEASE);
        addDeviceGlobalParam("device_model", Build.MODEL);
        addDeviceGlobalParam("device_brand", Build.BRAND);
    }

    public static void addDeviceGlobalParam(String key, String value) {
        synchronized (deviceParams) {
            try {
                // A second put with the same key overwrites the first; a null value removes the
                // key, and a JSONException leaves the object as it was.
                deviceParams.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    public static JSONObject getCopyJSONObject() {
        synchronized (deviceParams) {
            try {
                // Serialising and reparsing gives a separate object, so the caller may change it
                // without touching the shared one.
                return new JSONObject(deviceParams.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }
}
