/*
 * Wraps a JSONObject, either parsed from text or given directly, in a JsonIgnoreErrorWrapper that
 * reads and writes with defaults instead of exceptions. Null, empty or unparsable input yields an
 * empty object. Each wrapper method except get locks on the wrapper.
 */
package com.renvozo.library.analytics.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSONObject access that never throws. */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Empty or invalid JSON gives an empty object. */
    public static JsonIgnoreErrorWrapper with(String json) {
        JSONObject object;
        try {
            // Example: "{\"a\":1}" parses to one key, while "not json" throws and falls back to an
            // empty object.
            object = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        return new JsonIgnoreErrorWrapper(object);
    }

    public static JsonIgnoreErrorWrapper with(JSONObject json) {
        // The given object is wrapped, not copied, so writes through the wrapper show up in the
        // caller's object.
        return new JsonIgnoreErrorWrapper(json == null ? new JSONObject() : json);
    }

    public static final class JsonIgnoreErrorWrapper {
        private final JSONObject json;

        JsonIgnoreErrorWrapper(JSONObject json) {
            this.json = json;
        }

        public synchronized boolean getBoolean(String key, boolean def) {
            // optBoolean also accepts the strings "true" and "false" in any case; any other value
            // gives def.
            return json.optBoolean(key, def);
        }

        public synchronized String getString(String key, String def) {
            // The has and isNull checks make a missing key or a JSON null give def. Example:
            // {"k":null} yields def rather than the text "null".
            return json.has(key) && !json.isNull(key) ? json.optString(key, def) : def;
        }

        public synchronized JsonIgnoreErrorWrapper put(String key, boolean value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        /** A null value removes the key. */
        public synchronized JsonIgnoreErrorWrapper put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        /**
         * Returns the wrapped object itself, not a copy.
         */
        public JSONObject get() {
            return json;
        }

        @Override
        public synchronized String toString() {
            return json.toString();
        }
    }
}
