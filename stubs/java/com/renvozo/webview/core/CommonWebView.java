/*
 * Stand-in for the maker's web view library (no registry serves it): the app's web view, a plain
 * WebView with JavaScript on.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView {
    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
