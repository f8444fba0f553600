/*
 * Builds the address of an account H5 page from a client id, a path and extra query text, passes
 * it to this activity in an intent extra, and loads it into a full-screen CommonWebView when the
 * page is created. The address is built by buildUrl before the activity starts, because onCreate
 * only reads the finished string back from the extra.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.core.CommonWebView;

/**
 * A page of the account H5 site (appeal, login protection ...), in a web view.
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkActivity {
    private static final String EXTRA_URL = "url";

    /** The H5 address of a path ("/index.html#/route?...") plus extra query text. */
    public static String buildUrl(String clientId, String path, String extraParams) {
        String page = path;
        String route = "";
        // The path is split at its first '#': the part before it goes ahead of the query string,
        // and the route after it, '#' included, goes at the end so the query still reaches the
        // server. For example "/index.html#/appeal?x=1" gives page "/index.html" and route
        // "#/appeal?x=1".
        int hash = path.indexOf('#');
        if (hash >= 0) {
            page = path.substring(0, hash);
            route = path.substring(hash);
        }
        // The access_token parameter is left out when the token is empty; the host is joined to
        // "account/h5" with no separator, and extraParams is appended as given after the route.
        String token = MTAccount.getAccessToken();
        return MTAccount.getCurrentApiHost() + "account/h5" + page + "?client_id=" + Uri.encode(clientId)
                + (token.isEmpty() ? "" : "&access_token=" + Uri.encode(token))
                + "&" + MTAccount.getH5AccountConfigs().toQuery() + route + (extraParams == null ? "" : extraParams);
    }

    public static void startAccountFunction(Context context, String clientId, String path, String extraParams) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        intent.putExtra(EXTRA_URL, buildUrl(clientId, path, extraParams));
        // A context that is not an activity has no task to start into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonWebView webView = new CommonWebView(this);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
