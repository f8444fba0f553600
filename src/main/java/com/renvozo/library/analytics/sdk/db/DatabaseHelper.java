/*
 * Opens the SQLite event store through SQLiteOpenHelper, which runs onCreate to build both tables
 * the first time the file is opened. getInstance shares one helper per application context. The
 * package-private constructor lets package code open the same schema under another file name or
 * path.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The event store database: tables events and sessions. */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "teemo.db";
    private static final int DB_VERSION = 1;
    /**
     * Read and replaced only inside getInstance, under the class lock.
     */
    private static DatabaseHelper instance;
    private final Context context;

    DatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.context = context;
    }

    /** One helper per application context. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Example: a call with an Activity resolves to its application context; a later call with
        // the same context gets the cached helper, and a different context replaces it.
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHelper(appContext, DB_NAME);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // duration, event_persistent and event_priority default to 0 when an insert leaves them
        // out; the other columns stay null.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, event_type INTEGER, "
                + "event_source INTEGER, time INTEGER, duration INTEGER DEFAULT 0, params TEXT, device_info TEXT, "
                + "session_id INTEGER, event_persistent INTEGER DEFAULT 0, event_log_id INTEGER, switch_state TEXT, "
                + "permission_state TEXT, bssid TEXT, geo_location_info TEXT, event_priority INTEGER DEFAULT 0)");
        // session_id is assigned by SQLite on insert.
        db.execSQL("CREATE TABLE sessions (session_id INTEGER PRIMARY KEY AUTOINCREMENT, session_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Both accessors may create the file and run onCreate on their first call, which does disk
     * I/O.
     */
    public SQLiteDatabase getWriteDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getReadDatabase() {
        return getReadableDatabase();
    }
}
