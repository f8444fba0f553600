package com.renvozo.library.analytics.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.EventStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeemoBroadcastReceiverTest {

    private static Intent post(String eventId, int type) {
        return new Intent(TeemoExtend.ACTION_ANALYTICS_EVENT_POST)
                .putExtra(TeemoExtend.KEY_EVENT_NAME, eventId)
                .putExtra(TeemoExtend.KEY_EVENT_TYPE, type);
    }

    @Test
    public void localEventPostBecomesStoredEvent() throws Exception {
        EventStore.start();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(EventStore.app());
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        params.put("list", new String[]{"a", "b"});
        broadcasts.sendBroadcast(post("posted", 4)
                .putExtra(TeemoExtend.KEY_EVENT_SOURCE, 2)
                .putExtra("KEY_LOG_EVENT_DURATION", 1500L)
                .putExtra(TeemoExtend.KEY_EVENT_PARAMS, params));

        JSONObject row = EventStore.awaitEvent("posted");
        assertEquals("4", row.getString("event_type"));
        assertEquals("2", row.getString("event_source"));
        assertEquals("1500", row.getString("duration"));
        JSONObject stored = new JSONObject(row.getString("params"));
        assertEquals("v", stored.getString("k"));
        assertEquals("b", stored.getJSONArray("list").getString(1));
    }

    @Test
    public void badParamsAreDroppedAndBadTypeDropsTheEvent() throws Exception {
        EventStore.start();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(EventStore.app());
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        params.put("n", 3);
        broadcasts.sendBroadcast(post("bad_type", 0));
        broadcasts.sendBroadcast(post("bad_params", 1).putExtra(TeemoExtend.KEY_EVENT_PARAMS, params));

        JSONObject row = EventStore.awaitEvent("bad_params");
        assertEquals("1", row.getString("event_type"));
        assertEquals("3", row.getString("event_source"));
        assertEquals("{}", row.getString("params"));
        ShadowLooper.idleMainLooper();
        EventStore.drainJobs();
        assertNull(EventStore.find("bad_type"));
    }
}
