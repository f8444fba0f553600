/*
 * Hosts a WebView that loads the url from the Parcelable "bean" extra and opens links either in
 * place or in other apps, depending on their scheme. When the starting url's host belongs to the
 * app, it also exposes a JavaScript bridge named androidObj. onCreate configures the settings,
 * decides hasBridge, installs viewClient and chromeClient, starts the presenter and only then
 * loads the page. Bridge methods run off the UI thread and post UI work through runOnUiThread.
 * Answers go back to the page as javascript:mtCallBack.success(...) calls, and the token retry
 * counter getTokenNum is shared by the bridge, the page callbacks and jsCallBack. File uploads run
 * from chromeClient through takePhoto, the Matisse picker and onActivityResult.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.Manifest;
import android.app.ActionBar;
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
import android.view.ViewParent;
import android.view.Window;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.matisse.Matisse;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.JsBean;
import com.renvozo.skin.patient.data.model.JumpParamBean;
import com.renvozo.skin.patient.data.model.PayInfoSBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.data.net.ServerAPI;
import com.renvozo.skin.patient.dialog.PermissionTipDialog;
import com.renvozo.skin.patient.ui.MatisseUtils;
import com.renvozo.skin.patient.ui.MyPopTools;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.H5StatisticsPointsUtil;
import com.renvozo.skin.patient.utils.ImageUtil;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ShareManager;
import com.renvozo.skin.patient.utils.StatusBarUtil;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class WebViewActivity extends BaseActivity<WebViewContract.Presenter>
    implements WebViewContract.View, View.OnClickListener {

  /**
   * Used as the permission request code, the toOperate code and the activity result code of the
   * image picker, so all three paths meet on this value.
   */
  private static final int FILE_CHOOSER_RESULT_CODE = 10000;
  private static final int C_CHOOSER_RESULT_CODE = 10001;
  /**
   * The views below are injected by ButterKnife.bind in onCreate, so they are null until
   * setContentView and bind have run.
   */
  @BindView(R.id.webview)
  WebView webview;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.iv_share)
  ImageView ivShare;
  @BindView(R.id.tv_cancel1)
  ImageView tvCancel1;
  @BindView(R.id.error_view)
  LinearLayout errorView;
  /**
   * Built in onCreate. onPageFinished uses its titleView, isShowCancle uses its cancel view, and
   * the navigation handler uses its toolbar.
   */
  ToolbarHelper.ToolbarHolder toolbarHolder;
  /**
   * Page parameters from the "bean" extra. They supply the start url, the toolbar title, the
   * default share flag, the type, and the url that the copy-link action puts on the clipboard.
   */
  WebViewBean bean;
  PopupWindow mPopupWindow;
  WebSettings webSettings;

  /**
   * Title of the last finished page. onClick uses it as the share title and description when
   * msg_title or msg_desc is empty.
   */
  private String title;
  /**
   * Current page url. It starts as the bean url, is replaced on each in-app http navigation and on
   * each onPageFinished, and serves as the fallback share url.
   */
  private String loadUrl;

  private String msg_mid;
  /**
   * Share content. getShareInfo reads it from page globals, and the mtJumpPage "share" command and
   * mtCallShare fill it directly; onClick reads it when the user picks a share target.
   */
  private String msg_title;
  private String msg_desc;
  private String msg_url;
  private String msg_cdn_url;
  /**
   * Filled by mtCallService and read later by the customer service dialog in toOperate, which can
   * run only after the phone permission is held.
   */
  private String serviceTime;
  private String callPhone;
  /**
   * Drives the share icon through isShowShare. It comes from the bean at start, from the page's
   * mtShare value on finish, and is cleared before handing a link to another app.
   */
  boolean isCanShare = false;
  /**
   * When true, tapping the share icon first pulls the msg_ globals from the page through
   * getShareInfo instead of opening the popup with the current values.
   */
  boolean isObtainShareInfo = false;
  /**
   * Share image. mtJumpPage loads it with Glide, and onClick falls back to the share drawable on
   * the first click if it is still null.
   */
  Bitmap bitmapShare;
  /**
   * The WebView's user agent captured before the app suffix is appended in onCreate.
   */
  String defaulUA;
  /**
   * Pending file chooser callbacks. The single-Uri one comes from the openFileChooser hooks and
   * the array one from onShowFileChooser; onActivityResult answers the array one first and then
   * clears whichever it used.
   */
  private ValueCallback<Uri> uploadMessage;
  private ValueCallback<Uri[]> uploadMessageAboveL;
  /**
   * Shows load progress and catches the page's file input, which is turned into the permission
   * check and image picker in takePhoto.
   */
  private WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // At 100 the bar is hidden; any other value, for example 45, shows the bar at 45.
      if (newProgress == 100) {
        progressBar.setVisibility(View.GONE);
      } else {
        progressBar.setVisibility(View.VISIBLE);//开启
        progressBar.setProgress(newProgress);//进度条
      }
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    // These overloads carry no @Override because they are not part of the public WebChromeClient
    // API; older WebView versions call them by signature for an <input type=file>.
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
      uploadMessage = uploadMsg;
      takePhoto();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
      uploadMessage = uploadMsg;
      takePhoto();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
        String capture) {
      uploadMessage = uploadMsg;
      takePhoto();
    }

    // Returning true tells WebView the app owns filePathCallback and will answer it later in
    // onActivityResultAboveL.
    @Override
    public boolean onShowFileChooser(WebView webView,
        ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
      uploadMessageAboveL = filePathCallback;
      takePhoto();
      return true;
    }
  };
  /**
   * Decides for every navigation whether the url loads in this WebView or goes to another app, and
   * updates the share, error, cancel and title state as pages start and finish.
   */
  private WebViewClient viewClient = new WebViewClient() {
    String referer = "商户申请H5时提交的授权域名";

    // The checks run in order and every branch returns true, so WebView does not load any url by
    // itself; http(s) pages that stay in the app are loaded explicitly with view.loadUrl.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      SDLogUtil.i(
          url + "--getUserAgentString--------------------------shouldOverrideUrlLoading" + webSettings.getUserAgentString());
      if (url.startsWith("tel:") || url.startsWith("mtskindoctor:")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        WebViewActivity.this.startActivity(intent);
        return true;
      } else if (url.startsWith("mailto")) {
        /* 发送邮件 */
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] emailReceiver = new String[] { url.replaceFirst("mailto:", "") };
        String emailSubject = "";
        String emailBody = "";
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReceiver);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        WebViewActivity.this.startActivity(Intent.createChooser(emailIntent, "请选择邮件发送软件"));
        return true;
      } else if (url.startsWith("weixin://") || url.startsWith("wechat://")) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
          WebViewActivity.this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          new AlertDialog.Builder(provideContext()).setMessage(
              getResources().getString(R.string.wechat_uninstalled))
              .setPositiveButton("知道了", null)
              .show();
        }
        return true;
      } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
          // Shown when starting the alipay url fails; the positive button opens the Alipay
          // download page in another app.
          new AlertDialog.Builder(provideContext()).setMessage("未检测到支付宝客户端，请安装后重试。")
              .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Uri alipayUrl = Uri.parse("https://d.alipay.com");
                  startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                }
              })
              .setNegativeButton("取消", null)
              .show();
        }
        return true;
      } else if (url.contains("wx.tenpay")) {
        // The payment page loads in place with a Referer header picked by the host text found in
        // the url. The first match wins, and a url that matches neither host gets no extra header.
        if (ShareManager.getInstance(provideContext())
            .iSWXAppInstalledAndSupported()) {
          Map<String, String> extraHeaders = new HashMap<>();
          if (url.contains("health.vendor.example")) {
            extraHeaders.put("Referer", "https://health.vendor.example/");
          } else if (url.contains("pharmacy.example")) {
            extraHeaders.put("Referer", "https://paycenter.pharmacy.example/");
          }
          view.loadUrl(url, extraHeaders);
        } else {
          new AlertDialog.Builder(provideContext()).setMessage(
              getResources().getString(R.string.wechat_uninstalled))
              .setPositiveButton("知道了", null)
              .show();
        }

        return true;
      } else if (url.startsWith("http") && hasBridge && !isAppPage(url)) {
        // Outside sites open in the browser, away from the bridge
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
        return true;
      } else if (!url.startsWith("tbopen://") && !url.startsWith("tmall://") && url.startsWith("http")) {
        // loadUrl is updated before loading so that back handling and sharing see the new url even
        // before onPageFinished runs.
        loadUrl = url;
        view.loadUrl(url);
        return true;
      }
      // Other schemes are handed to an external app
      isCanShare = false;
      isShowShare();
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } catch (Exception e) {
      }
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      SDLogUtil.i(view.getUrl() + "starturl---------------------" + url);
      // Each new page starts without share info, with its own getToken budget, and with the share
      // icon and error view hidden until onPageFinished or an error decides otherwise.
      isObtainShareInfo = false;
      getTokenNum = 0;
      ivShare.setVisibility(View.INVISIBLE);
      errorView.setVisibility(View.GONE);
    }

    // A route change of a single-page app is a new page too, with a count of its own.
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      super.doUpdateVisitedHistory(view, url, isReload);
      // Without this reset, getToken calls from successive in-page routes would add up and hit the
      // logout limit in JSInterface.getToken.
      getTokenNum = 0;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
      super.onReceivedError(webView, errorCode, description, failingUrl);
      errorView.setVisibility(View.VISIBLE);
      errorView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          errorView.setVisibility(View.GONE);
          webView.reload();
        }
      });
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
      // Any certificate error cancels the load, and no option to proceed is offered.
      handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Order matters: loadUrl is recorded first, then the cancel control is updated from the
      // history, then sharing is decided, and last the toolbar title is set.
      loadUrl = url;
      if (view != null) {
        isShowCancle();
        if (!TextUtils.isEmpty(loadUrl) && loadUrl.startsWith(
            "https://open-web.health.vendor.example/#/cms/article?contNo=")) {
          isCanShare = true;
          isObtainShareInfo = true;
          isShowShare();
        } else {
          // The callback gets the global mtShare as JSON text. A number 1 arrives as "1" and
          // enables sharing with page-supplied info, a string "1" arrives as "\"1\"", and an
          // undefined global arrives as "null"; both of the latter fall back to bean.isShare().
          webview.evaluateJavascript("javascript:mtShare", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
              SDLogUtil.i("javascript:mtShare-----------" + s);
              if (StringUtils.isNoEmpty(s)) {
                if ("1".equals(s)) {
                  isCanShare = true;
                  isObtainShareInfo =  true;
                } else {
                  isCanShare = bean.isShare();
                }
              } else {
                isCanShare = bean.isShare();
              }
              isShowShare();
            }
          });
        }
        title = view.getTitle();
        SDLogUtil.i("title-----------------" + title);
        // Page titles containing "vendor.example" are skipped, so the toolbar keeps its previous
        // text for them.
        if (!StringUtils.isEmpty(title) && !title.contains("vendor.example")) {
          toolbarHolder.titleView.setText(title);
        }
      }
      super.onPageFinished(view, url);
    }
  };
  /**
   * Counts the tokens sent to the current page by jsCallBack. First getToken: count 0, token sent,
   * count becomes 1. Second: 1 is not above 1, token sent, count becomes 2. Third: 2 > 1, so the
   * user is logged out and sent to login.
   */
  private int getTokenNum = 0;
  /** Whether the page was opened with the bridge attached (only the app's own pages are). */
  boolean hasBridge;

  /** Hosts of the app's own pages. */
  private static final List<String> APP_HOSTS = Arrays.asList("h5.example", "h5.care-portal.example",
      "discovery-h5.example", "doctor-web.example", "open-web.example", "legal.example",
      "open-web.health.vendor.example", "health.vendor.example", "h5.server.example");

  /**
   * Whether the url is one of the app's own pages: a host the app opens its pages on, or the host of
   * the server that the setting "renvozo.server" names.
   */
  public static boolean isAppPage(String url) {
    String host = Uri.parse(url).getHost();
    return host != null && (APP_HOSTS.contains(host)
        || host.equals(Uri.parse(System.getProperty("renvozo.server", ServerAPI.BASE_URL)).getHost()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBarDarkTheme(WebViewActivity.this, true);
    StatusBarUtil.setStatusBarColor(this, 0xfff);

    setContentView(R.layout.activity_web_view);
    ButterKnife.bind(this);
    bean = getIntent().getParcelableExtra("bean");
    if (statusBarView != null) {
      statusBarView.setVisibility(View.GONE);
    }

    if (bean != null) {
      // bean is optional only in this block; the toolbar setup right after reads bean.getTitle().
      loadUrl = bean.getUrl();
      isCanShare = bean.isShare();
      SDLogUtil.i("webView----------------bean" + bean.toString());
    }

    toolbarHolder = new ToolbarHelper(this).title(bean.getTitle())
        .canBack(true)
        .build();
    ivShare.setOnClickListener(this);
    toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (!TextUtils.isEmpty(WebViewActivity.this.loadUrl)
            && !WebViewActivity.this.loadUrl.contains("entrance")
            && !WebViewActivity.this.loadUrl.contains("consult/order_pay")
            && !WebViewActivity.this.loadUrl.contains("doctor/find")
            && !WebViewActivity.this.loadUrl.contains("doctor/find_filter")
            && !WebViewActivity.this.loadUrl.contains("doctor/details")
            && !WebViewActivity.this.loadUrl.contains("consult/order")
            && !WebViewActivity.this.loadUrl.contains("purchase/order")
            && !WebViewActivity.this.loadUrl.contains("consult/order_details")
            && !WebViewActivity.this.loadUrl.contains("purchase/order_comfirm")
            && !WebViewActivity.this.loadUrl.contains("purchase/order_details")) {
          "find".equals(bean.getType());
        }
        // The toolbar back arrow uses the same history-first handling as the hardware back key.
        pageBack();
      }
    });
    "find".equals(bean.getType());
    webSettings = webview.getSettings();
    // JavaScript and DOM storage are on for the H5 pages; file access, universal access from file
    // urls and password saving are off. Wide viewport with overview mode fits the page to the
    // screen width.
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setNeedInitialFocus(false);
    webSettings.setBlockNetworkImage(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setAllowFileAccess(false);
    webSettings.setSavePassword(false);

    webSettings.setAllowFileAccess(false);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on https pages; the setting exists only
      // from Lollipop on.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    defaulUA = webSettings.getUserAgentString();
    // The page sees the system user agent followed by " mtskinpatient_user_android/" and the app's
    // version name.
    webSettings.setUserAgentString(StringUtils.joinString(webSettings.getUserAgentString(),
        " mtskinpatient_user_android/" ,ApplicationUtils.getVersionName(provideContext())));
    webSettings.setDefaultTextEncodingName("utf-8");
    webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // Decided once, from the starting url; shouldOverrideUrlLoading uses it to keep links to other
    // hosts off this WebView.
    hasBridge = isAppPage(loadUrl);
    if (hasBridge) {
      webview.addJavascriptInterface(new JSInterface(), "androidObj");
    }
    webview.requestFocus();
    webview.setWebViewClient(viewClient);
    webview.setWebChromeClient(chromeClient);
    // Removes the internal bridge objects with these names that some older WebView versions
    // register on their own.
    webview.removeJavascriptInterface("searchBoxJavaBridge_");
    webview.removeJavascriptInterface("accessibility");
    webview.removeJavascriptInterface("accessibilityTraversal");

    getPresenter().start();

    webview.loadUrl(loadUrl);
  }

  @Override
  protected void onStart() {
    // setSystemUiVisibility replaces the whole flag set, so after each start the decor view
    // carries only the light status bar flag.
    super.onStart();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      View decorView = window.getDecorView();
      final int noStatusBarFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      decorView.setSystemUiVisibility(noStatusBarFlag);
    }
  }

  private PayTask mAliPayTask;

  /**
   * Created lazily on the first Alipay request and then reused for every later payment from this
   * activity.
   */
  private PayTask getAliPayTask() {
    if (mAliPayTask == null) {
      mAliPayTask = new PayTask(this);
    }
    return mAliPayTask;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if(requestCode==FILE_CHOOSER_RESULT_CODE) {
      if (null == uploadMessage && null == uploadMessageAboveL) {
        return;
      }
      Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
      if (uploadMessageAboveL != null) {
        onActivityResultAboveL(requestCode, resultCode, intent);
      } else if (uploadMessage != null) {
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
      }
    }
  }

  private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
    if (requestCode == FILE_CHOOSER_RESULT_CODE) {
      if (uploadMessageAboveL == null) {
        return;
      }

      if (resultCode == RESULT_OK) {
        if (intent != null) {
          // Matisse returns the picked Uris from the result intent. They are copied into an array,
          // so for example 3 picked images give a 3-element array, and an empty or null list is
          // answered with null.
          List<Uri> uriList = Matisse.Companion.obtainResult(intent);
          if (uriList != null && uriList.size() > 0) {
            Uri[] results = new Uri[uriList.size()];

            for (int i = 0; i < uriList.size(); i++) {
              results[i] = uriList.get(i);
            }

            uploadMessageAboveL.onReceiveValue(results);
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
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public WebViewContract.Presenter createPresenter() {
    return new WebViewPresenter();
  }

  private void getShareInfo() {
    // Each global is read asynchronously and its JSON quotes are stripped, so "\"Tips\"" becomes
    // Tips. shareMessage runs at once, before these callbacks; the values are read only when a
    // share target is tapped.
    webview.evaluateJavascript("javascript:msg_title", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        if (!StringUtils.isEmpty(s)) {
          msg_title = s.replace("\"", "");
          SDLogUtil.i("msg_title-------------------------------" + msg_title);
        }
      }
    });

    webview.evaluateJavascript("javascript:msg_desc", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        if (!StringUtils.isEmpty(s)) {
          msg_desc = s.replace("\"", "");
          SDLogUtil.i("msg_desc-------------------------------" + msg_desc);
        }
      }
    });

    webview.evaluateJavascript("javascript:msg_cdn_url", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        SDLogUtil.i("msg_cdn_url---------------------s----------" + s);
        if (!StringUtils.isEmpty(s)) {
          msg_cdn_url = s.replace("\"", "");
          SDLogUtil.i("msg_cdn_url-------------------------------" + msg_cdn_url);
        }
      }
    });

    webview.evaluateJavascript("javascript:msg_url", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        SDLogUtil.i("msg_url---------------------s----------" + s);
        if (!StringUtils.isEmpty(s)) {
          msg_url = s.replace("\"", "");
          SDLogUtil.i("msg_url-------------------------------" + msg_url);
        }
      }
    });
    shareMessage();
  }

  public static Intent newIntent(Context context, WebViewBean bean) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("bean", bean);
    // FLAG_ACTIVITY_NEW_TASK lets callers that are not an Activity, such as a service or
    // application context, start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  @Override
  public void paySuccess(String redirect_url) {
    // Loads the redirect url returned by the payment flow and then clears the WebView's back
    // history.
    webview.loadUrl(redirect_url);
    webview.clearHistory();
  }

  @Override
  public void refreshToken(User user) {
    // A null user is ignored. Otherwise the new token is written into the stored user, or the
    // given user is stored when none exists, and then it is sent to the page as a getToken answer.
    if (user == null) {
      return;
    }
    String token = user.getAccessToken();
    User userInDb = UserManager.getInstance().getUser();
    if (userInDb == null) {
      userInDb = user;
    } else {
      userInDb.setAccessToken(token);
    }
    UserManager.getInstance().saveUser(userInDb);
    JsParamBean jsParamBean = new JsParamBean("getToken", token);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        webview.loadUrl("javascript:mtCallBack.success(" + jsParamBean.toString() + ")");
      }
    });
  }

  @Override
  public void upLoadToken(String token) {
    // Sends the token under the "mtSkinToken" key and then reloads, so the page runs again with
    // the token already delivered.
    JsParamBean jsParamBean = new JsParamBean("mtSkinToken", token);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        webview.loadUrl("javascript:mtCallBack.success(" + jsParamBean.toString() + ")");
        webview.reload();
      }
    });
  }

  @Override
  public void cancelLogin() {
    pageBack();
  }

  public class JSInterface {

    private Gson gson = new Gson();

    @JavascriptInterface
    public void getToken() {
      SDLogUtil.i(getTokenNum + "-----------------------h5 getToken");
      if (getTokenNum > 1) {
        UserManager.getInstance().logout();
        MTAccount.logout();
        getTokenNum = 0;
        AppRouter.toLoginActivity(provideContext());
      } else {
        UserManager.getInstance()
            .checkLogin(provideContext(), new UserManager.CallBack() {
              @Override
              public void onLogged() {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                  jsCallBack(user.getAccessToken());
                }
              }
            });
      }
    }

    @JavascriptInterface
    public void mtPayfor(final String payStringInfo) {
      if (StringUtils.isEmpty(payStringInfo)) {
        return;
      }
      final PayInfoSBean payInfoSBean = gson.fromJson(payStringInfo, PayInfoSBean.class);
      if (payInfoSBean == null || payInfoSBean.getPayInfo() == null) {
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          switch (payInfoSBean.getPayInfo().getType()) {
            case 1:
              getPresenter().aliPay(getAliPayTask(),
                  payInfoSBean.getPayInfo().getSignedContent(), payInfoSBean.getUrl());
              break;
            case 2:
              if (ShareManager.getInstance(provideContext())
                  .iSWXAppInstalledAndSupported()) {
                getPresenter().wePay(WebViewActivity.this,
                    ShareManager.getInstance(WebViewActivity.this).getWXAPI(),
                    payInfoSBean.getPayInfo().getSignedContent(), payInfoSBean.getUrl());
              } else {
                new AlertDialog.Builder(provideContext()).setMessage(
                    getResources().getString(R.string.wechat_uninstalled))
                    .setPositiveButton("知道了", null)
                    .show();
              }
              break;
            default:
          }
        }
      });
    }

    @JavascriptInterface
    public void mtJumpPage(final String jumpJson) {

      if (!StringUtils.isEmpty(jumpJson)) {
        SDLogUtil.i("mtJumpPage-------------------------------" + jumpJson);
        BannerBeanPush bannerBeanPush = gson.fromJson(jumpJson, BannerBeanPush.class);
        if (bannerBeanPush == null) return;
        BannerParam bannerParam = bannerBeanPush.getParam();
        if ("share".equals(bannerBeanPush.getCmd())) {
          if (bannerParam != null) {
            msg_cdn_url = bannerParam.getIcon_url();
            msg_title = bannerParam.getTitle();
            msg_desc = bannerParam.getDesc();
            try {
              if (!TextUtils.isEmpty(msg_cdn_url)) {
                // Glide's submit().get() blocks until the bitmap is ready. That is acceptable here
                // because bridge calls do not run on the UI thread; a failed load leaves the
                // previous bitmap.
                bitmapShare = Glide.with(provideContext()).asBitmap().load(msg_cdn_url).submit().get();
              }
            } catch (ExecutionException e) {
              e.printStackTrace();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                shareMessage();
              }
            });
          }
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              AppRouter.toPush(provideContext(), jumpJson);
            }
          });
        }
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AppRouter.toMainActivity(WebViewActivity.this, null, C.NAVCURRENTINDEX);
          }
        });
      }
    }

    // 重新加载
    @JavascriptInterface
    public void androidReload() {
      // Reload is posted to the UI thread because WebView may only be touched there.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (webview != null) {
            webview.reload();
          }
        }
      });
    }

    @JavascriptInterface
    public void mtCommon() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Answers the page with the common parameters that StringUtils.getJsCommon builds for
          // this activity.
          String js = "javascript:mtCallBack.success(" + StringUtils.getJsCommon(
              WebViewActivity.this) + ")";
          webview.loadUrl(js);
        }
      });
    }

    @JavascriptInterface
    public void mtCallService(final String stringService) {
      if (TextUtils.isEmpty(stringService)) {
        return;
      }
      // The phone number and service hours are kept in fields because the dialog may only appear
      // later, after the permission request finishes.
      JsBean jsBean = gson.fromJson(stringService, JsBean.class);
      callPhone = jsBean.getServicetel();
      serviceTime = jsBean.getServiceonlinetime();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (hasPermission(Manifest.permission.CALL_PHONE)) {
            toOperate(C.REQUEST_CALL_CODE);
          } else {
            ActivityCompat.requestPermissions(WebViewActivity.this,
                new String[] { Manifest.permission.CALL_PHONE }, C.REQUEST_CALL_CODE);
          }
        }
      });
    }

    @JavascriptInterface
    public void mtCallShare(final String shareStringInfo) {
      SDLogUtil.i("分享--------------------" + shareStringInfo);
      if (TextUtils.isEmpty(shareStringInfo)) {
        return;
      }
      // Unlike the mtJumpPage share command, this also sets msg_url, so the shared link can differ
      // from the current page.
      JumpParamBean jumpParamBean = gson.fromJson(shareStringInfo, JumpParamBean.class);
      if (jumpParamBean != null) {
        msg_title = jumpParamBean.getMsg_title();
        msg_desc = jumpParamBean.getMsg_desc();
        msg_url = jumpParamBean.getMsg_url();
        msg_cdn_url = jumpParamBean.getMsg_cdn_url();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            shareMessage();
          }
        });
      }

    }

    @JavascriptInterface
    public void mtAnalysis(final String H5Analysis) {
      SDLogUtil.i("埋点统计--------------" + H5Analysis);
      if (TextUtils.isEmpty(H5Analysis)) {
        return;
      }
      // Events without a JSON body are dropped; otherwise the event id, type and attributes go to
      // H5StatisticsPointsUtil.
      JumpParamBean jumpParamBean = gson.fromJson(H5Analysis, JumpParamBean.class);

      if (jumpParamBean != null) {
        H5StatisticsPointsUtil.mtAnalysis(jumpParamBean.getEventId(),
            jumpParamBean.getType(), jumpParamBean.getAttributes());
      }
    }
  }

  public void jsCallBack(String token) {
    // Sends the token under the "getToken" key. The counter goes up on the UI thread only after
    // the script has been sent, which is what JSInterface.getToken compares against.
    final JsParamBean jsParamBean = new JsParamBean("getToken", token);
    SDLogUtil.i(jsParamBean.toString(), "h5页面需要SDK置换后的token-------------getToken--",
        loadUrl);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String js = "javascript:mtCallBack.success(" + jsParamBean.toString() + ")";
        webview.loadUrl(js);
        getTokenNum++;
      }
    });
  }

  private void shareMessage() {
    // Returns if the activity is finishing, since a popup cannot be shown there.
    if (isFinishing()) {
      return;
    }
    if (!TextUtils.isEmpty(loadUrl)
        && !loadUrl.contains("entrance") && !loadUrl.contains("doctor/find") && !loadUrl.contains(
        "doctor/find_filter") && !loadUrl.contains("doctor/details")) {
      "find".equals(bean.getType());
    }
    // A fresh popup is built on each call. This activity is the click listener for its views, and
    // onClick tells them apart by view id.
    mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(
        R.layout.activity_share, WebViewActivity.this, ActionBar.LayoutParams.MATCH_PARENT);

    View contentView = mPopupWindow.getContentView();
    RelativeLayout layout_root = contentView.findViewById(R.id.layout_root);
    LinearLayout layout_friend = contentView.findViewById(R.id.layout_friend);
    LinearLayout layout_show = contentView.findViewById(R.id.layout_show);
    LinearLayout layout_link = contentView.findViewById(R.id.layout_link);
    TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);

    layout_root.setOnClickListener(this);
    tv_cancel.setOnClickListener(this);
    layout_friend.setOnClickListener(this);
    layout_show.setOnClickListener(this);
    layout_link.setOnClickListener(this);

    fitPopupWindowOverStatusBar(mPopupWindow, true);
    mPopupWindow.showAtLocation(webview, Gravity.NO_GRAVITY, 0, 0);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

  }

  @Override
  public void onClick(View v) {
    // A fallback share image is drawn once from the share drawable, on the first click of any
    // view, if none was loaded.
    if (bitmapShare == null) {
      bitmapShare =
          ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.share));
    }
    switch (v.getId()) {
      case R.id.iv_share:
        // With page-supplied share info, the msg_ globals are refreshed from the page first;
        // otherwise the popup opens with whatever values are already held.
        if (isObtainShareInfo) {
          getShareInfo();
        } else {
          shareMessage();
        }
        break;
      case R.id.layout_root:
      case R.id.tv_cancel:
        if (mPopupWindow != null) {
          mPopupWindow.dismiss();
        }
        break;
      case R.id.layout_friend:
        if (mPopupWindow != null) {
          mPopupWindow.dismiss();
        }
        if (!ShareManager.getInstance(provideContext())
            .iSWXAppInstalledAndSupported()) {
          ToastUtil.showToast(R.string.wechat_uninstalled);
          return;
        }
        ShareManager.getInstance(WebViewActivity.this)
            .shareFriends(WebViewActivity.this,
                StringUtils.isEmpty(msg_title) ? title : msg_title,
                StringUtils.isEmpty(msg_desc) ? title : msg_desc,
                StringUtils.isEmpty(msg_url) ? loadUrl : msg_url, msg_cdn_url, false);
        break;
      case R.id.layout_show:
        if (mPopupWindow != null) {
          mPopupWindow.dismiss();
        }
        if (!ShareManager.getInstance(provideContext())
            .iSWXAppInstalledAndSupported()) {
          ToastUtil.showToast(R.string.wechat_uninstalled);
          return;
        }
        ShareManager.getInstance(WebViewActivity.this)
            .shareFriends(WebViewActivity.this,
                StringUtils.isEmpty(msg_title) ? title : msg_title,
                StringUtils.isEmpty(msg_desc) ? title : msg_desc,
                StringUtils.isEmpty(msg_url) ? loadUrl : msg_url, msg_cdn_url, true);
        break;
      case R.id.layout_link:
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", bean.getUrl());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        ToastUtil.showToast("复制成功");
        if (mPopupWindow != null) {
          mPopupWindow.dismiss();
        }
        break;
      default:
        break;
    }
  }

  public void takePhoto() {
    // Both storage and camera must be granted to open the picker; otherwise the tip dialog's text
    // is set and both are requested under FILE_CHOOSER_RESULT_CODE.
    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
        hasPermission(Manifest.permission.CAMERA)) {
      toOperate(FILE_CHOOSER_RESULT_CODE);
    } else {
      if (mPermissionTipDialog == null) {
        mPermissionTipDialog = new PermissionTipDialog(this);
      }

      mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title,
          R.string.dialog_permission_tip_storage_desc, false);

      ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
          FILE_CHOOSER_RESULT_CODE);
    }
  }

  @Override
  public void toOperate(int operateCode) {
    switch (operateCode) {
      case FILE_CHOOSER_RESULT_CODE:
        // Opens the Matisse image picker with 9 as its argument; the result returns to
        // onActivityResult under FILE_CHOOSER_RESULT_CODE.
        MatisseUtils.toChooseImage(this, 9);
        break;
      case C.REQUEST_CALL_CODE:
        // Contact customer service dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
        builder.setTitle("联系客服");
        builder.setCancelable(false);
        // The dialog shows the phone number, a blank line, then the service hours, as taken from
        // the last mtCallService call.
        builder.setMessage(StringUtils.joinString(callPhone, "\n\n", serviceTime));
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // ACTION_CALL dials straight away, which needs the CALL_PHONE permission checked in
            // mtCallService.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
            startActivity(intent);
          }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            builder.create().dismiss();
          }
        });

        builder.create().show();
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:  // 返回键
        // The back key goes through the same history handling as the toolbar arrow.
        pageBack();
        break;
    }

    return false;
  }

  public void pageBack() {
    // Goes back one WebView history entry when one exists, and finishes the activity otherwise.
    // For history [A, B] at index 1, item A exists, so the view goes back to A.
    if (webview != null && webview.canGoBack()) {
      WebBackForwardList webBackForwardList = webview.copyBackForwardList();
      if (webBackForwardList == null) {
        finish();
        return;
      }
      if (webBackForwardList.getSize() != 0) {
        int i = webBackForwardList.getCurrentIndex() - 1;
        WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
        if (item != null) {
          item.getUrl();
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
    // The close controls appear only once the WebView has history to go back through, which
    // onPageFinished checks after each page.
    if (webview.canGoBack()) {
      toolbarHolder.cancel.setVisibility(View.VISIBLE);
      tvCancel1.setVisibility(View.INVISIBLE);
    } else {
      toolbarHolder.cancel.setVisibility(View.GONE);
      tvCancel1.setVisibility(View.GONE);
    }
  }

  public void isShowShare() {
    // INVISIBLE rather than GONE keeps the icon's space in the toolbar, so the layout does not
    // shift.
    if (isCanShare) {
      ivShare.setVisibility(View.VISIBLE);
    } else {
      ivShare.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // The WebView is released while the activity is still intact; super.onDestroy runs after it.
    releaseWebview(webview);
    super.onDestroy();
  }

  public void releaseWebview(WebView webviews) {
    if (webviews != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // The view is paused and detached from its parent before destroy, as WebView requires for
        // destroy.
        webviews.onPause();
      }
      try {
        webviews.removeAllViews();
        ViewParent parent = webviews.getParent();
        if (parent != null) {
          ((ViewGroup) parent).removeView(webviews);
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) webviews.getContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Reads AccessibilityManager's hidden listener list by reflection and empties it; a
        // missing field or other failure is only logged, and destroy still runs.
        final Field mAccessibilityStateChangeListeners =
            accessibilityManager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
        if (mAccessibilityStateChangeListeners != null) {
          mAccessibilityStateChangeListeners.setAccessible(true);
          final List<AccessibilityManager.AccessibilityStateChangeListener> listeners =
              (List<AccessibilityManager.AccessibilityStateChangeListener>) mAccessibilityStateChangeListeners.get(
                  accessibilityManager);
          if (listeners != null) {
            listeners.clear();
          }
        }
      } catch (Exception e) {
        SDLogUtil.i("releaseWebview" + e.getMessage());
      }
      webviews.destroy();
    }
  }
}
