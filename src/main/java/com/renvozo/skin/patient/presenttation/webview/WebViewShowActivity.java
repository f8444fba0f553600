/*
 * Hosts a web page in a WebView and lets the app's own pages call native code through a JavaScript
 * object named androidObj. The URL, title and share flag arrive in a WebViewBean passed by
 * newIntent. onCreate configures the WebView, attaches the bridge only when
 * WebViewActivity.isAppPage accepts the first URL, and loads that URL. Link clicks go through
 * viewClient, which hands special schemes to other apps and, while the bridge is attached, sends
 * outside sites to the browser. Bridge calls for tokens, payments, customer service and page jumps
 * arrive off the UI thread and are posted back with runOnUiThread; the getTokenNum counter is
 * shared between the bridge and the page callbacks, which reset it for each new page.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.matisse.Matisse;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.JsBean;
import com.renvozo.skin.patient.data.model.PayInfoSBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.dialog.PermissionTipDialog;
import com.renvozo.skin.patient.ui.MatisseUtils;
import com.renvozo.skin.patient.ui.MyPopTools;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ShareManager;
import com.renvozo.skin.patient.utils.StatusBarUtil;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's View: paySuccess, refreshToken and upLoadToken push presenter results
 * into the page, and the same activity handles taps on the share icon and on the share popup's
 * items.
 */
public class WebViewShowActivity extends BaseActivity<WebViewContract.Presenter> implements WebViewContract.View, View.OnClickListener {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.error_view)
    LinearLayout errorView;

    /**
     * Starts from the bean's share flag and is switched off once a non-http link is followed;
     * isShowShare reads it to show or hide the share icon.
     */
    boolean isCanShare = false;

    /**
     * The bean's URL at first, then replaced by each overridden link and each finished page, so
     * sharing sends the last page that finished loading.
     */
    private String loadUrl;

    WebViewBean bean;
    PopupWindow mPopupWindow;
    ToolbarHelper.ToolbarHolder toolbarHolder;


    /**
     * Pending file chooser callbacks; each is set back to null once answered, so the page gets
     * exactly one answer per request.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Used as the activity request code, the permission request code and the toOperate type for
     * picking images.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Filled by mtCallService and read when toOperate builds the customer service dialog.
     */
    private String callPhone;
    private String serviceTime;

    private PayTask mAliPayTask;
    /**
     * Last non-empty or empty page title from onPageFinished, used as both title and description
     * when sharing.
     */
    private String title;

    private static final int C_CHOOSER_RESULT_CODE = 10001;
    /** Whether the page was opened with the bridge attached (only the app's own pages are). */
    boolean hasBridge;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setStatusBarColor(this, 0X0FFF);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // Read from the extra that newIntent stores under the key "bean".
        bean = getIntent().getParcelableExtra("bean");
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
        if (bean != null) {
            isCanShare = bean.isShare();
            loadUrl = bean.getUrl();
        }
        // Runs after the bean is read so isCanShare already holds the bean's share flag.
        isShowShare();
        toolbarHolder = new ToolbarHelper(this).title(bean.getTitle()).canBack(true).build();
        ivShare.setOnClickListener(this);
        // The toolbar arrow behaves like the hardware back key: step back in page history first,
        // finish only when there is none.
        toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!TextUtils.isEmpty(loadUrl)) {
                    if ("find".equals(bean.getType())) {
                    }
                }
                pageBack();
            }
        });
        if ("find".equals(bean.getType())) {
        }
        WebSettings settings = webview.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // The default user agent gets " mtskinpatient_user_android/" plus the app's version name
        // appended, so pages can tell they run inside this app.
        String ua = settings.getUserAgentString();
        ua = StringUtils.joinString(ua, " mtskinpatient_user_android/", ApplicationUtils.getVersionName(provideContext()));
        settings.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources from loading inside https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDefaultTextEncodingName("utf-8");
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Decided once from the first URL; later links to pages that isAppPage rejects are sent to
        // the browser by shouldOverrideUrlLoading instead of loading in this bridged WebView.
        hasBridge = WebViewActivity.isAppPage(loadUrl);
        if (hasBridge) {
            // Added before loadUrl so the first page can already see androidObj.
            webview.addJavascriptInterface(new JSInterface(), "androidObj");
        }
        webview.requestFocus();
        webview.setWebViewClient(viewClient);
        webview.setWebChromeClient(chromeClient);

        // Remove the dangerous interface
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        // The presenter is started before the page loads, so bridge calls from the first page find
        // it ready.
        getPresenter().start();

        webview.loadUrl(loadUrl);
    }

    @Override protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The light status bar flag asks the system to draw dark status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    private PayTask getAliPayTask() {
        // Created on the first Alipay payment and reused for later ones.
        if (mAliPayTask == null)
            mAliPayTask = new PayTask(this);
        return mAliPayTask;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing to answer when no chooser request is pending.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Only the single-Uri form is read here, for the older callback; a cancelled pick or
            // missing data gives null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The newer multi-file callback is answered first when it is set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Turns the picker result into the Uri array the newer callback takes: an OK result with three
     * picked images gives an array of length 3, an OK result with no picks gives null, and any
     * non-OK result gives null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                List<Uri> results = Matisse.Companion.obtainResult(intent);
                if (results != null && results.size() > 0) {
                    Uri[] uris = new Uri[results.size()];
                    for (int i = 0; i < results.size(); i++) {
                        uris[i] = results.get(i);
                    }
                    uploadMessageAboveL.onReceiveValue(uris);
                    uploadMessageAboveL = null;
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        } else {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public WebViewContract.Presenter createPresenter() {
        return new WebViewPresenter();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a context that is not an
     * activity.
     */
    public static Intent newIntent(Context context, WebViewBean bean) {
        Intent intent = new Intent(context, WebViewShowActivity.class);
        intent.putExtra("bean", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * Drives the progress bar, the toolbar title and the page's file inputs.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a lower value such as 40 shows the bar and sets its
            // progress to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            toolbarHolder.titleView.setText(title);
        }

        // These openFileChooser overloads are not overrides; older WebView versions call them by
        // name for file inputs, and each stores the callback and starts the same picker flow as
        // onShowFileChooser.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            takePhoto();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            takePhoto();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            takePhoto();
        }

        // Returning true tells the WebView the callback will be answered later, in
        // onActivityResultAboveL.
        @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            takePhoto();
            return true;
        }
    };

    /**
     * Routes link clicks, shows and hides the error view, and keeps the title, cancel button and
     * token counter in step with the page.
     */
    private WebViewClient viewClient = new WebViewClient() {
        // Referer sent with the first overridden link; after each such load it is replaced by that
        // link's URL.
        String referer = "商户申请H5时提交的授权域名";

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SDLogUtil.i("url------------------" + url);
            // Phone links and the mtskindoctor scheme are handed to whichever app handles them.
            if (url.startsWith("tel:") || url.startsWith("mtskindoctor:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto")) {
                // The recipient is the part of the URL after the first "mailto:", with empty
                // subject and body, offered through a chooser.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                //设置邮件默认地址
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replaceFirst("mailto:", "")});
                //设置邮件默认标题
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                //设置要默认发送的内容
                email.putExtra(Intent.EXTRA_TEXT, "");
                //调用系统的邮件系统
                startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
                return true;
            } else if (url.startsWith("weixin://") || url.startsWith("wechat://")) {
                // WeChat scheme links open the WeChat app; if no app handles them, a toast is
                // shown instead of an exception.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                }
                return true;
            } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                // Alipay scheme links open the Alipay app; if that fails, a dialog offers to open
                // the Alipay download page in the browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(provideContext())
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (!url.startsWith("http")) {
                // Any other non-http scheme is swallowed: nothing loads and the share icon is
                // hidden.
                isCanShare = false;
                isShowShare();
                return true;
            } else if (hasBridge && !WebViewActivity.isAppPage(url)) {
                // Outside sites open in the browser, away from the bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
            // Plain http(s) links load here with a Referer header: the first link A is sent with
            // the fixed value and referer becomes A, so a following link B is sent with Referer A.
            loadUrl = url;
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", referer);
            view.loadUrl(url, extraHeaders);
            referer = url;
            // True because view.loadUrl above has already started the load.
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page starts with a fresh getToken count and no error view.
            getTokenNum = 0;
            errorView.setVisibility(View.GONE);
        }

        // A route change of a single-page app is a new page too, with a count of its own.
        @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            getTokenNum = 0;
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling drops the request that had the certificate error instead of proceeding
            // with it.
            handler.cancel();
        }

        @Override public void onPageFinished(WebView view, String url) {
            // Keeps the URL that actually finished, which after redirects can differ from the one
            // requested, as the URL to share.
            loadUrl = url;
            if (view != null) {
                title = view.getTitle();
                // An empty title leaves the toolbar text as it was, from onReceivedTitle or from
                // the bean.
                if (!StringUtils.isEmpty(title)) {
                    toolbarHolder.titleView.setText(title);
                }
                // The cancel button follows whether history now has a back entry.
                isShowCancle();
            }
            super.onPageFinished(view, url);
        }
    };

    @Override public void paySuccess(String url) {
        // Loads the result page and clears the back history, so back navigation does not return to
        // the earlier pages.
        webview.loadUrl(url);
        webview.clearHistory();
    }

    @Override public void cancelLogin() {

    }

    private int getTokenNum = 0;

    /**
     * A null user is ignored and the page gets no reply; otherwise a stored user keeps its data
     * and only takes the new access token, while with no stored user the returned user is saved as
     * is, and then the token goes to the page's mtCallBack.success.
     */
    @Override public void refreshToken(User user) {
        if (user != null) {
            String token = user.getAccessToken();
            User oldUser = UserManager.getInstance().getUser();
            if (oldUser != null) {
                oldUser.setAccessToken(token);
                user = oldUser;
            }
            UserManager.getInstance().saveUser(user);
            final JsParamBean paramBean = new JsParamBean("getToken", token);
            // A javascript: URL is loaded on the UI thread, since this callback may arrive on
            // another thread.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    webview.loadUrl("javascript:mtCallBack.success(" + paramBean.toString() + ")");
                }
            });
        }
    }

    /**
     * Sends the token straight to the page without changing the stored user.
     */
    @Override public void upLoadToken(String token) {
        final JsParamBean paramBean = new JsParamBean("getToken", token);
        runOnUiThread(new Runnable() {
            @Override public void run() {
                webview.loadUrl("javascript:mtCallBack.success(" + paramBean.toString() + ")");
            }
        });
    }

    public class JSInterface {
        /**
         * Parses the JSON strings the page sends into the app's beans.
         */
        private Gson gson;

        public JSInterface() {
            gson = new Gson();
        }

        /**
         * 直接给js注入token
         */
        @JavascriptInterface public void getToken() {
            // getTokenNum counts tokens already delivered to this page: the first two calls
            // deliver (count 1, then 2), a third call on the same page sees 2 > 1, logs out of
            // both UserManager and MTAccount, resets to 0 and then runs checkLogin with no
            // logged-in user. The count rises only when the posted runnable runs, so two calls
            // close together can both see the old value.
            SDLogUtil.i(getTokenNum + "-----------------------h5 getToken");
            if (getTokenNum > 1) {
                UserManager.getInstance().logout();
                MTAccount.logout();
                getTokenNum = 0;
            }
            // onLogged posts the current user's token to mtCallBack.success and counts it; with no
            // stored user nothing is sent.
            UserManager.getInstance().checkLogin(provideContext(), new UserManager.CallBack()

            {
                @Override public void onLogged() {
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        final JsParamBean paramBean = new JsParamBean("getToken", user.getAccessToken());
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                webview.loadUrl("javascript:mtCallBack.success(" + paramBean.toString() + ")");
                                getTokenNum++;
                            }
                        });
                    }
                }
            });
        }

        /**
         * Empty input is ignored; otherwise the phone number and online hours are stored, and the
         * call dialog is shown if CALL_PHONE is granted or the permission is requested under
         * C.REQUEST_CALL_CODE.
         */
        @JavascriptInterface public void mtCallService(String serviceJson) {
            if (StringUtils.isEmpty(serviceJson)) return;
            JsBean jsBean = gson.fromJson(serviceJson, JsBean.class);
            callPhone = jsBean.getServicetel();
            serviceTime = jsBean.getServiceonlinetime();
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (hasPermission(Manifest.permission.CALL_PHONE)) {
                        toOperate(C.REQUEST_CALL_CODE);
                    } else {
                        ActivityCompat.requestPermissions(WebViewShowActivity.this, new String[]{Manifest.permission.CALL_PHONE}, C.REQUEST_CALL_CODE);
                    }
                }
            });
        }


        /**
         * Payment type 1 goes to aliPay with the reused PayTask, and type 2 goes to wePay when
         * WeChat is installed and supported; any other type does nothing. In both cases the bean's
         * URL is passed along to the presenter with the signed content.
         */
        @JavascriptInterface public void mtPayfor(String paymodel) {
            if (!StringUtils.isEmpty(paymodel)) {
                final PayInfoSBean payInfoSBean = gson.fromJson(paymodel, PayInfoSBean.class);
                if (payInfoSBean != null && payInfoSBean.getPayInfo() != null) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            switch (payInfoSBean.getPayInfo().getType()) {
                                case 1://支付宝
                                    getPresenter().aliPay(getAliPayTask(), payInfoSBean.getPayInfo().getSignedContent(), payInfoSBean.getUrl());
                                    break;
                                case 2://微信
                                    if (ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                                        getPresenter().wePay(WebViewShowActivity.this, ShareManager.getInstance(WebViewShowActivity.this).getWXAPI(), payInfoSBean.getPayInfo().getSignedContent(), payInfoSBean.getUrl());
                                    } else {
                                        ToastUtil.showToast(R.string.wechat_uninstalled);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }

        /**
         * Non-empty JSON is routed through AppRouter.toCmdIntentApi; empty or null input returns
         * to the main activity and closes this one.
         */
        @JavascriptInterface public void mtJumpPage(String jumpJson) {
            if (!StringUtils.isEmpty(jumpJson)) {
                final BannerBeanApi bean = gson.fromJson(jumpJson, BannerBeanApi.class);
                if (bean != null) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            AppRouter.toCmdIntentApi(provideContext(), bean);
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        AppRouter.toMainActivity(WebViewShowActivity.this, null);
                        WebViewShowActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Skipped while the activity is finishing; otherwise it builds the popup from
     * R.layout.activity_share, routes its items to onClick and shows it over the WebView.
     */
    private void shareMessage() {
        if (!isFinishing()) {
            if ("find".equals(bean.getType())) {
            }

            mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).
                    getPopWindow(R.layout.activity_share, this, ViewGroup.LayoutParams.MATCH_PARENT);
            View mContentView = mPopupWindow.getContentView();

            RelativeLayout layout_root = mContentView.findViewById(R.id.layout_root);
            LinearLayout layout_friend = mContentView.findViewById(R.id.layout_friend);
            LinearLayout layout_show = mContentView.findViewById(R.id.layout_show);
            LinearLayout layout_link = mContentView.findViewById(R.id.layout_link);
            TextView tv_cancel = mContentView.findViewById(R.id.tv_cancel);

            layout_root.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            layout_friend.setOnClickListener(this);
            layout_show.setOnClickListener(this);
            layout_link.setOnClickListener(this);

            fitPopupWindowOverStatusBar(mPopupWindow, true);
            mPopupWindow.showAtLocation(webview, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // The share icon opens the popup; the two WeChat items share the current page's loadUrl
        // and title and differ only in shareFriends' last flag; the link item copies a URL; the
        // backdrop and cancel only dismiss the popup.
        switch (view.getId()) {
            case R.id.iv_share:
                shareMessage();
                break;
            case R.id.layout_friend:
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();

                // The popup is dismissed before this check, so it closes even when WeChat is
                // missing.
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                }

                ShareManager.getInstance(this).shareFriends(this, title, title, loadUrl, "", false);
                break;
            case R.id.layout_show:
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();

                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                }

                ShareManager.getInstance(this).shareFriends(this, title, title, loadUrl, "", true);
                break;
            case R.id.layout_link:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", bean.getUrl());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The copied URL is the bean's original one, not the page now shown.
                ToastUtil.showToast("复制成功");
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                break;
            case R.id.layout_root:
            case R.id.tv_cancel:
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Starts picking only when both storage and camera are granted; otherwise it fills the tip
     * dialog's text and requests both permissions under FILE_CHOOSER_RESULT_CODE, while
     * onRequestPermissionsResult here only calls super.
     */
    public void takePhoto() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            toOperate(FILE_CHOOSER_RESULT_CODE);
            return;
        } else {
            if (mPermissionTipDialog == null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }
            mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title, R.string.dialog_permission_tip_storage_desc, false);
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, FILE_CHOOSER_RESULT_CODE);
        }
    }

    @Override public void toOperate(int type) {
        switch (type) {
            case FILE_CHOOSER_RESULT_CODE:
                // Opens the image picker allowing up to 9 images, whose result is handled in
                // onActivityResult.
                MatisseUtils.toChooseImage(this, 9);
                break;
            case C.REQUEST_CALL_CODE:
                final AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
                builder.setTitle("联系客服");
                builder.setCancelable(false);
                // The message shows the phone number and service hours separated by a blank line.
                builder.setMessage(StringUtils.joinString(callPhone, "\n\n", serviceTime));
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials without further confirmation, which is why
                        // mtCallService checks CALL_PHONE before this dialog.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + callPhone));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Every back key press goes through pageBack, and false is returned for all keys.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageBack();
        }
        return false;
    }

    /**
     * Goes back one page when history allows it, otherwise finishes: with three entries at index 2
     * it looks up index 1 and calls goBack, while an empty list or no back entry finishes the
     * activity.
     */
    public void pageBack() {
        if (webview != null && webview.canGoBack()) {
            WebBackForwardList mWebList = webview.copyBackForwardList();
            if (mWebList != null && mWebList.getSize() != 0) {
                WebHistoryItem item = mWebList.getItemAtIndex(mWebList.getCurrentIndex() - 1);//得到上个页面；
                if (item != null) {
                    String url = item.getUrl();
                    SDLogUtil.i("goback-----------------------------" + webview.getUrl());
                    webview.goBack();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void isShowCancle() {
        // The cancel button appears only when there is a page to go back to.
        if (webview.canGoBack()) {
            toolbarHolder.cancel.setVisibility(View.VISIBLE);
        } else {
            toolbarHolder.cancel.setVisibility(View.GONE);
        }
    }

    public void isShowShare() {
        if (isCanShare) {
            ivShare.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the toolbar layout does not
            // shift.
            ivShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override protected void onDestroy() {
        // The WebView is released before super.onDestroy.
        releaseWebview(webview);
        super.onDestroy();
    }

    /**
     * WebView 关闭内存泄露
     */
    public void releaseWebview(WebView webview) {
        // Pauses the WebView, removes its children, detaches it from its parent, empties the
        // AccessibilityManager's private listener list by reflection, and finally destroys it;
        // reflection failures are only logged, and destroy still runs.
        if (webview != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onPause();
            }
            try {
                webview.removeAllViews();
                ViewGroup parent = (ViewGroup) webview.getParent();
                if (parent != null) {
                    parent.removeView(webview);
                }
                AccessibilityManager accessibilityManager = (AccessibilityManager) webview.getContext().
                        getSystemService(Context.ACCESSIBILITY_SERVICE);
                Class<?> clazz = accessibilityManager.getClass();
                // getDeclaredField throws NoSuchFieldException when the field is absent, which the
                // catch below handles.
                Field listenersField = clazz.getDeclaredField("mAccessibilityStateChangeListeners");
                if (listenersField != null) {
                    listenersField.setAccessible(true);
                    List<AccessibilityManager.AccessibilityStateChangeListener> origin
                            = (List<AccessibilityManager.AccessibilityStateChangeListener>) listenersField.get(accessibilityManager);
                    if (origin != null) {
                        // Clears the whole listener list of the manager obtained from this
                        // context, not only the WebView's entries.
                        origin.clear();
                    }
                }
            } catch (Exception e) {
                SDLogUtil.i("releaseWebview" + e.getMessage());
            }

            // Destroyed last, after it has been detached from the layout.
            webview.destroy();
        }
    }

}
