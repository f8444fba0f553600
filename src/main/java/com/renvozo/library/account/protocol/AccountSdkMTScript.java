package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

/**
 * One script command of an H5 page. With a handler code the command's parameters are read from
 * the page (the "params" query value when the URI carries it, else WebviewJsBridge.getParams(handler)).
 */
public class AccountSdkMTScript {
    private final Activity activity;
    private final CommonWebView webView;
    private final Uri uri;

    public AccountSdkMTScript(Activity activity, CommonWebView webView, Uri uri) {
        this.activity = activity;
        this.webView = webView;
        this.uri = uri;
    }

    public String getHandlerCode() {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter("handler");
    }

    public boolean hasHandlerCode() {
        return !TextUtils.isEmpty(getHandlerCode());
    }

    /** Reads the command's parameters and hands them (as JSON text) to the callback. */
    public <T> void processParams(final MTScriptParamsCallback<T> callback) {
        String params = uri.isOpaque() ? null : uri.getQueryParameter("params");
        if (params != null) {
            callback.notify(params);
            return;
        }
        if (webView == null) {
            return;
        }
        final String script = "WebviewJsBridge.getParams(" + JSONObject.quote(getHandlerCode()) + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.notify(value);
                    }
                });
            }
        });
    }

    /** Receives the parameters; notify parses them as the given type by default. */
    public abstract class MTScriptParamsCallback<T> {
        private final Class<T> type;

        public MTScriptParamsCallback(Class<T> type) {
            this.type = type;
        }

        protected abstract void onReceiveValue(T value);

        protected void notify(String result) {
            try {
                onReceiveValue(AccountSdkJsonUtil.fromJson(result, type));
            } catch (RuntimeException e) {
                AccountSdkLog.w("script params: " + e);
            }
        }
    }
}
