/*
 * Android content provider that stores analytics events and sessions in SQLite and holds app
 * global params and location info in memory; trace info goes to TraceManager. onCreate publishes
 * the instance in gInstance, registers URI codes 1 to 7 under the package name plus
 * AUTHORITY_SUFFIX, and fills the column allow-lists. The query, insert, update, delete and
 * getType methods then switch on the matched code. Event inserts add device info, the newest
 * session id, a fresh log id and the current location. Event and session inserts and updates are
 * repeated on a second database when a custom path is enabled. The static param helpers reach the
 * provider through gInstance and lock it, which is the same lock as the synchronized blocks
 * inside.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashSet;
import java.util.Set;

/**
 * EventStore Content Provider(本地存储).
 */
public class EventContentProvider extends ContentProvider {
	/**
	 * 默认每次查询的事件数量上限.
	 */
	public static final int DEFAULT_QUERY_LIMIT_COUNT = 64;
	// 事件总上限 2000
	public static final int DEFAULT_EVENT_STORE_MAX_SIZE = 2000;
	/**
	 * ContentProvider使用的权限 ${package_name}.analytics.EventDbProvider.<br/>
	 */
	public static final String AUTHORITY_SUFFIX = ".analytics.EventDbProvider";
	public static final String PATH_EVENTS = "events";
	public static final String PATH_EVENTS_ID = "events/#";
	public static final String PATH_SESSIONS = "sessions";
	public static final String PATH_TEEMO_GLOBAL_PARAMS = "eventsparams";
	public static final String PATH_APP_GLOBAL_PARAMS = "appglobalparams";
	public static final String PATH_GEO_LOCATION_INFO = "geolocationinfo";
	public static final String PATH_TRACE_INFO = "traceinfo";
	public static final String DELETE_WHERE_ALL_CLEAR = "clear_all";
	/**
	 * Set in onCreate; while it is null, the static helpers return -1 or null.
	 */
	public volatile static EventContentProvider gInstance;
	public volatile ITeemoContextHolder teemoContextHolder;
	private final Set<String> allowedEventColumns = new HashSet<String>(32);
	private final Set<String> allowedSessionColumns = new HashSet<String>(4);
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DatabaseHelper dbHelper;
	private DatabaseHelper testDbHelper;
	private AppGlobalParams appGlobalParams = new AppGlobalParams();
	private GeoLocationInfo geoLocationInfo = new GeoLocationInfo();

	/**
	 * Throws on the first key that is not in the set; empty values pass.
	 */
	public static void checkForSupportedColumns(Set<String> allowedColumns, ContentValues values) {
		for (String columnName : values.keySet()) {
			if (!allowedColumns.contains(columnName)) {
				throw new IllegalArgumentException("Column '" + columnName + "'. is invalid.");
			}
		}
	}

	/**
	 * Returns -1 while no provider exists in this process. Otherwise it adds the param under the
	 * provider lock and returns 1.
	 */
	protected static int addDeviceParam(String key, String value) {
		EventContentProvider instance = gInstance;
		if (instance == null) {
			return -1;
		}

		synchronized (instance) {
			EventDeviceInfoHelper.addDeviceGlobalParam(key, value);
			return 1;
		}
	}

	/**
	 * Merges into the app global params, then stores their string form in TeemoPrivateInfoHelper
	 * so that later device-info builds carry the new values. Both steps run under the provider
	 * lock, which getDeviceInfo also holds while building.
	 */
	protected static int putGlobalParams(ContentValues values) {
		EventContentProvider instance = gInstance;
		if (instance == null) {
			return -1;
		}

		synchronized (instance) {
			AppGlobalParams appGlobalParams = instance.appGlobalParams;
			int ret = appGlobalParams.put(values);
			TeemoPrivateInfoHelper.putGlobalParam(TeemoPrivateInfoHelper.TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, appGlobalParams.toString());
			return ret;
		}
	}

	/**
	 * Same flow as putGlobalParams, but drops the given keys.
	 */
	protected static int removeGlobalParams(String[] removeKeys) {
		EventContentProvider instance = gInstance;
		if (instance == null) {
			return -1;
		}

		synchronized (instance) {
			AppGlobalParams appGlobalParams = instance.appGlobalParams;
			int ret = appGlobalParams.remove(removeKeys);
			TeemoPrivateInfoHelper.putGlobalParam(TeemoPrivateInfoHelper.TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, appGlobalParams.toString());
			return ret;
		}
	}

	/**
	 * @return null表示还未初始化
	 */
	public static String getCurrentSessionID() {
		// Returns the highest session id as text; null while the provider or its database helper
		// is not created.
		EventContentProvider instance = gInstance;
		if (instance != null) {
			DatabaseHelper dbHelper = instance.dbHelper;
			if (dbHelper != null) {
				return String.valueOf(queryCurrentSessionId(dbHelper.getWriteDatabase()));
			}
		}
		return null;
	}

	/**
	 * The newest session is taken to be the one with the largest id.
	 */
	private static long queryCurrentSessionId(SQLiteDatabase database) {
		return DatabaseUtils
				.longForQuery(database, "select session_id from sessions order by session_id desc limit 1",
						null);
	}

	protected DatabaseHelper createDbHelper(Context context) {
		return DatabaseHelper.getInstance(context);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Forwards to the plugin hook on TeemoContext; returns null when no context exists.
		TeemoContext context = TeemoContext.instance();
		if (context == null) {
			return null;
		}
		return context.callContentProviderPlugin(context, method, arg, extras);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int uriType = uriMatcher.match(uri);
		switch (uriType) {

			case 1:
				SQLiteDatabase db = dbHelper.getWriteDatabase();
				int ret = db.delete("events", selection, selectionArgs);

				// 删除没有事件引用的session,保留最新的一条
				String inBrackets = "(SELECT session_id FROM sessions WHERE session_id NOT IN (SELECT distinct session_id FROM "
						+ "events WHERE session_id NOT NULL ) ORDER BY session_id DESC limit -1 offset 1 )";
				// LIMIT -1 means no limit, and OFFSET 1 skips the highest id. Example: sessions 1,
				// 2, 3 with events only in 2 give candidates 3, 1; 3 is skipped and only 1 is
				// deleted. The returned count covers deleted events only.
				db.execSQL("delete FROM sessions WHERE session_id IN  " + inBrackets + ";");
				return ret;
			// Code 4: selectionArgs are the keys to drop, and the new params string is mirrored
			// into the device-info builder under the same lock.
			case 4:
				synchronized (this) {
					int remove = appGlobalParams.remove(selectionArgs);
					TeemoPrivateInfoHelper.putGlobalParam(TeemoPrivateInfoHelper.TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, appGlobalParams.toString());
					return remove;
				}
			case 2:
			case 3:
			case 5:
			case 6:
				throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
			// Code 7: null selectionArgs return 0 even for clear_all. Otherwise a selection equal
			// to DELETE_WHERE_ALL_CLEAR clears all trace info, and any other selection removes the
			// given entries.
			case 7:
				if (selectionArgs == null) {
					return 0;
				} else {
					synchronized (this) {
						if (TextUtils.equals(DELETE_WHERE_ALL_CLEAR, selection)) {
							return TraceManager.clearAll();
						}
						return TraceManager.remove(selectionArgs);
					}
				}

			default:
				TeemoLog.w("EventContentProvider", "unknown ecp d type %d", uriType);
				break;

		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Maps each URI code to its MIME type; unmatched URIs throw.
		final int uriType = uriMatcher.match(uri);
		switch (uriType) {
			case 1:
				return "vnd.android.cursor.dir/events";
			case 2:
			case 3:
				return "vnd.android.cursor.item/events";
			case 4:
				return "vnd.android.cursor.item/appglobalparam";
			case 5:
				return "vnd.android.cursor.item/sessions";
			case 6:
				return "vnd.android.cursor.item/geolocationinfo";
			case 7:
				return "vnd.android.cursor.item/mttraceinfo";
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null) {
			return null;
		}

		final int uriType = uriMatcher.match(uri);
		long id;
		SQLiteDatabase db;
		switch (uriType) {
			case 1:
				Integer event_type = values.getAsInteger("event_type");
				// Device info is attached only to event types above 0 when the caller did not
				// supply it.
				if (event_type > 0 && !values.keySet().contains("device_info")) {
					values.put("device_info", getDeviceInfo());
				}
				//加上当前的session_id
				db = dbHelper.getWriteDatabase();
				checkForSupportedColumns(allowedEventColumns, values);
				// Any session_id from the caller is overwritten with the newest session's id.
				long currentSessionValue = queryCurrentSessionId(db);
				values.put("session_id", currentSessionValue);

				long eventLogId = EventStoreManager.generateEventLogId();
				values.put("event_log_id", eventLogId);

				values.put("geo_location_info", geoLocationInfo.getInfo());

				id = db.insert("events", null, values);
				// The mirrored insert's row id is ignored; the returned URI uses the main
				// database's id.
				DatabaseHelper testDbHelper = this.testDbHelper;
				if (testDbHelper != null) {
					testDbHelper.getWriteDatabase().insert("events", null, values);
				}

				// db.insert returns -1 on failure, which ends in a null return.
				if (id > 0L) {
					return ContentUris.withAppendedId(uri, id);
				}
				break;
			case 2:
			case 3:
			case 4:
				throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
			case 5:
				// Sessions accept only session_id and session_value.
				db = dbHelper.getWriteDatabase();
				checkForSupportedColumns(allowedSessionColumns, values);
				id = db.insert("sessions", null, values);
				DatabaseHelper sessionsTestDbHelper = this.testDbHelper;
				if (sessionsTestDbHelper != null) {
					sessionsTestDbHelper.getWriteDatabase().insert("sessions", null, values);
				}

				if (id > 0L) {
					return ContentUris.withAppendedId(uri, id);
				}
				break;
			case 6:
			case 7:
				throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
			default:
				TeemoLog.w("EventContentProvider", "unknown ecp i type %d", uriType);
				break;
		}
		return null;
	}

	@Override
	public boolean onCreate() {

		// Set first so the static helpers can reach this instance.
		gInstance = this;

		dbHelper = createDbHelper(getContext());
		final String authority = getContext().getPackageName() + AUTHORITY_SUFFIX;
		// URI codes: 1 events, 2 events/#, 3 device params, 4 app global params, 6 location, 7
		// trace info, 5 sessions.
		uriMatcher.addURI(authority, PATH_EVENTS, 1);
		uriMatcher.addURI(authority, PATH_EVENTS_ID, 2);
		uriMatcher.addURI(authority, PATH_TEEMO_GLOBAL_PARAMS, 3);
		uriMatcher.addURI(authority, PATH_APP_GLOBAL_PARAMS, 4);
		uriMatcher.addURI(authority, PATH_GEO_LOCATION_INFO, 6);
		uriMatcher.addURI(authority, PATH_TRACE_INFO, 7);

		uriMatcher.addURI(authority, PATH_SESSIONS, 5);

		allowedEventColumns.add("");
		allowedEventColumns.add("event_id");
		allowedEventColumns.add("event_type");
		allowedEventColumns.add("event_source");
		allowedEventColumns.add("time");
		allowedEventColumns.add("duration");
		allowedEventColumns.add("params");
		allowedEventColumns.add("device_info");
		allowedEventColumns.add("session_id");
		allowedEventColumns.add("event_persistent");
		allowedEventColumns.add("event_log_id");
		allowedEventColumns.add("switch_state");
		allowedEventColumns.add("permission_state");
		allowedEventColumns.add("bssid");
		allowedEventColumns.add("geo_location_info");
		allowedEventColumns.add("event_priority");
		allowedSessionColumns.add("session_id");
		allowedSessionColumns.add("session_value");
		// Sets up the mirror database when a custom database path is enabled.
		resetTestDBHelper();

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final int uriType = uriMatcher.match(uri);
		switch (uriType) {
			case 1:
				// Takes the "limit" query parameter, default 64; a non-integer throws
				// IllegalArgumentException, and zero or below means no limit.
				final int limitValue = getIntParam(uri, "limit", DEFAULT_QUERY_LIMIT_COUNT);
				return querySessionsJoined(selection, selectionArgs, sortOrder, limitValue);
			case 2:
				// For events/#, the id from the path selects one row by events._id, with no limit.
				final long callId = parseCallId(uri);
				return querySessionsJoined("events._id=?", new String[]{String.valueOf(callId)}, sortOrder, -1);
			default:
				throw new IllegalArgumentException("Teemo does not support URL " + uri);
		}
	}

	/**
	 * Builds "events LEFT JOIN sessions ON events.session_id=sessions.session_id", so each event
	 * row carries its session columns, or nulls when no session matches. The query runs in strict
	 * mode, returns all columns, and applies a limit only when it is positive.
	 */
	private Cursor querySessionsJoined(String selection, String[] selectionArgs, String sortOrder,
	                                   int limitCount) {
		final String table = "events";
		final String joinTable = "sessions";
		final String pk = "session_id";

		final SQLiteDatabase database = dbHelper.getReadDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append(table);
		builder.append(" LEFT JOIN ");
		builder.append(joinTable);
		builder.append(" ON ");
		builder.append(table);
		builder.append('.');
		builder.append(pk);
		builder.append('=');
		builder.append(joinTable);
		builder.append('.');
		builder.append(pk);

		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(builder.toString());
		queryBuilder.setStrict(true);
		final String limit = limitCount > 0 ? String.valueOf(limitCount) : null;
		return queryBuilder.query(database, null, selection, selectionArgs, null, null, sortOrder, limit);
	}

	private long parseCallId(Uri uri) {
		try {
			// Segment 0 is "events" and segment 1 is the id, e.g. events/42 gives 42; a number too
			// large for long becomes IllegalArgumentException.
			return Long.parseLong(uri.getPathSegments().get(1));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
		}
	}

	private int getIntParam(Uri uri, String key, int defaultValue) {
		// A missing parameter gives the default; a non-integer throws with the key and value in
		// the message.
		String strValue = uri.getQueryParameter(key);
		if (strValue == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(strValue);
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Integer required for " + key + " parameter but value '" + strValue +
					"' was found " +
					"instead.", ex);
		}
	}

	/**
	 * 重置测试数据库工具类
	 */
	public void resetTestDBHelper() {
		DatabaseHelper newestHelper = null;
		// With a custom path enabled, an existing mirror helper is kept and only the first call
		// creates one. Otherwise the field becomes null, which stops all mirrored writes.
		if (TeemoContext.isEnableCustomDataBasePath()) {
			if (testDbHelper != null) {
				return;
			}

			newestHelper = DatabaseHelperFactory.create(getContext());
		}
		testDbHelper = newestHelper;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		final int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB;
		switch (uriType) {
			case 1:
				sqlDB = dbHelper.getWriteDatabase();
				checkForSupportedColumns(allowedEventColumns, values);
				// The mirror is updated first, and only the main database's count is returned.
				DatabaseHelper testDbHelper = this.testDbHelper;
				if (testDbHelper != null) {
					testDbHelper.getWriteDatabase().update("events", values, selection, selectionArgs);
				}
				return sqlDB.update("events", values, selection, selectionArgs);
			case 2:
				throw new UnsupportedOperationException("Teemo does not support update for " + uri);
			case 3:
				// Code 3: each key becomes a device global param, and the return value is the
				// number of keys.
				final Set<String> keys = values.keySet();
				if (keys == null) {
					return 0;
				} else {
					synchronized (this) {
						int count = 0;
						for (String key : keys) {
							count++;
							EventDeviceInfoHelper.addDeviceGlobalParam(key, values.getAsString(key));
						}
						return count;
					}
				}
			case 4:
				synchronized (this) {
					int ret = appGlobalParams.put(values);
					TeemoPrivateInfoHelper.putGlobalParam(TeemoPrivateInfoHelper.TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, appGlobalParams.toString());
					return ret;
				}
			case 5:
				sqlDB = dbHelper.getWriteDatabase();
				checkForSupportedColumns(allowedSessionColumns, values);
				DatabaseHelper sessionsTestDbHelper = this.testDbHelper;
				if (sessionsTestDbHelper != null) {
					sessionsTestDbHelper.getWriteDatabase().update("sessions", values, selection, selectionArgs);
				}
				return sqlDB.update("sessions", values, selection, selectionArgs);
			case 6:
				// Location is kept in memory and read by the next event inserts; this always
				// returns 1.
				geoLocationInfo.update(values);
				return 1;

			case 7:
				// Trace info is rebuilt from the values and forwarded to TraceManager; this always
				// returns 1.
				TraceInfo traceInfo = TraceInfo.getFromContentValues(values);
				TraceManager.updateTraceInfo(traceInfo.modelId,
						traceInfo.from,
						traceInfo.info,
						traceInfo.isUpdate, traceInfo.infoUpdateType);
				return 1;
			default:
				TeemoLog.w("EventContentProvider", "unknown ecp u type %d", uriType);
				break;

		}
		return 0;
	}

	private String getDeviceInfo() {
		String json;
		// Below INFO the build is timed and the elapsed milliseconds are logged. Both branches
		// build under the provider lock, which global param writes also hold.
		if (TeemoLog.getLevel() < Log.INFO) {
			final long now = System.currentTimeMillis();
			synchronized (this) {
				json = TeemoPrivateInfoHelper.buildDeviceInfo();
			}
			TeemoLog.d("EventContentProvider", "TimeElapsed(%s):%sms", "getEventDeviceInfo", System.currentTimeMillis() - now);
		} else {
			synchronized (this) {
				json = TeemoPrivateInfoHelper.buildDeviceInfo();
			}
		}
		return json;
	}
}
