/*
 * Hooks the application's activity callbacks so that each time the given activity resumes, the URL
 * loaded in its web view is reported as a page start. The listener holds the application, the
 * activity and the web view, and removes itself when that activity is destroyed.
 */
package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.webview.core.CommonWebView;

/** Tracks the page shown in a web view each time its activity comes to the front. */
final class H5PageTrack {
    private H5PageTrack() {
    }

    static void track(final Application application, final Activity activity, final CommonWebView webView) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                String url = webView.getUrl();
                // Callbacks fire for every activity in the app, so the identity check limits
                // reporting to the tracked one; a web view with no loaded page (null URL) reports
                // nothing.
                if (resumed == activity && url != null) {
                    Teemo.trackPageStart(url);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    // Unregistering ends tracking and lets the application drop its hold on the
                    // destroyed activity and its web view.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
