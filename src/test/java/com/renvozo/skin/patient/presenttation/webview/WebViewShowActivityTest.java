/*
 * Runs the same kind of Robolectric checks against WebViewShowActivity, opened through
 * AppRouter.toWebViewShowActivity, and pins down where it differs from WebViewActivity. The share
 * button comes only from the bean flag, the title comes from onReceivedTitle, links reload with a
 * Referer header, and missing WeChat shows a toast instead of a dialog. Login state goes through
 * WebLogin and is cleared after each test, and stub servers start once for the class.
 */
package com.renvozo.skin.patient.presenttation.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.doctor.DoctorListActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.stub.StubServers;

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

@RunWith(RobolectricTestRunner.class)
public class WebViewShowActivityTest {
    private static final String PAGE = "https://h5.example/#/purchase/order";

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    @After
    public void loggedOut() {
        WebLogin.logout();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The test builds the activity from the intent the router recorded; the assertion catches a
     * route to the wrong screen.
     */
    static WebViewShowActivity open(WebViewBean bean) {
        AppRouter.toWebViewShowActivity(app(), bean);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewShowActivity.class, intent).setup().get();
    }

    static WebViewShowActivity.JSInterface bridge(WebViewShowActivity activity) {
        // Null when the activity registered no bridge, as with pages on another host.
        return (WebViewShowActivity.JSInterface) shadowOf(activity.webview).getJavascriptInterface("androidObj");
    }

    @Test
    public void showsPageWithTitleShareOnlyFromTheBeanRefererAndBack() {
        WebViewShowActivity plain = open(new WebViewBean("Order", PAGE));
        // Without the bean flag the share button stays hidden; this activity has no page-side
        // mtShare check in these tests.
        assertEquals(View.INVISIBLE, plain.ivShare.getVisibility());
        WebViewShowActivity activity = open(new WebViewBean("Order", PAGE, true));
        ShadowWebView web = shadowOf(activity.webview);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.ivShare.getVisibility());
        assertTrue(activity.webview.getSettings().getUserAgentString().endsWith(" mtskinpatient_user_android/1.7.9"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webview.getSettings().getMixedContentMode());

        // The toolbar takes the title the page reports while loading.
        web.getWebChromeClient().onReceivedTitle(activity.webview, "My order");
        assertEquals("My order", activity.toolbarHolder.titleView.getText().toString());
        web.getWebChromeClient().onProgressChanged(activity.webview, 30);
        assertEquals(30, activity.progressBar.getProgress());
        web.getWebViewClient().onReceivedError(activity.webview, -2, "error", PAGE);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        activity.errorView.performClick();
        assertEquals(1, web.getReloadInvocations());

        activity.ivShare.performClick();
        assertTrue(activity.mPopupWindow.isShowing());
        activity.mPopupWindow.getContentView().findViewById(R.id.layout_friend).performClick();
        assertEquals(app().getString(R.string.wechat_uninstalled), ShadowToast.getTextOfLatestToast());

        // links load in place with the previous page as Referer (the first carries the placeholder)
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "https://h5.example/#/purchase/order_details");
        assertEquals("https://h5.example/#/purchase/order_details", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "https://h5.example/#/purchase/order_comfirm");
        assertEquals("https://h5.example/#/purchase/order_details", web.getLastAdditionalHttpHeaders().get("Referer"));
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "tel:4001002000");
        assertEquals("tel:4001002000", shadowOf(activity).getNextStartedActivity().getDataString());
        // A tbopen: link starts nothing and leaves the share button hidden.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "tbopen://x");
        assertEquals(View.INVISIBLE, activity.ivShare.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // an outside site opens in the browser, not in the page that has the bridge
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "http://news.site.example/story");
        assertEquals("http://news.site.example/story", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://h5.example/#/purchase/order_comfirm", web.getLastLoadedUrl());
        WebViewShowActivity outside = open(new WebViewBean("News", "https://news.site.example/story"));
        assertNull(shadowOf(outside.webview).getJavascriptInterface("androidObj"));
        // WeChat not installed: the page is told so instead of a crash
        shadowOf(app()).checkActivities(true);
        ShadowToast.reset();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webview, "weixin://wap/pay?prepayid=2"));
        assertEquals(app().getString(R.string.wechat_uninstalled), ShadowToast.getTextOfLatestToast());
        // Checks go off again so that later starts in this test are not checked.
        shadowOf(app()).checkActivities(false);

        // Two history entries leave one step back: the first press goes back and the second
        // finishes.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("https://h5.example/#/purchase/order_details");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeTokenJumpPayAndCallService() {
        WebLogin.login("tok-3");
        WebViewShowActivity activity = open(new WebViewBean("Order", PAGE));
        ShadowWebView web = shadowOf(activity.webview);
        WebViewShowActivity.JSInterface bridge = bridge(activity);

        // Two calls on one page, then a page start resets the count, so the third call counts as
        // the first of the new page and the user stays logged in.
        bridge.getToken();
        assertEquals("javascript:mtCallBack.success({\"getToken\":\"tok-3\"})", web.getLastLoadedUrl());
        bridge.getToken();
        web.getWebViewClient().onPageStarted(activity.webview, PAGE, null);
        bridge.getToken();
        assertTrue(UserManager.getInstance().isLogin());

        // Command strings choose native screens; for p/im/detail the param is itself a JSON
        // string.
        bridge.mtJumpPage("{\"cmd\":\"p/doctor/find\"}");
        assertEquals(DoctorListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        bridge.mtJumpPage("{\"cmd\":\"p/im/detail\",\"param\":\"{\\\"imId\\\":\\\"501\\\",\\\"userName\\\":\\\"Li\\\"}\"}");
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // Payment type 2 gives the wechat_uninstalled toast here, where WebViewActivity shows a
        // dialog.
        bridge.mtPayfor("{\"payInfo\":{\"type\":2,\"signedContent\":\"appid=wx1\"},\"url\":\"https://h5.example/paid\"}");
        assertEquals(app().getString(R.string.wechat_uninstalled), ShadowToast.getTextOfLatestToast());
        // Type 1 answers asynchronously, so the test polls for the failure toast.
        bridge.mtPayfor("{\"payInfo\":{\"type\":1,\"signedContent\":\"app_id=1&sign=s\"},\"url\":\"https://h5.example/paid\"}");
        Await.until("payment answer", () -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The permission is granted before the call, so the dialog opens at once with no request
        // step.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        bridge.mtCallService("{\"servicetel\":\"400-100-2000\",\"serviceonlinetime\":\"9:30-21:00\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-100-2000\n\n9:30-21:00", shadowOf(dialog).getMessage().toString());

        // An empty argument opens MainActivity and also finishes this activity.
        bridge.mtJumpPage("");
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputGoesThroughThePermissionStepToThePicker() {
        WebViewShowActivity activity = open(new WebViewBean("Upload", PAGE));
        // The callback does nothing: this test checks only the permission step and the picker
        // request code.
        shadowOf(activity.webview).getWebChromeClient().onShowFileChooser(activity.webview, value -> { }, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(10000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(activity.isFinishing());
    }
}
