package com.renvozo.library.analytics.sdk.db;

import static com.renvozo.library.analytics.EventStore.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.library.analytics.EventStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventContentProviderTest {

    private static Uri insertEvent(ContentResolver resolver, String eventId) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("event_type", 1);
        values.put("event_source", 0);
        values.put("time", System.currentTimeMillis());
        Uri row = resolver.insert(uri("events"), values);
        assertNotNull(row);
        return row;
    }

    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    @Test
    public void eventsAndSessionsAreInsertedQueriedUpdatedAndDeleted() throws Exception {
        EventStore.start();
        ContentResolver resolver = EventStore.app().getContentResolver();
        insertEvent(resolver, "e1");
        insertEvent(resolver, "e2");
        insertEvent(resolver, "e3");

        assertEquals(2, count(resolver.query(uri("events?limit=2"), null, null, null, null)));
        assertEquals(3, count(resolver.query(uri("events"), null, null, null, null)));
        ContentValues priority = new ContentValues();
        priority.put("event_priority", 5);
        assertEquals(1, resolver.update(uri("events"), priority, "event_id=?", new String[]{"e2"}));
        assertEquals("5", EventStore.find("e2").getString("event_priority"));
        assertEquals(1, resolver.delete(uri("events"), "event_id=?", new String[]{"e1"}));
        assertNull(EventStore.find("e1"));

        ContentValues session = new ContentValues();
        session.put("session_value", "second");
        long sessionId = ContentUris.parseId(resolver.insert(uri("sessions"), session));
        insertEvent(resolver, "e4");
        assertEquals(String.valueOf(sessionId), EventStore.find("e4").getString("session_id"));
        try {
            resolver.insert(uri("appglobalparams"), session);
            fail("insert into appglobalparams is not supported");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void singleEventQuerySelectsThatEvent() throws Exception {
        EventStore.start();
        ContentResolver resolver = EventStore.app().getContentResolver();
        insertEvent(resolver, "first");
        Uri second = insertEvent(resolver, "second");

        try (Cursor cursor = resolver.query(second, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("second", cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
        }
    }

    @Test
    public void globalParamsGeolocationAndTraceInfoGoIntoLaterEvents() throws Exception {
        EventStore.start();
        ContentResolver resolver = EventStore.app().getContentResolver();
        ContentValues device = new ContentValues();
        device.put("channel", "huawei");
        assertEquals(1, resolver.update(uri("eventsparams"), device, null, null));
        ContentValues app = new ContentValues();
        app.put("user_type", "vip");
        app.put("city", "sh");
        assertEquals(2, resolver.update(uri("appglobalparams"), app, null, null));
        assertEquals(1, resolver.delete(uri("appglobalparams"), null, new String[]{"city"}));
        ContentValues geo = new ContentValues();
        geo.put("latitude", "31.2");
        assertEquals(1, resolver.update(uri("geolocationinfo"), geo, null, null));
        ContentValues trace = new ContentValues();
        trace.put("model_id", "feed");
        trace.put("from", "home");
        trace.put("info", "case");
        trace.put("is_update", true);
        assertEquals(1, resolver.update(uri("traceinfo"), trace, null, null));

        insertEvent(resolver, "with_params");
        JSONObject row = EventStore.find("with_params");
        JSONObject deviceInfo = new JSONObject(row.getString("device_info"));
        assertEquals("huawei", deviceInfo.getString("channel"));
        JSONObject appParams = new JSONObject(deviceInfo.getString("app_global_params"));
        assertEquals("vip", appParams.getString("user_type"));
        assertFalse(appParams.has("city"));
        assertEquals("home", deviceInfo.getJSONObject("trace_info").getJSONObject("feed").getString("from"));
        assertEquals("31.2", new JSONObject(row.getString("geo_location_info")).getString("latitude"));

        assertEquals(0, resolver.delete(uri("traceinfo"), "clear_all", null));
        assertEquals(1, resolver.delete(uri("traceinfo"), "clear_all", new String[0]));
    }
}
