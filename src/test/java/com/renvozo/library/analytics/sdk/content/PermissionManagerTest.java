package com.renvozo.library.analytics.sdk.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.analytics.EventStore;
import com.renvozo.library.analytics.base.content.Switcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionManagerTest {

    @Test
    public void switchChangesArePersistedAndObserved() throws Exception {
        TeemoContext context = EventStore.start();
        List<Switcher[]> changes = new ArrayList<>();
        context.getObserverCenter().switcherObserver.addObserver(changes::add);
        assertTrue(context.isSwitchOn(Switcher.NETWORK));

        context.switchOff(true, Switcher.NETWORK);
        EventStore.drainJobs();

        assertFalse(context.isSwitchOn(Switcher.NETWORK));
        assertArrayEquals(new Switcher[]{Switcher.NETWORK}, changes.get(0));
        String stored = EventStore.app().getSharedPreferences("teemo_storage", 0).getString("permission_switcher", "{}");
        assertFalse(new JSONObject(stored).getBoolean("network"));
        PermissionManager reloaded = new PermissionManager(context.getStorageManager(), null);
        reloaded.startInitialization();
        assertFalse(reloaded.isSwitchOn(Switcher.NETWORK));

        context.switchOn(true, Switcher.NETWORK, Switcher.APP_LIST);
        EventStore.drainJobs();
        assertTrue(context.isSwitchOn(Switcher.NETWORK));
        // cloud-control-only switchers are not the app's to set
        assertFalse(context.isSwitchOn(Switcher.APP_LIST));
    }
}
