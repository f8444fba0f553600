/*
 * Drives WebViewActivity under Robolectric by opening it through AppRouter and then calling its
 * web clients, its JavaScript bridge and its views directly, as a real page and user would. The
 * helpers share one application object, so started intents queue up there and each nextStarted
 * call takes the oldest one. Login state lives in the UserManager singleton and the account SDK,
 * so it is set per test with WebLogin and cleared after each test. Stub servers start once for the
 * class before any activity is built.
 */
package com.renvozo.skin.patient.presenttation.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.renvozo.library.analytics.EventStore;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.stub.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The host matters: a later test shows that pages on another host get no bridge and that their
     * links leave the app.
     */
    private static final String PAGE = "https://h5.example/#/consult/list";

    /**
     * Runs once per class, so every test in it shares the same stub servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    /**
     * UserManager keeps its user across tests, so a login left in place would let one test's token
     * leak into the next getToken check.
     */
    @After
    public void loggedOut() {
        WebLogin.logout();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the page the way the app does: AppRouter.toWebViewActivity, then the started intent. */
    static WebViewActivity open(WebViewBean bean) {
        AppRouter.toWebViewActivity(app(), bean);
        // Robolectric records the intent instead of starting it, so the test builds the activity
        // from that intent itself.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the web view, clients, toolbar and bridge
        // exist before any assertion reads them.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    static WebViewActivity.JSInterface bridge(WebViewActivity activity) {
        // Looks the bridge up under "androidObj", the name page scripts call it by; the result is
        // null when the activity registered no bridge.
        return (WebViewActivity.JSInterface) shadowOf(activity.webview).getJavascriptInterface("androidObj");
    }

    static Intent nextStarted() {
        // Takes one intent off the queue per call, so repeated calls see starts in order and
        // return null once it is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void showsPageWithUserAgentProgressErrorReloadAndGoesBackThroughHistoryThenCloses() {
        WebViewActivity activity = open(new WebViewBean("Consultations", PAGE));
        ShadowWebView web = shadowOf(activity.webview);

        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("Consultations", activity.toolbarHolder.titleView.getText().toString());
        // The app adds its own suffix to the user agent; the test checks only the ending, so the
        // platform part may vary.
        assertTrue(activity.webview.getSettings().getUserAgentString().endsWith(" mtskinpatient_user_android/1.7.9"));
        assertTrue(activity.webview.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webview.getSettings().getDomStorageEnabled());
        // a secure page loads no plain-http subresources
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webview.getSettings().getMixedContentMode());

        // Below 100 the bar shows and holds the value; at 100 it hides, as the next three lines
        // check.
        web.getWebChromeClient().onProgressChanged(activity.webview, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webview, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        web.getWebViewClient().onPageFinished(activity.webview, PAGE);
        // Once the page finishes, the toolbar takes the web view's own title instead of the title
        // from the bean.
        assertEquals(activity.webview.getTitle(), activity.toolbarHolder.titleView.getText().toString());

        // A failed load shows the error view over the page.
        web.getWebViewClient().onReceivedError(activity.webview, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        // the header is toolbar high and the error view takes the rest
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.errorView.getHeight() > activity.findViewById(R.id.layout_toolbar).getHeight());
        // Tapping the error view hides it and reloads once; the reload count is checked on the
        // next lines.
        activity.errorView.performClick();
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(1, web.getReloadInvocations());

        // a link in the page opens in place
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "https://h5.example/#/consult/detail"));
        assertEquals("https://h5.example/#/consult/detail", web.getLastLoadedUrl());
        // Two history entries make goBack possible, so the finished page shows the cancel button.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("https://h5.example/#/consult/detail");
        web.getWebViewClient().onPageFinished(activity.webview, "https://h5.example/#/consult/detail");
        assertEquals(View.VISIBLE, activity.toolbarHolder.cancel.getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two entries there is one step back: the first press goes back and the second finds
        // none and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareButtonShowsWhenTheBeanOrThePageAsksAndThePopupSharesOrCopiesTheLink() {
        // The third argument turns the share button on from the bean, whatever the page answers.
        WebViewActivity activity = open(new WebViewBean("Article", PAGE, true));
        ShadowWebView web = shadowOf(activity.webview);
        web.getWebViewClient().onPageStarted(activity.webview, PAGE, null);
        web.getWebViewClient().onPageFinished(activity.webview, PAGE);
        // On finish the activity evaluates the page's mtShare; the callback value "null" is the
        // answer of a page that does not ask for sharing.
        assertEquals("javascript:mtShare", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(View.VISIBLE, activity.ivShare.getVisibility());

        activity.ivShare.performClick();
        assertTrue(activity.mPopupWindow.isShowing());
        // The friend item closes the popup and shows the wechat_uninstalled toast instead of
        // sharing.
        activity.mPopupWindow.getContentView().findViewById(R.id.layout_friend).performClick();
        assertFalse(activity.mPopupWindow.isShowing());
        assertEquals(app().getString(R.string.wechat_uninstalled), ShadowToast.getTextOfLatestToast());

        activity.ivShare.performClick();
        activity.mPopupWindow.getContentView().findViewById(R.id.layout_show).performClick();
        assertEquals(app().getString(R.string.wechat_uninstalled), ShadowToast.getTextOfLatestToast());

        activity.ivShare.performClick();
        // The link item copies the current page URL to the clipboard and confirms with a toast.
        activity.mPopupWindow.getContentView().findViewById(R.id.layout_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // a page that does not ask, opened without the share flag: no button; one that asks (mtShare = 1): the button
        WebViewActivity plain = open(new WebViewBean("Plain", PAGE));
        ShadowWebView plainWeb = shadowOf(plain.webview);
        // Each finished load evaluates mtShare again and the latest answer decides: "null" hides
        // the button, then "1" shows it.
        plainWeb.getWebViewClient().onPageFinished(plain.webview, PAGE);
        plainWeb.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(View.INVISIBLE, plain.ivShare.getVisibility());
        plainWeb.getWebViewClient().onPageFinished(plain.webview, PAGE);
        plainWeb.getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertEquals(View.VISIBLE, plain.ivShare.getVisibility());
        plain.ivShare.performClick();
        assertTrue(plain.mPopupWindow.isShowing());
    }

    @Test
    public void getTokenHandsTheTokenToThePageAndTheThirdCallOfOnePageLogsOut() {
        WebLogin.login("tok-1");
        WebViewActivity activity = open(new WebViewBean("Orders", PAGE));
        ShadowWebView web = shadowOf(activity.webview);
        WebViewActivity.JSInterface bridge = bridge(activity);
        // Tokens reach the page as a javascript: URL that calls mtCallBack.success with a JSON
        // object keyed getToken.
        String callback = "javascript:mtCallBack.success({\"getToken\":\"tok-1\"})";

        // The first two calls on one page hand over the token.
        bridge.getToken();
        assertEquals(callback, web.getLastLoadedUrl());
        bridge.getToken();
        assertEquals(callback, web.getLastLoadedUrl());
        // a route change of the page's app is a new page: it starts counting again
        web.getWebViewClient().doUpdateVisitedHistory(activity.webview, "https://h5.example/#/consult/detail", false);
        bridge.getToken();
        assertTrue(UserManager.getInstance().isLogin());
        // a new page starts counting again
        web.getWebViewClient().onPageStarted(activity.webview, PAGE, null);
        bridge.getToken();
        bridge.getToken();
        assertTrue(UserManager.getInstance().isLogin());
        assertNull(nextStarted());

        // This third call on the same page logs the user out and opens the account-SDK login
        // screen.
        bridge.getToken();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(nextStarted().getComponent().getClassName().contains("AccountSdkLogin"));

        // logged out: the login screen opens, the page gets nothing
        web.getWebViewClient().onPageStarted(activity.webview, PAGE, null);
        String before = web.getLastLoadedUrl();
        bridge.getToken();
        assertEquals(before, web.getLastLoadedUrl());
        assertTrue(nextStarted().getComponent().getClassName().contains("AccountSdkLogin"));
    }

    @Test
    public void tokenPostedAfterLoginGoesToThePageAndCancelledLoginStepsBack() {
        WebLogin.login("old");
        WebViewActivity activity = open(new WebViewBean("Orders", PAGE));
        ShadowWebView web = shadowOf(activity.webview);

        // A User with no token goes out first; the wait below passes only once the page gets the
        // "fresh" token.
        com.renvozo.skin.patient.rx.RxBus.getInstance().post(new com.renvozo.skin.patient.data.model.User());
        com.renvozo.skin.patient.data.model.User fresh = new com.renvozo.skin.patient.data.model.User();
        fresh.setAccessToken("fresh");
        com.renvozo.skin.patient.rx.RxBus.getInstance().post(fresh);
        // Delivery does not happen within post, so the test polls instead of asserting at once.
        Await.until("token handed over", () -> "javascript:mtCallBack.success({\"getToken\":\"fresh\"})".equals(web.getLastLoadedUrl()));
        // Only the token is replaced: the phone number set by WebLogin.login stays on the stored
        // user.
        assertEquals("fresh", UserManager.getInstance().getUser().getAccessToken());
        assertEquals("13800000000", UserManager.getInstance().getUser().getUserPhone());

        // A cancelled login closes the page.
        com.renvozo.skin.patient.rx.RxBus.getInstance().post(new com.renvozo.skin.patient.data.event.CancelLoginEvent());
        Await.until("page closed", activity::isFinishing);
    }

    @Test
    public void bridgeCommonReloadJumpShareAndAnalysis() throws Exception {
        WebLogin.login("tok-2");
        WebViewActivity activity = open(new WebViewBean("Home", PAGE));
        ShadowWebView web = shadowOf(activity.webview);
        WebViewActivity.JSInterface bridge = bridge(activity);

        bridge.mtCommon();
        String common = web.getLastLoadedUrl();
        assertTrue(common.startsWith("javascript:mtCallBack.success("));
        // Cuts off the call prefix and the closing parenthesis to get the JSON argument, which
        // carries the token and userNo from WebLogin.
        JSONObject json = new JSONObject(common.substring("javascript:mtCallBack.success(".length(), common.length() - 1));
        assertEquals("tok-2", json.getString("token"));
        assertEquals("7", json.getString("userNo"));

        // The page can ask for a reload; the count starts at zero because nothing reloaded earlier
        // in this test.
        bridge.androidReload();
        assertEquals(1, web.getReloadInvocations());

        // For the "webview" command the new page takes its URL from param.href; param.url is
        // ignored, as the assertion shows.
        bridge.mtJumpPage("{\"cmd\":\"webview\",\"param\":{\"title\":\"Doctor\",\"href\":\"https://h5.example/#/doctor/details?doctorNo=9\",\"url\":\"https://h5.example/other\"}}");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/#/doctor/details?doctorNo=9", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());
        // An empty argument opens MainActivity with position set to C.NAVCURRENTINDEX.
        bridge.mtJumpPage("");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(C.NAVCURRENTINDEX, main.getIntExtra("position", -1));

        // Both the share command and mtCallShare open the share popup; dismissing it in between
        // makes the second check depend only on mtCallShare.
        bridge.mtJumpPage("{\"cmd\":\"share\",\"param\":{\"title\":\"Skin care\",\"desc\":\"Tips\"}}");
        assertTrue(activity.mPopupWindow.isShowing());
        activity.mPopupWindow.dismiss();
        bridge.mtCallShare("{\"msg_title\":\"Case\",\"msg_desc\":\"A case\",\"msg_url\":\"https://h5.example/case\",\"msg_cdn_url\":\"\"}");
        assertTrue(activity.mPopupWindow.isShowing());

        EventStore.start();
        // attributes is a JSON string inside the JSON, hence the double escaping; its fields end
        // up under the event's "params".
        bridge.mtAnalysis("{\"eventId\":\"h5_doctor_click\",\"type\":1,\"attributes\":\"{\\\"doctor\\\":\\\"9\\\"}\"}");
        // Runs the queued store jobs so the event is written before it is awaited.
        EventStore.drainJobs();
        JSONObject event = EventStore.awaitEvent("h5_doctor_click");
        assertEquals("9", new JSONObject(event.getString("params")).getString("doctor"));
        // six fields, and a field without a value
        bridge.mtAnalysis("{\"eventId\":\"h5_order_paid\",\"type\":1,\"attributes\":\"{\\\"a\\\":\\\"1\\\",\\\"b\\\":\\\"2\\\",\\\"c\\\":\\\"3\\\",\\\"d\\\":\\\"4\\\",\\\"e\\\":\\\"5\\\",\\\"f\\\":\\\"6\\\"}\"}");
        // A null attribute is stored as an empty string.
        bridge.mtAnalysis("{\"eventId\":\"h5_coupon\",\"type\":1,\"attributes\":\"{\\\"coupon\\\":null}\"}");
        EventStore.drainJobs();
        assertEquals("6", new JSONObject(EventStore.awaitEvent("h5_order_paid").getString("params")).getString("f"));
        assertEquals("", new JSONObject(EventStore.awaitEvent("h5_coupon").getString("params")).getString("coupon"));
    }

    @Test
    public void payByAlipayShowsTheFailureAndWeChatPayTellsWeChatIsMissing() {
        WebViewActivity activity = open(new WebViewBean("Pay", PAGE));
        WebViewActivity.JSInterface bridge = bridge(activity);

        // Payment type 1 answers asynchronously with a failure toast and does not load the given
        // url: the last URL is still PAGE.
        bridge.mtPayfor("{\"payInfo\":{\"type\":1,\"signedContent\":\"app_id=1&biz_content=x&sign=s\"},\"url\":\"https://h5.example/paid\"}");
        Await.until("payment answer", () -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PAGE, shadowOf(activity.webview).getLastLoadedUrl());

        // Payment type 2 shows an alert dialog whose message is wechat_uninstalled.
        bridge.mtPayfor("{\"payInfo\":{\"type\":2,\"signedContent\":\"appid=wx1&partnerid=2&prepayid=3&package=Sign%3DWXPay&noncestr=n&timestamp=1&sign=s\"},\"url\":\"https://h5.example/paid\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.wechat_uninstalled), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void callServiceOpensTheCallDialogWithThePhoneAndHoursOfThePage() {
        WebViewActivity activity = open(new WebViewBean("Service", PAGE));
        bridge(activity).mtCallService("{\"servicetel\":\"400-100-2000\",\"serviceonlinetime\":\"9:30-21:00\"}");
        // the call permission is asked first; granted, the dialog opens
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10111, request.requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(10111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("联系客服", shadowOf(dialog).getTitle().toString());
        // The dialog message is the phone number, a blank line, then the hours.
        assertEquals("400-100-2000\n\n9:30-21:00", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent call = nextStarted();
        // Other starts may come before the call, so the loop skips intents until it finds
        // ACTION_CALL.
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = nextStarted();
        }
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes to the dialer unchanged, behind "tel:".
        assertEquals("tel:400-100-2000", call.getDataString());
    }

    @Test
    public void fileInputAsksForPermissionOpensThePickerAndHandsBackTheChosenFiles() {
        WebViewActivity activity = open(new WebViewBean("Upload", PAGE));
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;
        // The chooser parameters are null, so the activity must start a picker without them.
        shadowOf(activity.webview).getWebChromeClient().onShowFileChooser(activity.webview, callback, null);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage and camera permissions are requested together with code 10000 and must be
        // answered with that same code.
        assertEquals(10000, request.requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(10000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The picker is started for a result with the same code 10000, which is how the returned
        // data reaches the file callback.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, picker.requestCode);
        Uri picture = Uri.parse("content://media/external/images/media/5");
        // A single data URI comes back to the page as a one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertNotNull(chosen.get());
        assertEquals(1, chosen.get().length);
        assertEquals(picture, chosen.get()[0]);
    }

    @Test
    public void urlSchemesGoToTheirAppsAndWeChatPayPagesNeedWeChat() {
        WebViewActivity activity = open(new WebViewBean("Links", PAGE));
        ShadowWebView web = shadowOf(activity.webview);

        // tel: links are handled by the activity and opened as ACTION_VIEW intents, not loaded in
        // the web view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "tel:4001002000"));
        Intent tel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:4001002000", tel.getDataString());

        // mailto: becomes a chooser around ACTION_SEND, with the address after "mailto:" as the
        // only EXTRA_EMAIL entry.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "mailto:care@h5.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("care@h5.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // weixin: and alipays: links are handed on to their apps unchanged.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "alipays://platformapi/startApp");
        assertEquals("alipays://platformapi/startApp", shadowOf(activity).getNextStartedActivity().getDataString());

        // A wx.tenpay.com page shows the wechat_uninstalled dialog and is not loaded, so the last
        // URL is still PAGE.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "https://wx.tenpay.com/pay?x=1");
        assertEquals(app().getString(R.string.wechat_uninstalled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(PAGE, web.getLastLoadedUrl());

        // Plain http on the page's own host loads in place.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "http://h5.example/plain");
        assertEquals("http://h5.example/plain", web.getLastLoadedUrl());

        // Other schemes are also handed on to apps, and the share button stays hidden.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "tmall://page/1");
        assertEquals("tmall://page/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.INVISIBLE, activity.ivShare.getVisibility());

        // an outside site opens in the browser, not in the page that has the bridge
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "https://news.site.example/story");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.site.example/story", browser.getDataString());
        assertEquals("http://h5.example/plain", web.getLastLoadedUrl());
        // a page opened on an outside site gets no bridge, and its links open in place
        WebViewActivity outside = open(new WebViewBean("News", "https://news.site.example/story"));
        assertNull(shadowOf(outside.webview).getJavascriptInterface("androidObj"));
        shadowOf(outside.webview).getWebViewClient().shouldOverrideUrlLoading(outside.webview, "https://news.site.example/next");
        assertEquals("https://news.site.example/next", shadowOf(outside.webview).getLastLoadedUrl());

        // WeChat not installed: the page is told so instead of a crash
        shadowOf(app()).checkActivities(true);
        // Keeping the earlier dialog proves that a new one opened for this link.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "weixin://wap/pay?prepayid=2"));
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(missing != before && missing.isShowing());
        assertEquals(app().getString(R.string.wechat_uninstalled), shadowOf(missing).getMessage().toString());
    }
}
