/*
 * Maps each stored value to its SharedPreferences key string, so StorageManager reads and writes
 * by enum rather than raw key.
 */
package com.renvozo.library.analytics.base.storage;

/** Keys of the values StorageManager keeps. */
public enum Persistence {
    PERMISSION_SWITCHER("permission_switcher"),
    GID("gid");

    private final String key;

    Persistence(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
