/*
 * Checks the analytics entry point through EventStore. start() reads its keys and versions from
 * resources and keeps a single gid, and tracked events land in the event store with their type,
 * source and params. Starting the AB part with no Android context must return without throwing.
 * Events are read back by polling the store, so the assertions do not race the job thread that
 * stores them.
 */
package com.renvozo.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.extend.TeemoExtend;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TeemoTest {

    @Test
    public void startReadsKeysFromResourcesAndKeepsOneGid() {
        // Returns only once the context reports it is initialized and the job queue has drained,
        // so the values read below are final.
        TeemoContext context = EventStore.start();

        assertEquals("YOUR_TEEMO_APP_KEY", context.getAppKey());
        assertEquals("YOUR_TEEMO_RSA_KEY", context.getRsaKey());
        assertEquals(1, context.getEncryptVersion());
        assertEquals("YOUR_TEEMO_AB_AES_KEY", context.getAbSdkAesKey());
        assertEquals(1, context.getAbSdkAesVersion());
        assertFalse(context.isInGDPR());
        assertTrue(context.isPrivacyControlOn(com.renvozo.library.analytics.base.content.PrivacyControl.C_GID));
        // Read twice to show the id is stable across calls, then compared with storage to show it
        // is the persisted value.
        String gid = Teemo.getGid();
        assertNotNull(gid);
        assertEquals(gid, Teemo.getGid());
        assertEquals(gid, context.getStorageManager().get(Persistence.GID));
    }

    @Test
    public void appEventsAreStoredWithTypeSourceAndParams() throws Exception {
        EventStore.start();

        // Four call forms follow: the plain one, a page start, the typed form with no params, and
        // the typed form with params or with a single null param.
        Teemo.trackEvent("c_tab_homepage");
        Teemo.trackPageStart("APage");
        Teemo.trackEvent(1, 0, "screen_chlitina_exposure", new EventParam.Param[0]);
        // the forms H5StatisticsPointsUtil.mtAnalysis uses (no data passes a single null param)
        Teemo.trackEvent(5, 0, "h5_share", new EventParam.Param("channel", "wechat"), new EventParam.Param("page", "case"));
        // The cast selects the varargs overload with one null element rather than a null array;
        // the stored params are then an empty object.
        Teemo.trackEvent(5, 0, "h5_open", (EventParam.Param) null);

        JSONObject tab = EventStore.awaitEvent("c_tab_homepage");
        // Every column comes back as a string because EventStore.row reads each one with
        // getString, hence "1" and "0".
        assertEquals("1", tab.getString("event_type"));
        assertEquals("0", tab.getString("event_source"));
        assertEquals("{}", tab.getString("params"));
        assertNotNull(tab.getString("session_id"));
        assertTrue(tab.getString("device_info").contains("\"sdk_version\":\"6.2.1\""));
        // A page start is stored under the page name with event type 2.
        assertEquals("2", EventStore.awaitEvent("APage").getString("event_type"));
        assertEquals("1", EventStore.awaitEvent("screen_chlitina_exposure").getString("event_type"));
        JSONObject h5 = EventStore.awaitEvent("h5_share");
        assertEquals("5", h5.getString("event_type"));
        JSONObject params = new JSONObject(h5.getString("params"));
        assertEquals("wechat", params.getString("channel"));
        assertEquals("case", params.getString("page"));
        assertEquals("{}", EventStore.awaitEvent("h5_open").getString("params"));
    }

    @Test
    public void abStartWaitsWhileTheContextIsMissing() {
        // keys given to the builder, but no Android context yet
        new TeemoContext.Builder(null, new ITeemoContextHolder() {
            // Keeps whatever context setup() hands it, so the builder has a holder to store it in.
            private TeemoContext context;

            @Override
            public TeemoContext getTeemoContext() {
                return context;
            }

            @Override
            public void setTeemoContext(TeemoContext teemoContext) {
                context = teemoContext;
            }
        }).setAppKeys("key", "pw", "rsa", (short) 1, "aes", (byte) 1).setup();

        // Starts the AB part in on-demand mode while no Android context exists; the test passes as
        // long as nothing throws.
        TeemoExtend.startABSDK(ABTestingManager.INIT_MODES.ON_DEMAND, true, null);
        // Advances the main looper two seconds, so delayed work posted by the start also runs
        // inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
