/*
 * Wraps two private SharedPreferences files: one holds values addressed by Persistence keys, the
 * other holds free-form strings through PrivatizedStorage. Both files open together in the
 * synchronized open(). get, put, getPrivatizedStorage and startInitialization each call open()
 * first, so reads work before initialization; isInitialized only reports whether
 * startInitialization has finished.
 */
package com.renvozo.library.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.job.Initializer;

/**
 * Persists analytics state in the app's SharedPreferences. The files open on first use, so
 * values can be read before startInitialization has run.
 */
public class StorageManager implements Initializer {
    private static final String FILE = "teemo_storage";
    private static final String PRIVATE_FILE = "teemo_private_storage";

    private final TeemoConfig config;
    /**
     * volatile so that threads other than the initializing one see the flag once it is set.
     */
    private volatile boolean initialized;
    private SharedPreferences preferences;
    private PrivatizedStorage privatizedStorage;

    public StorageManager(TeemoConfig config) {
        this.config = config;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void startInitialization() {
        open();
        // Set after open() returns, so a true value means both files are open.
        initialized = true;
    }

    private synchronized SharedPreferences open() {
        // The null check runs under the lock, so the files open once even when several threads
        // call together; privatizedStorage is set in the same step, so it is non-null whenever
        // preferences is.
        if (preferences == null) {
            Context context = config.getContext();
            preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
            privatizedStorage = new PrivatizedStorage(context.getSharedPreferences(PRIVATE_FILE, Context.MODE_PRIVATE));
        }
        return preferences;
    }

    public String get(Persistence persistence) {
        // Gives null for a key that was never written.
        return open().getString(persistence.getKey(), null);
    }

    public void put(Persistence persistence, String value) {
        // apply() writes to disk in the background, but get() in this process sees the new value
        // at once.
        open().edit().putString(persistence.getKey(), value).apply();
    }

    /**
     * Locks the same monitor as open(), so the field returned is the one open() assigned.
     */
    public synchronized PrivatizedStorage getPrivatizedStorage() {
        open();
        return privatizedStorage;
    }

    /** Free-form string values kept apart from the Persistence keys. */
    public static final class PrivatizedStorage {
        private final SharedPreferences preferences;

        PrivatizedStorage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String get(String key, String def) {
            return preferences.getString(key, def);
        }

        public void add(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
