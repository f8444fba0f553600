/*
 * Stand-in for the discover calls of the app's API server: v1/sdkIndex/getSdkIndex answers the
 * page from api-discover.json, v1/brand/queryGoodsInfo pages the goods of that file that match
 * the asked brand (when given) and skin question.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.stub.ApiStub;

public final class DiscoverApi {
    private static JsonObject data;

    private DiscoverApi() {
    }

    /** The data the calls answer from; a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = ApiStub.load("/api-discover.json");
        }
        return data;
    }

    public static void install() {
        ApiStub.route("v1/sdkIndex/getSdkIndex", body -> data().get("index"));
        ApiStub.route("v1/brand/queryGoodsInfo", DiscoverApi::goods);
    }

    private static JsonObject goods(JsonObject body) {
        String brandNo = text(body, "brandNo");
        String skinQuesNo = text(body, "skinQuesNo");
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        int pageNum = body.has("pageNum") ? Math.max(1, body.get("pageNum").getAsInt()) : 1;
        JsonArray matching = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if ((brandNo == null || brandNo.equals(text(goods, "brandNo")))
                    && (skinQuesNo == null || goods.getAsJsonArray("skinQuesNos").contains(body.get("skinQuesNo")))) {
                matching.add(goods);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matching.size() && i < pageNum * pageSize; i++) {
            page.add(matching.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("list", page);
        out.addProperty("total", matching.size());
        return out;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }
}
