/*
 * Carries the activity, web view and data string that AccountSdkJsOpenWZCert.process posts on
 * EventBus; all three are set once in the constructor and exposed through getters, and the data
 * may be null or empty.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkOpenWZCertEvent {

    private Activity mActivity;
    private CommonWebView mWebView;
    private String mData;

    public AccountSdkOpenWZCertEvent(Activity activity, CommonWebView webView, String data) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mData = data;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public CommonWebView getWebView()
    {
        return mWebView;
    }

    public String getData()
    {
        return mData;
    }

}
