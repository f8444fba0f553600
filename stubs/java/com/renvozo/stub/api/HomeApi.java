/*
 * Stand-in for the home tab's calls of the app's API server: the header (getSdkFind), the paged
 * article feed (getContentList), likes of a case (addLike, counted on the case) and the pop-up ad
 * (getPopupWindow), all answered from api-home.json and the state kept here.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.stub.ApiStub;

public final class HomeApi {
    private static JsonObject data;

    private HomeApi() {
    }

    /** The data the calls answer from (keys home, articles, popup; feedError true fails the feed); a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = ApiStub.load("/api-home.json");
        }
        return data;
    }

    /** Goes back to the data file as it is (drops likes and test changes). */
    public static synchronized void reset() {
        data = null;
    }

    public static void install() {
        ApiStub.route("v1/sdkIndex/getSdkFind", body -> data().get("home"));
        ApiStub.route("v1/content/getContentList", body -> {
            if (data().has("feedError") && data().get("feedError").getAsBoolean()) {
                return ApiStub.failure("500000", "feed unavailable");
            }
            int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
            int num = body.has("pageNum") ? body.get("pageNum").getAsInt() : 1;
            JsonArray all = data().getAsJsonArray("articles");
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, (num - 1) * size); i < Math.min(all.size(), num * size); i++) {
                page.add(all.get(i));
            }
            JsonObject out = new JsonObject();
            out.add("list", page);
            return out;
        });
        ApiStub.route("v1/click/addLike", body -> {
            String no = body.has("no") ? body.get("no").getAsString() : "";
            for (JsonElement item : data().getAsJsonObject("home").getAsJsonArray("caseList")) {
                JsonObject theCase = item.getAsJsonObject();
                if (theCase.get("contNo").getAsString().equals(no)) {
                    int count = theCase.get("starCount").getAsInt() + 1;
                    theCase.addProperty("starCount", count);
                    return count;
                }
            }
            return ApiStub.failure("100404", "no such case: " + no);
        });
        ApiStub.route("v1/banner/getPopupWindow", body -> data().get("popup"));
    }
}
