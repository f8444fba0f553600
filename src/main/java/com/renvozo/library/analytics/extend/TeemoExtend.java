/*
 * Entry points that start optional analytics add-ons once the shared TeemoContext singleton is
 * ready: the local event receiver, the A/B testing SDK, H5 page tracking for web views and the
 * network monitor. The receiver and web-view methods log an error and return when the context is
 * missing. startABSDK instead reschedules itself on the main thread every 50 ms, up to
 * AB_INIT_RETRY_NUM times, until the context, the app key and the AB AES key are all set. The
 * public key constants match the ones the receiver reads, so callers can build matching broadcast
 * intents.
 */
package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.PreAssignment;
import com.renvozo.library.abtesting.util.ThreadUtils;
import com.renvozo.library.analytics.TeemoMonitor;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.webview.core.CommonWebView;

/**
 * 数据采集、数据埋点类
 */

public class TeemoExtend {

    private static final String TAG = "TeemoExtend";

    /**
     * With the 50 ms delay used below, 20 retries wait about one second in total before giving up.
     */
    private static final int AB_INIT_RETRY_NUM = 20;

    public static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";

    //事件ID
    public static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    //事件类型
    public static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    //事件来源
    public static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    //对应事件属性Map
    public static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";


    /**
     * Must run after TeemoContext has a context. Called earlier, it only logs and does nothing,
     * and it does not retry.
     */
    public static void startReceiverBroadcast() {

        TeemoContext instance = TeemoContext.instance();

        if (instance == null || instance.getContext() == null) {
            TeemoLog.e(TAG + "_startReceiverBroadcast", "TeemoContext.instance() == null || instance.getContext() == null");
            return;
        }

        TeemoBroadcastReceiver.setup(TeemoContext.instance().getContext());
    }


    /**
     * 初始化AB
     *
     * @param initMode       初始模式
     * @param isRefreshActiveInternal 是否在app前后台切换时重新刷新实验
     */
    public static void startABSDK(ABTestingManager.INIT_MODES initMode, boolean isRefreshActiveInternal, PreAssignment[] preAssignments) {
        startABSDK(initMode, isRefreshActiveInternal, preAssignments, AB_INIT_RETRY_NUM);
    }

    /**
     * 初始化AB
     *
     * @param initMode   初始模式
     * @param isRefreshActiveInternal 是否在app前后台切换时重新刷新实验
     */
    public static void startABSDK(final ABTestingManager.INIT_MODES initMode, final boolean isRefreshActiveInternal, final PreAssignment[] preAssignments,
                                  final int retryNum) {
        TeemoContext instance = TeemoContext.instance();
        // The context, the app key and the AB AES key must all be present before init. Until then
        // the call reschedules itself on the main thread.
        if (instance != null && instance.getContext() != null && !TextUtils.isEmpty(instance.getAppKey()) && !TextUtils.isEmpty(instance.getAbSdkAesKey())) {
            ABTestingManager.init(initMode, preAssignments);
            Context ctx = instance.getContext();
            // The cast holds because getApplicationContext in an app process returns the
            // Application.
            ABTestingManager.registerLifecycle((Application) ctx.getApplicationContext());
            AbSdkBinder.setup(ctx, isRefreshActiveInternal);
        } else {
            // Each retry passes retryNum - 1. A call with retryNum 2 tries at most three times:
            // now, after 50 ms and after 100 ms. A call with 0 logs the final error at once.
            if (retryNum > 0) {
                TeemoLog.w(TAG, "init: failed, context or appKey is empty or aesKey is empty, waiting to next setup");
                ThreadUtils.runOnMainUI(new Runnable() {
                    @Override
                    public void run() {
                        startABSDK(initMode, isRefreshActiveInternal, preAssignments, retryNum - 1);
                    }
                }, 50);
            } else {
                TeemoLog.e(TAG, "init: failed, context or appKey is empty or aesKey is empty, all retry failure");
            }
        }
    }

    /**
     * webView追踪Activity生命周期
     */
    public static void bindWebViewTrackPage(Activity activity, CommonWebView webView) {

        TeemoContext instance = TeemoContext.instance();

        if (instance == null || instance.getContext() == null) {
            TeemoLog.e(TAG + "_bindWebViewTrackPage", "TeemoContext.instance() == null || TeemoContext.instance().getContext() == null");
            return;
        }
        // Here the stored context itself, not its application context, is cast to Application.
        // TeemoContext must therefore hold the Application instance, or this line throws a
        // ClassCastException.
        H5PageTrack.track((Application) TeemoContext.instance().getContext(), activity, webView);
    }

    /**
     * 开启网络监控（可选）
     */
    public static void openMonitor() {
        // Unlike the other entry points, this one makes no TeemoContext check.
        TeemoMonitor.setNetMonitorListener(MonitorPoster.getInstance());
    }

}
