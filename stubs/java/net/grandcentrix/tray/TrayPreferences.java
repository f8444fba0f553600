/*
 * Stand-in for the Tray preferences library (net.grandcentrix.tray): versioned preferences of a
 * module, with onCreate/onUpgrade/onDowngrade when the stored version differs.
 */
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.TrayStorage;
import net.grandcentrix.tray.provider.ContentProviderStorage;

public class TrayPreferences {
    private final TrayStorage storage;

    /**
     * The type argument is ignored here, so USER and DEVICE data share one store, unlike Tray,
     * which keeps the two apart.
     */
    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        storage = new ContentProviderStorage(context, module);
        int stored = storage.getVersion();
        if (stored == 0) {
            onCreate(version);
        } else if (stored < version) {
            onUpgrade(stored, version);
        } else if (stored > version) {
            onDowngrade(stored, version);
        }
        storage.setVersion(version);
    }

    public TrayStorage getStorage() {
        return storage;
    }

    public boolean put(String key, String value) {
        storage.put(key, value);
        return true;
    }

    public String getString(String key, String defaultValue) {
        String value = storage.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean remove(String key) {
        storage.remove(key);
        return true;
    }

    public boolean contains(String key) {
        return storage.get(key) != null;
    }

    protected void onCreate(int version) {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    protected void onDowngrade(int oldVersion, int newVersion) {
    }
}
