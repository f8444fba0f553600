/*
 * Stand-in for the maker's performance-monitoring SDK (a reporting service this machine lacks):
 * keeps the mode and the reports it is given, sends nothing.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Apm {
    private static boolean baseMode;
    private static final List<JSONObject> reports = new ArrayList<>();

    public static void setBaseMode(boolean base) {
        baseMode = base;
    }

    public static void initApm(Application application, boolean debug) {
    }

    public void uploadAsync(String tag, JSONObject data, Object files, Object callback) {
        synchronized (reports) {
            reports.add(data);
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Apm build() {
            return new Apm();
        }
    }
}
