/*
 * Hosts the discovery H5 page in a WebView and keeps the user on its start page. initView
 * configures the WebView, adds the app version to its user agent, exposes JSInterface to page
 * scripts as androidObj, and loads loadUrl. viewClient cancels every navigation the page attempts.
 * Instead, http links and any history change away from loadUrl open in a separate web activity,
 * and then the start page is reloaded. The view fields come from the binding made in onCreateView
 * and are released in onDestroyView, so the WebView may only be touched between those two calls.
 */
package com.renvozo.skin.patient.presenttation.find;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseFragment;
import com.renvozo.skin.patient.data.model.JumpParamBean;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.ui.NewWebView;
import com.renvozo.skin.patient.utils.H5StatisticsPointsUtil;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.StringUtils;

public class FindFragment extends BaseFragment<FindContract.Presenter> implements FindContract.View {
    @BindView(R.id.webview)
    NewWebView webview;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    Unbinder unbinder;
    WebSettings webSettings;
    private int titleHeight;
    String loadUrl = "https://discovery-h5.example/#/discovery";

    /**
     * The arguments start as an empty Bundle, and nothing is put into it.
     */
    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Converts 42dp to pixels once, using the host activity's screen.
        titleHeight = ScreenUtil.dip2px(getActivity(), 42);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so webview is already set when initView reads it.
        initView();
    }

    /**
     * Holds the user agent the WebView reported before the app suffix was appended.
     */
    String defaulUA;

    /**
     * Settings and clients are applied before loadUrl, so the first request already carries the
     * extended user agent and its navigations go through viewClient.
     */
    public void initView() {

        webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setBlockNetworkImage(false);//是否阻止网络图片
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);//允许在webview中访问内容提供者
        webSettings.setAllowFileAccess(false);//是否允许访问文件数据
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);//不允许webview访问文件数据
        webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许通用访问来自文件网址
        //适配安卓5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not pull in http sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Captured here because the next line changes the user agent.
        defaulUA = webSettings.getUserAgentString();
        // Appends " mtskinpatient_user_android/" followed by the app's version name to the default
        // agent, so the page can tell it runs inside the app.
        webSettings.setUserAgentString(StringUtils.joinString(webSettings.getUserAgentString(), " mtskinpatient_user_android/", ApplicationUtils.getVersionName(provideContext())));
        webSettings.setDefaultTextEncodingName("utf-8");
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach the annotated methods of JSInterface as window.androidObj.
        webview.addJavascriptInterface(new JSInterface(), "androidObj");
        webview.setWebViewClient(viewClient);
        webview.setWebChromeClient(chromeClient);
        webview.loadUrl(loadUrl);
    }

    public class JSInterface {
        private Gson gson = new Gson();

        @JavascriptInterface
        public void mtCommon() {
            // A call that arrives after the fragment left its activity, or after its view was
            // unbound, has no page left to answer.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {//让方法在主线程中执行
                @Override
                public void run() {
                    if (webview == null) {
                        return;
                    }
                    // Answers the page by calling its mtCallBack.success, passing the common
                    // parameters built by StringUtils.getJsCommon.
                    String url = "javascript:mtCallBack.success(" + StringUtils.getJsCommon(activity) + ")";
                    webview.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void mtAnalysis(String json) {
            // Empty or null json is ignored. Otherwise it is parsed into JumpParamBean, and its
            // event id, type and attributes go to the statistics helper. Malformed JSON makes
            // fromJson throw, and this method does not catch it.
            if (!TextUtils.isEmpty(json)) {
                JumpParamBean bean = gson.fromJson(json, JumpParamBean.class);
                if (bean != null) {
                    H5StatisticsPointsUtil.mtAnalysis(bean.getEventId(), bean.getType(), bean.getAttributes());
                }
            }
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads return true, so the WebView itself never follows a
     * link and the page stays on loadUrl.
     */
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }



        // Below API 24 only this overload is called.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs starting with http open a new web activity; other schemes are dropped with
            // no action.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean(url));
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
                SDLogUtil.i("should-----loging--2" + url);
            } else {
                url = request.toString();
                SDLogUtil.i("should-----loging--1" + url);
            }
            if (!TextUtils.isEmpty(url) &&url.startsWith("http")) {
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean(url));
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            SDLogUtil.i("should-----doUpdateVisitedHistory" + url);
            // Catches in-page route changes that skip shouldOverrideUrlLoading, such as the hash
            // moving from #/discovery to another route. Any recorded URL other than loadUrl opens
            // in a new web activity, and the start page is then reloaded. The reload records
            // loadUrl itself, which equals loadUrl, so it does not start another round.
            if (!loadUrl.equals(url)) {
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean(url));
                reloadUrl();
            }

        }
    };

    /**
     * Keeps the default chrome behaviour; no callbacks are overridden.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
    };


    /**
     * Returns the WebView to the discovery start page; doUpdateVisitedHistory also calls this
     * after each route change.
     */
    public void reloadUrl() {
        webview.loadUrl(loadUrl);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed before unbinding, because unbind sets webview to null.
        webview.destroy();
        unbinder.unbind();
    }

    @Override
    public FindContract.Presenter createPresenter() {
        // Gives the base class a new FindPresenter each time it asks.
        return new FindPresenter();
    }


}
