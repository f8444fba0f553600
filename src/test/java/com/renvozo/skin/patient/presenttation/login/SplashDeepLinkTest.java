/*
 * Checks that a custom-scheme link opens the app and reaches the page it names. follow() resolves
 * a browsable VIEW intent and asserts that SplashActivity is chosen. It runs splash until it
 * starts MainActivity, then starts MainActivity with that intent. It returns the next activity
 * main starts, or null if main starts none. The link's path selects the command and its query
 * carries the parameters as JSON.
 */
package com.renvozo.skin.patient.presenttation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class SplashDeepLinkTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    /** Follows a VIEW link: the activity the system picks, then splash, then main, then the command's target. */
    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // The BROWSABLE category makes resolution succeed only if the manifest's link filter
        // accepts links coming from a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), resolved.activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, view.setClassName(app, resolved.activityInfo.name)).setup();
        // Polls until the next started activity is MainActivity, since splash reaches it
        // asynchronously.
        Await.until("main screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        Intent main = shadowOf(app).getNextStartedActivity();
        // Clears the queue so that the intent read after setup can only have been started by main.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // the latest screen main opened (a festival advertisement may open before it)
        Intent target = shadowOf(app).getNextStartedActivity();
        // Main is destroyed so it does not linger into the next follow call.
        controller.destroy();
        return target;
    }

    @Test
    public void linkPathIsTheCommandAndItsQueryTheParameters() throws Exception {
        // The JSON is URL-encoded, so decoding the query yields the object with title and url. The
        // url is expected in the WebViewBean under the "bean" extra.
        Intent page = follow("mtskindoctor://patient/webview?" + URLEncoder.encode(
                "{\"title\":\"Tips\",\"url\":\"https://h5.example/#/tips\"}", "utf-8"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/#/tips", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());
    }

    @Test
    public void aLinkWithARawPercentOrAQueryThatIsNotJsonStillOpensTheApp() throws Exception {
        // Here "%" is followed by a quote, not by two hex digits, so it is not a valid escape; the
        // link must still reach the page.
        Intent page = follow("mtskindoctor://patient/webview?{\"title\":\"100%\",\"url\":\"https://h5.example/#/tips\"}");
        assertEquals("https://h5.example/#/tips", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());
        // Clears the leftover intents from the first follow so they cannot be mistaken for the
        // second result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A key=value query is not JSON. The app still opens, but main starts either nothing or
        // something other than the web page.
        Intent none = follow("mtskindoctor://patient/webview?title=Tips");
        assertTrue(none == null || !WebViewActivity.class.getName().equals(none.getComponent().getClassName()));
    }
}
