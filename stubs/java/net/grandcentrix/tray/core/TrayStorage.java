/*
 * Stand-in for the Tray preferences library (net.grandcentrix.tray, not served by a registry here):
 * a module's key-value storage.
 */
package net.grandcentrix.tray.core;

public abstract class TrayStorage {
    public enum Type {
        USER, DEVICE
    }

    public abstract void put(String key, String value);

    public abstract String get(String key);

    public abstract void remove(String key);

    public abstract int getVersion();

    public abstract void setVersion(int version);
}
