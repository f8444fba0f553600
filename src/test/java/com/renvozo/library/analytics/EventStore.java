package com.renvozo.library.analytics;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.skin.patient.Await;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Test access to the event store through the provider's URIs. */
public final class EventStore {
    public static final String AUTHORITY = "content://com.renvozo.skin.patient.analytics.EventDbProvider/";

    private EventStore() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Teemo.setup(app).start() as AppContext.initSdk calls it, then waits for the init thread and queued jobs. */
    public static TeemoContext start() {
        TeemoContext context = Teemo.setup(app()).start();
        Await.until("analytics initialized", context::isInitialized);
        drainJobs();
        return context;
    }

    /** Waits until every job posted to the analytics job thread so far has run. */
    public static void drainJobs() {
        AtomicBoolean done = new AtomicBoolean();
        JobEngine.scheduler().post(() -> done.set(true));
        Await.until("analytics jobs", done::get);
    }

    public static Uri uri(String path) {
        return Uri.parse(AUTHORITY + path);
    }

    /** The newest stored event with this id, as JSON of its columns; waits for it to be stored. */
    public static JSONObject awaitEvent(String eventId) throws Exception {
        JSONObject[] found = new JSONObject[1];
        Await.until("event " + eventId, () -> (found[0] = find(eventId)) != null);
        return found[0];
    }

    public static JSONObject find(String eventId) {
        try (Cursor cursor = app().getContentResolver().query(uri("events"), null, "event_id=?",
                new String[]{eventId}, "events._id DESC")) {
            return cursor.moveToFirst() ? row(cursor) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject row(Cursor cursor) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return row;
    }
}
