/*
 * Stand-in for the Tray preferences library (net.grandcentrix.tray): the storage of one module,
 * kept here in the app's private SharedPreferences file "tray_<module>".
 */
package net.grandcentrix.tray.provider;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayStorage;

public class ContentProviderStorage extends TrayStorage {
    private static final String VERSION = "__tray_version";
    private final SharedPreferences preferences;

    /**
     * Unlike Tray, which stores through its own content provider, this stub writes one private
     * SharedPreferences file per module.
     */
    public ContentProviderStorage(Context context, String module) {
        preferences = context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public String get(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    @Override
    public int getVersion() {
        return preferences.getInt(VERSION, 0);
    }

    @Override
    public void setVersion(int version) {
        preferences.edit().putInt(VERSION, version).commit();
    }
}
