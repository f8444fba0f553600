/*
 * Carries the activity, web view and biz number that AccountSdkJsOpenZMCert.process posts on
 * EventBus; the constructor sets each field and only getters follow. The biz number can be null if
 * the request's JSON failed to parse.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkOpenZMCertEvent {

    private Activity mActivity;
    private CommonWebView mWebView;
    private String mBizNo;

    public AccountSdkOpenZMCertEvent(Activity activity, CommonWebView webView, String bizNo) {
        mActivity = activity;
        mWebView = webView;
        mBizNo = bizNo;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CommonWebView getWebView() {
        return mWebView;
    }

    public String getBizNo() {
        return mBizNo;
    }

}
