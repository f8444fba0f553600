package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

/**
 * The host app's bridge to third-party sign-in (QQ, WeChat, Weibo ...). The library asks it to
 * authorise; it answers with MTAccount.platformLogin or MTAccount.onPlatformAuthorise.
 */
public abstract class OnPlatformLoginListener {
    public abstract void onPlatformLogin(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction);

    public abstract void onActivityDestroy(Activity activity);

    public abstract void onGoogleActivityResult(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction, Intent data);

    public abstract void onPlatformActivityResult(int requestCode, int resultCode, Intent data);
}
