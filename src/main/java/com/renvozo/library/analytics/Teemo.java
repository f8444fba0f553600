/*
 * Public entry point of an analytics layer that writes events and sessions through the app's
 * EventContentProvider. setup(...).start() builds the TeemoContext under the Teemo.class lock,
 * posts a session insert to the JobEngine thread, and starts the extension receivers and the
 * on-demand AB SDK. trackEvent and its shorthands look up TeemoContext.instance(); they drop the
 * event when that is null or the id is empty. Otherwise they build the ContentValues on the
 * caller's thread and insert them on the job thread. getGid lazily creates a stored id under the
 * same lock.
 */
package com.renvozo.library.analytics;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.extend.TeemoExtend;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The analytics facade. Events are stored on the device through EventContentProvider; nothing is
 * sent to a server. Events tracked before start() (the app starts analytics only after the user
 * has accepted the privacy policy) are dropped.
 */
public final class Teemo {
    private static final String TAG = "Teemo";
    /** Event type of the app's own actions, page starts. */
    static final int EVENT_TYPE_ACTION = 1;
    static final int EVENT_TYPE_PAGE_START = 2;
    /** Flag bit of trackEvent: keep the event when the store is trimmed. */
    public static final int FLAG_PERSISTENT = 1;

    /**
     * The holder passed to TeemoContext.Builder; start reads its context to detect a repeated
     * start.
     */
    private static final Holder holder = new Holder();

    private Teemo() {
    }

    public static Setup setup(Application application) {
        return new Setup(application);
    }

    /** Starts analytics for an application. */
    public static final class Setup {
        private final Application application;

        Setup(Application application) {
            this.application = application;
        }

        /** Builds the context (keys and versions come from resources), opens a session, starts the receivers. */
        public TeemoContext start() {
            // The lock serialises concurrent start calls. A second start for the same application
            // returns the existing context and does not open another session.
            synchronized (Teemo.class) {
                TeemoContext started = holder.teemoContext;
                if (started != null && started.getContext() == application) {
                    return started;
                }
                TeemoContext context = new TeemoContext.Builder(application, holder)
                        .setInMainProcess(isMainProcess(application))
                        .setup();
                // The session insert runs on the job thread, so start does not wait on the
                // provider.
                JobEngine.scheduler().post(() -> openSession(context.getContext()));
                TeemoExtend.startReceiverBroadcast();
                TeemoExtend.startABSDK(ABTestingManager.INIT_MODES.ON_DEMAND, true, null);
                return context;
            }
        }
    }

    /** The device's gid, created on first use; null before start. */
    public static String getGid() {
        TeemoContext context = TeemoContext.instance();
        if (context == null) {
            return null;
        }
        StorageManager storage = context.getStorageManager();
        synchronized (Teemo.class) {
            // Read and write happen under the class lock, so two threads racing on first use
            // cannot store two different gids. A UUID string is 36 characters with 4 dashes, so
            // the stored gid is 32 hex characters.
            String gid = storage.get(Persistence.GID);
            if (TextUtils.isEmpty(gid)) {
                gid = UUID.randomUUID().toString().replace("-", "");
                storage.put(Persistence.GID, gid);
            }
            return gid;
        }
    }

    public static void trackEvent(String eventId, EventParam.Param... params) {
        trackEvent(EVENT_TYPE_ACTION, 0, eventId, 0, 0, params);
    }

    public static void trackEvent(int eventType, int eventSource, String eventId, EventParam.Param... params) {
        trackEvent(eventType, eventSource, eventId, 0, 0, params);
    }

    /** Stores the event on the analytics job thread; null params are skipped. */
    public static void trackEvent(int eventType, int eventSource, String eventId, long duration, int flags,
                                  EventParam.Param... params) {
        TeemoContext context = TeemoContext.instance();
        // An empty event id is dropped here as well, under the same log line.
        if (context == null || TextUtils.isEmpty(eventId)) {
            TeemoLog.w(TAG, "event %s dropped: analytics not started", eventId);
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("event_type", eventType);
        values.put("event_source", eventSource);
        // The timestamp and other values are captured at call time on the caller's thread, not
        // when the job thread inserts them.
        values.put("time", System.currentTimeMillis());
        values.put("duration", duration);
        values.put("params", toJson(params));
        // Only bit 1 of flags is read. For example, flags 3 stores event_persistent 1, and flags 2
        // stores 0.
        values.put("event_persistent", (flags & FLAG_PERSISTENT) != 0 ? 1 : 0);
        final Context appContext = context.getContext();
        JobEngine.scheduler().post(() -> {
            try {
                appContext.getContentResolver().insert(uri(appContext, EventContentProvider.PATH_EVENTS), values);
            } catch (RuntimeException e) {
                TeemoLog.e(TAG, "event %s not stored: %s", values.getAsString("event_id"), e);
            }
        });
    }

    /** Records that a page was shown. */
    public static void trackPageStart(String pageId, EventParam.Param... params) {
        trackEvent(EVENT_TYPE_PAGE_START, 0, pageId, 0, 0, params);
    }

    /**
     * Each non-null param with a key becomes one JSON field: an array when values is set,
     * otherwise the single value. For example, key "tab" with value "home" gives {"tab":"home"}. A
     * null value removes the key; a repeated key keeps the last one; a param whose put throws is
     * skipped.
     */
    private static String toJson(EventParam.Param[] params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (EventParam.Param param : params) {
                if (param == null || param.key == null) {
                    continue;
                }
                try {
                    json.put(param.key, param.values != null ? new JSONArray(Arrays.asList(param.values)) : param.value);
                } catch (JSONException ignored) {
                }
            }
        }
        return json.toString();
    }

    private static void openSession(Context context) {
        ContentValues values = new ContentValues();
        values.put("session_value", UUID.randomUUID().toString());
        try {
            context.getContentResolver().insert(uri(context, EventContentProvider.PATH_SESSIONS), values);
        } catch (RuntimeException e) {
            TeemoLog.e(TAG, "session not opened: %s", e);
        }
    }

    private static Uri uri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + EventContentProvider.AUTHORITY_SUFFIX + "/" + path);
    }

    /**
     * The current process counts as the main one when its name equals the package name; a process
     * named like "<package>:push" gives false. When the process list is unavailable or the pid is
     * not found, it defaults to true.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    private static final class Holder implements ITeemoContextHolder {
        /**
         * Volatile, so a context written by one thread is seen by later readers without the class
         * lock.
         */
        private volatile TeemoContext teemoContext;

        @Override
        public TeemoContext getTeemoContext() {
            return teemoContext;
        }

        @Override
        public void setTeemoContext(TeemoContext teemoContext) {
            this.teemoContext = teemoContext;
        }
    }
}
