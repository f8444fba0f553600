package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from the library's beans (Gson; field names are the JSON names).
 * fromJson may throw JsonSyntaxException, which callers catch.
 */
public class AccountSdkJsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON array as a list (null for empty input). */
    public static <T> List<T> fromJsonToList(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        List<T> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(GSON.fromJson(e, type));
        }
        return out;
    }
}
