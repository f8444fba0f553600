/*
 * Stand-in for the mine call of the app's API server: v1/patient/myIndex/getMyIndex answers the
 * page (description and menu) from api-mine.json.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonObject;
import com.renvozo.stub.ApiStub;

public final class MineApi {
    private static JsonObject data;

    private MineApi() {
    }

    /** The data the call answers from; a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = ApiStub.load("/api-mine.json");
        }
        return data;
    }

    public static void install() {
        ApiStub.route("v1/patient/myIndex/getMyIndex", body -> data().get("index"));
    }
}
