/*
 * Stand-in for the app API's chat and message calls (consultation state per doctor, refunds,
 * doctors by IM id, consultation notices, system messages), answered from api-chat.json and the
 * refunds it has taken.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.stub.ApiStub;

import java.util.ArrayList;
import java.util.List;

public final class ChatApi {
    private static JsonObject data;

    private ChatApi() {
    }

    /** The data the calls answer from; a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = ApiStub.load("/api-chat.json");
        }
        return data;
    }

    public static void install() {
        ApiStub.route("v1/consultation/chat/getChatInfo", body -> {
            JsonObject doctor = doctor(body.get("targetId").getAsLong());
            return doctor == null ? ApiStub.failure("404001", "no consultation with this doctor") : doctor.get("chatInfo");
        });
        ApiStub.route("v1/consultation/chat/getChatInfoListByIds", body -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("targetIds")) {
                JsonObject doctor = doctor(id.getAsLong());
                if (doctor != null) {
                    out.add(doctor);
                }
            }
            return out;
        });
        ApiStub.route("v1/patient/consultation/refundConsultation", body -> {
            long consultationId = body.get("consultationId").getAsLong();
            for (JsonElement e : data().getAsJsonArray("doctors")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("chatInfo");
                if (info.get("consultationId").getAsLong() == consultationId) {
                    if (info.get("isShowRefund").getAsInt() != 1) {
                        return ApiStub.failure("400002", "this consultation cannot be refunded");
                    }
                    info.addProperty("isShowRefund", 0);
                    info.addProperty("tipMessage", "Refund requested; the money returns within 3 days");
                    JsonObject out = new JsonObject();
                    out.addProperty("code", "000000");
                    out.addProperty("msg", "Refund requested");
                    out.addProperty("ok", true);
                    out.add("data", null);
                    return out;
                }
            }
            return ApiStub.failure("404002", "no such consultation");
        });
        ApiStub.route("v1/message/list", body -> data().get("consultNotices"));
        ApiStub.route("v1/systemMessage/newInfo", body -> {
            JsonObject latest = null;
            for (JsonElement e : data().getAsJsonArray("systemMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (latest == null || time(m) > time(latest)) {
                    latest = m;
                }
            }
            return latest == null ? new JsonObject() : latest;
        });
        ApiStub.route("v1/systemMessage/list", body -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : data().getAsJsonArray("systemMessages")) {
                all.add(e.getAsJsonObject());
            }
            all.sort((a, b) -> Long.compare(time(b), time(a)));
            int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : all.size();
            int page = body.has("pageNum") ? body.get("pageNum").getAsInt() : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
    }

    private static JsonObject doctor(long imId) {
        for (JsonElement e : data().getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get("targetId").getAsLong() == imId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long time(JsonObject message) {
        return Long.parseLong(message.get("pushTime").getAsString());
    }
}
