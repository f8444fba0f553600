/*
 * Stand-in for the maker's push client: one push message (title, text, and the app's JSON extra).
 */
package com.renvozo.pushkit.sdk.info;

public class PushInfo {
    public String id;
    public String title;
    public String desc;
    public String extra;

    @Override
    public String toString() {
        return "PushInfo{id='" + id + "', title='" + title + "', desc='" + desc + "', extra='" + extra + "'}";
    }
}
