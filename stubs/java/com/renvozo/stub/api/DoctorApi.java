/*
 * Stand-in for the app API's doctor search (v1/findDoctor/doctorList): the doctors of its data
 * file api-doctor.json whose name contains doctorName, one page (pageSize, pageNum from 1) at a time.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.stub.ApiStub;

public final class DoctorApi {
    private static JsonObject data;

    private DoctorApi() {
    }

    /** The data the doctor calls answer from; a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = ApiStub.load("/api-doctor.json");
        }
        return data;
    }

    public static void install() {
        ApiStub.route("v1/findDoctor/doctorList", body -> {
            String name = body.has("doctorName") && !body.get("doctorName").isJsonNull()
                    ? body.get("doctorName").getAsString() : "";
            int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
            int pageNum = body.has("pageNum") ? Math.max(1, body.get("pageNum").getAsInt()) : 1;
            JsonArray found = new JsonArray();
            for (JsonElement doctor : data().getAsJsonArray("doctors")) {
                if (doctor.getAsJsonObject().get("name").getAsString().contains(name)) {
                    found.add(doctor);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
                page.add(found.get(i));
            }
            JsonObject out = new JsonObject();
            out.add("list", page);
            return out;
        });
    }
}
