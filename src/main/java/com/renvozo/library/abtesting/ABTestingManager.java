package com.renvozo.library.abtesting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastSender;
import com.renvozo.library.analytics.extend.AbSdkBinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the A/B test codes this device has joined (comma-separated in SharedPreferences). There is
 * no A/B server: where one would be asked, the answer is the codes pre-assigned at init. Newly
 * joined codes are announced through ABTestingBroadcastSender.
 */
public final class ABTestingManager {

    public enum INIT_MODES {
        /** Request codes as soon as the lifecycle is registered. */
        ON_START,
        /** Request codes only on a request broadcast, a network change or a return to foreground. */
        ON_DEMAND
    }

    /** A request that is not forced is skipped while the last answer is younger than this. */
    static final long MIN_REQUEST_INTERVAL_MS = 5 * 60 * 1000L;
    private static final String PREFS = "teemo_abtesting";
    private static final String KEY_CODES = "ab_codes";
    private static final String KEY_REQUEST_TIME = "ab_request_time";

    private static volatile INIT_MODES initMode = INIT_MODES.ON_DEMAND;
    private static volatile PreAssignment[] preAssignments = new PreAssignment[0];
    private static boolean lifecycleRegistered;

    private ABTestingManager() {
    }

    public static void init(INIT_MODES mode, PreAssignment[] assignments) {
        initMode = mode == null ? INIT_MODES.ON_DEMAND : mode;
        preAssignments = assignments == null ? new PreAssignment[0] : assignments.clone();
    }

    /** Re-requests codes when the app returns to the foreground (if the binder asks for it). */
    public static synchronized void registerLifecycle(final Application application) {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0 && AbSdkBinder.isRefreshOnForeground()) {
                    requestABTestingCode(application);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started = Math.max(0, started - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        if (initMode == INIT_MODES.ON_START) {
            requestABTestingCode(application, false);
        }
    }

    /**
     * @param requestFirst request the codes (not forced) before reading them
     * @return the joined codes, comma-separated; empty when none
     */
    public static String getABTestingCodes(Context context, boolean requestFirst) {
        if (requestFirst) {
            requestABTestingCode(context, false);
        }
        return prefs(context).getString(KEY_CODES, "");
    }

    public static void requestABTestingCode(Context context) {
        requestABTestingCode(context, false);
    }

    public static void requestABTestingCodeByForce(Context context) {
        requestABTestingCode(context, true);
    }

    public static synchronized void requestABTestingCode(Context context, boolean force) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        if (!force && now - prefs.getLong(KEY_REQUEST_TIME, 0) < MIN_REQUEST_INTERVAL_MS) {
            return;
        }
        Set<Integer> joined = new LinkedHashSet<>();
        for (String code : TextUtils.split(prefs.getString(KEY_CODES, ""), ",")) {
            joined.add(Integer.valueOf(code));
        }
        boolean firstEnter = joined.isEmpty();
        List<Integer> newCodes = new ArrayList<>();
        for (PreAssignment assignment : preAssignments) {
            if (joined.add(assignment.getCode())) {
                newCodes.add(assignment.getCode());
            }
        }
        String data = TextUtils.join(",", joined);
        prefs.edit().putString(KEY_CODES, data).putLong(KEY_REQUEST_TIME, now).apply();
        for (int code : newCodes) {
            ABTestingBroadcastSender.sendNewJoiningABTesting(context, data, code, firstEnter, true);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
