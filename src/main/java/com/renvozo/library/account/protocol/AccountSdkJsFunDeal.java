package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * A command the account H5 pages send through their script URI (scheme://command?params).
 */
public abstract class AccountSdkJsFunDeal {

    /** Runs the command; false when it could not. */
    public abstract boolean process(Uri uri, Activity activity, CommonWebView webView);

    public abstract void afterProcess(Uri uri);

    public abstract void preProcess(Uri uri);

    /** A query parameter of the URI, or null. */
    protected static String getParam(Uri uri, String name) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }
}
