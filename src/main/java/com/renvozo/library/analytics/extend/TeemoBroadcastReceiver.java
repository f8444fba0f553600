/*
 * Receives analytics events that other components post as local broadcasts and forwards them to
 * Teemo.trackEvent. setup() posts the creation of one receiver onto the JobEngine scheduler. The
 * constructor registers that receiver with LocalBroadcastManager for ACTION_ANALYTICS_EVENT_POST,
 * so only in-process local broadcasts reach it. onReceive reads the name, type, source, duration,
 * flags and an optional parameter map from the intent extras, drops the event on any invalid
 * field, turns the map into EventParam.Param entries and tracks the event. The static INSTANCE is
 * the shared state that limits registration to one receiver.
 */
package com.renvozo.library.analytics.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.io.Serializable;
import java.util.Map;

/**
 * 接收来自其它组件发布的事件
 */
final class TeemoBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "TeemoBroadcastReceiver";

    /**
     * 事件发布广播
     */
    static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";

    static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID"; // 事件名称，必填，不能为空，字符串

    static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE"; // 事件类型，如果没有，默认会认为是 1，整型

    static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE"; // 事件来源，如果没有，默认为 3，整型

    static final String KEY_EVENT_DURATION = "KEY_LOG_EVENT_DURATION"; // 事件时长，长整型

    static final String KEY_EVENT_FLAGS = "KEY_EVENT_FLAGS"; // 整型事件标志

    static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS"; // Map<String,String 或 String[]> 包裹事件属性参数

    /**
     * Set only inside the scheduled job. A second setup() call made before that job runs still
     * posts a job, and the inner null check in run() keeps it from registering a second receiver.
     */
    private static TeemoBroadcastReceiver INSTANCE = null;

    /**
     * 由 Teemo 主动启动订阅 {@link #ACTION_ANALYTICS_EVENT_POST} 事件
     */
    public static void setup(Context ctx) {
        if (INSTANCE != null) {
            return;
        }

        // Only the application context is captured, because the receiver is kept in a static field
        // and must not hold on to an activity.
        final Context appCtx = ctx.getApplicationContext();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                if (INSTANCE == null) {
                    INSTANCE = new TeemoBroadcastReceiver(appCtx);
                }
            }
        });
    }

    /**
     * Creating the instance is what subscribes it, so each construction adds one more
     * registration; setup() guards against that.
     */
    private TeemoBroadcastReceiver(Context ctx) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ANALYTICS_EVENT_POST);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ctx);
        lbm.registerReceiver(this, intentFilter);

        TeemoLog.d(TAG, "Initialization completed!");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_ANALYTICS_EVENT_POST.equals(intent.getAction())) {
            return;
        }

        Bundle dataSet = intent.getExtras();
        if (dataSet == null) {
            return;
        }

        // The whole event is dropped silently if the name is missing or empty, type is 0 or less,
        // source is negative or duration is negative. When absent, type defaults to 1, source to
        // 3, and duration and flags to 0.
        String name = dataSet.getString(KEY_EVENT_NAME, null);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int event_type = dataSet.getInt(KEY_EVENT_TYPE, 1);
        if (event_type <= 0) {
            return;
        }

        int event_source = dataSet.getInt(KEY_EVENT_SOURCE, 3);
        if (event_source < 0) {
            return;
        }

        long event_duration = dataSet.getLong(KEY_EVENT_DURATION, 0);
        if (event_duration < 0) {
            return;
        }

        int event_flags = dataSet.getInt(KEY_EVENT_FLAGS, 0);

        Map<String, Object> pairs = null;

        // The parameter map is accepted all or nothing. If any key is not a String, or any value
        // is neither a String nor a String[], pairs is reset to null and the event is still
        // tracked, only with no params. For example {"a":"x","b":["y","z"]} passes, but one
        // Integer value discards the whole map.
        Serializable serializable = dataSet.getSerializable(KEY_EVENT_PARAMS);
        if (serializable != null && serializable instanceof Map) {
            try {
                pairs = (Map<String, Object>) serializable;

                for (Map.Entry<?, ?> entry : ((Map<?, ?>) serializable).entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    boolean kValid = String.class.isInstance(key);
                    boolean vValid = String.class.isInstance(value) || String[].class.isInstance(value);

                    if (!kValid || !vValid) {
                        pairs = null;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                pairs = null;
            }
        }

        EventParam.Param[] params = null;

        // Every entry passed the check above, so each one matches one of the two branches below
        // and all pairs.size() slots get filled.
        if (pairs != null) {
            params = new EventParam.Param[pairs.size()];

            int i = 0;

            for (Map.Entry<String, Object> entry : pairs.entrySet()) {
                Object value = entry.getValue();

                if (String.class.isInstance(value)) {
                    params[i++] = new EventParam.Param(entry.getKey(), (String) value);
                    continue;
                }

                if (String[].class.isInstance(value)) {
                    params[i++] = new EventParam.Param(entry.getKey(), (String[]) value);
                }
            }
        }

        // params is null when no valid map was sent.
        Teemo.trackEvent(event_type, event_source, name, event_duration, event_flags, params);

        TeemoLog.d(TAG, "Receive event:%s T[%s] S[%s] D[%s] F[%s] P:%s",
            name,
            event_type,
            event_source,
            event_duration,
            event_flags,
            pairs);
    }
}
