/*
 * Drives the discovery tab's FindFragment inside a bare FragmentActivity under Robolectric and
 * checks its WebView from end to end. The single test first loads the page and inspects the
 * WebView settings. It then calls the JavaScript bridge from a background thread, the way page
 * script would, and reads the javascript: reply. Next it feeds a route change and a link to the
 * WebViewClient and checks, through openedUrl, the WebViewActivity intents they start. It ends by
 * calling the bridge after the fragment is detached and again after it is removed. StubServers is
 * started once, before any test of the class.
 */
package com.renvozo.skin.patient.presenttation.find;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.analytics.EventStore;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.stub.StubServers;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    /**
     * PAGE is both the first URL loaded and the URL the WebView must be back on after a route
     * change has been handed to the web screen.
     */
    private static final String PAGE = "https://discovery-h5.example/#/discovery";

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    @Test
    public void pageLoadsAnswersTheBridgeAndHandsLinksOn() throws Exception {
        EventStore.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment page = FindFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The shadow records every loadUrl call, so getLastLoadedUrl serves both for the initial
        // page and for the later javascript: reply.
        ShadowWebView web = shadowOf(page.webview);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(page.webview.getSettings().getUserAgentString().endsWith(" mtskinpatient_user_android/1.7.9"));
        // a secure page loads no plain-http subresources
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webview.getSettings().getMixedContentMode());

        // the page's script calls the bridge on its own thread
        FindFragment.JSInterface bridge = (FindFragment.JSInterface) web.getJavascriptInterface("androidObj");
        // The bridge has to get its reply to the WebView by itself. Joining the thread first and
        // then idling the main looper runs whatever the bridge posted there.
        Thread script = new Thread(() -> {
            bridge.mtCommon();
            bridge.mtAnalysis("{\"eventId\":\"h5_discovery_topic\",\"type\":1,\"attributes\":\"{\\\"topic\\\":\\\"acne\\\"}\"}");
        });
        script.start();
        script.join();
        ShadowLooper.idleMainLooper();
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:mtCallBack.success({") && answer.endsWith("})"));
        // The reply is a JSON object wrapped in mtCallBack.success(...). Cutting off the prefix
        // and the closing parenthesis leaves just the object, which is then parsed.
        JSONObject common = new JSONObject(answer.substring("javascript:mtCallBack.success(".length(), answer.length() - 1));
        assertEquals("android", common.getString("platform"));
        assertEquals("1.7.9", common.getString("version"));
        // attributes arrives as a JSON string inside the JSON argument, so the stored event's
        // params is parsed a second time to reach topic.
        JSONObject event = EventStore.awaitEvent("h5_discovery_topic");
        assertEquals("acne", new JSONObject(event.getString("params")).getString("topic"));

        // a route change of the single-page app opens in the web screen, and the tab goes back
        web.getWebViewClient().doUpdateVisitedHistory(page.webview, "https://discovery-h5.example/#/topic/7", false);
        assertEquals("https://discovery-h5.example/#/topic/7", openedUrl());
        assertEquals(PAGE, web.getLastLoadedUrl());
        // so does a link
        web.getWebViewClient().shouldOverrideUrlLoading(page.webview, request("https://h5.care-portal.example/#/cms/article?contNo=A1"));
        assertEquals("https://h5.care-portal.example/#/cms/article?contNo=A1", openedUrl());

        // the page calls the bridge late: after its view is gone, then after the tab left the screen
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Neither late call is asserted. The check is that mtCommon and the work it posts do not
        // throw once the fragment has no view, or is gone.
        bridge.mtCommon();
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        bridge.mtCommon();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the next intent Robolectric recorded on the application, requires it to target
     * WebViewActivity and returns the URL in its WebViewBean extra. The test fails here if nothing
     * was started since the last call.
     */
    private static String openedUrl() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebViewBean) intent.getParcelableExtra("bean")).getUrl();
    }

    /**
     * The request is built so shouldOverrideUrlLoading sees a main-frame GET with a user gesture,
     * no redirect and no request headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
