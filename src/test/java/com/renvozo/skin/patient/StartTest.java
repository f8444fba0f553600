/*
 * Covers the start of the app with StubServers started once per class: the splash screen,
 * MainActivity's consent popup, its update check and notification prompt, and AdvertisingActivity.
 * Tests that change shared ApiStub data or routes restore them in finally blocks, so later tests
 * see the original answers. nextStarted and consentPopup wait through Await for an activity start
 * or a showing popup window.
 */
package com.renvozo.skin.patient;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.analytics.EventStore;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.presenttation.home.AdvertisingActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.home.MainPresenter;
import com.renvozo.skin.patient.presenttation.login.SplashActivity;
import com.renvozo.skin.patient.ui.widget.AppUpdateDialog;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: AppContext, splash, main with its update check and consent, advertising. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    /**
     * The assignment inside the lambda keeps the intent it read, because each read of
     * getNextStartedActivity removes it.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        Await.until("an activity start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private PopupWindow consentPopup(MainActivity main) {
        Await.until("the consent popup", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void splashRegistersDeviceAndOpensMainWithActiveBanners() {
        // The application Robolectric creates from the manifest must be AppContext.
        assertTrue(app instanceof AppContext);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The started main intent must carry one banner in festivalSplash, and the splash must
        // have stored a positive device_id.
        assertEquals(1, main.getParcelableArrayListExtra("festivalSplash").size());
        assertTrue(SharedPreferencesUtils.getLong(app, "device_id") > 0);
    }

    @Test
    public void mainOpensAdvertisingWithTheActiveBannersOnly() {
        JsonArray banners = ApiStub.data().getAsJsonArray("festivalSplash");
        // The appended copy, held in expired, differs only in bannerNo F0 and endTime 1000; only
        // F1 may reach the advertising screen.
        JsonObject expired = banners.get(0).getAsJsonObject().deepCopy();
        expired.addProperty("bannerNo", "F0");
        expired.addProperty("endTime", 1000);
        banners.add(expired);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drains the starts recorded during main's own setup, so nextStarted sees only the one
            // that getFestivalSplash causes.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // forget what opened before
            }
            // A separate presenter attached to main calls getFestivalSplash directly, with the
            // size string "1080,1920".
            MainPresenter presenter = new MainPresenter();
            presenter.attachView(main);
            presenter.getFestivalSplash("1080,1920");
            Intent ad = nextStarted();
            assertEquals(AdvertisingActivity.class.getName(), ad.getComponent().getClassName());
            ArrayList<BannerBeanApi> shown = ad.getParcelableArrayListExtra("festivalSplash");
            assertEquals(1, shown.size());
            assertEquals("F1", shown.get(0).getBannerNo());
        } finally {
            // Removes the copy appended at index 1, restoring the shared data for later tests.
            banners.remove(1);
        }
    }

    @Test
    public void agreeingStoresConsentAndStartsSdks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking tv_ok must store consent, close the popup and leave main running.
        consentPopup(main).getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppContext.getIsAcceptPolicy(app));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(main.isFinishing());
        // analytics runs now: a tab switch is stored in its event store
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_find);
        // EventStore.awaitEvent waits for the c_tab_find event, whose event_type must be "1".
        assertEquals("1", EventStore.awaitEvent("c_tab_find").getString("event_type"));
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancel must finish main, leave consent unset and show a non-empty toast.
        consentPopup(main).getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(AppContext.getIsAcceptPolicy(app));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void restartWithConsentAndNoConfigReachesMain() throws Exception {
        // Consent is stored up front and CacheManager's static configBean is cleared by
        // reflection, so no cached config can be used when getAppConfig fails.
        SharedPreferencesUtils.putBoolean(app, "SHARED_KEY_AGREE_POLICY", true);
        java.lang.reflect.Field cached = CacheManager.class.getDeclaredField("configBean");
        cached.setAccessible(true);
        cached.set(null, null);
        // With notifications disabled, main has the prompt to show that the test waits for.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // getAppConfig answers with a failure with code 500 for this test; the finally puts back
        // the route that returns the stub's config.
        ApiStub.route("v1/app/getAppConfig", body -> ApiStub.failure("500", "down"));
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
            // no server version: no consent popup; the notification prompt follows the update check
            Await.until("the notification prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(main.isFinishing());
        } finally {
            ApiStub.route("v1/app/getAppConfig", body -> ApiStub.data().get("config"));
        }
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // The server's version is raised to 1.8.0 so the update check finds a newer one; the
        // finally sets it back to 1.7.9.
        ApiStub.data().getAsJsonObject("appInfo").addProperty("appNewVersion", "1.8.0");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ApiStub.data().getAsJsonObject("appInfo").addProperty("appNewVersion", "1.7.9");
        }
    }

    @Test
    public void oneBannerClosesAfterItsCountdownAndSkipCloses() {
        BannerBeanApi banner = new Gson().fromJson(ApiStub.data().getAsJsonArray("festivalSplash").get(0), BannerBeanApi.class);
        ArrayList<BannerBeanApi> list = new ArrayList<>(Collections.singletonList(banner));
        Intent intent = AdvertisingActivity.newIntent(app, list);
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
        // The main looper's clock moves 2 seconds and the screen is still open; 3 more seconds, 5
        // in all, and it has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ad.isFinishing());

        // The same intent builds a second screen, and a click on tv_skip closes it at once without
        // waiting for the countdown.
        AdvertisingActivity skipped = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
        skipped.findViewById(R.id.tv_skip).performClick();
        assertTrue(skipped.isFinishing());
    }
}
