/*
 * Stand-in for the app's API server (ServerAPI): answers each call with the envelope
 * {"code":"000000","msg":"","ok":true,"data":...} from its own data file (api-data.json) and the
 * state it keeps while it runs (devices, likes, ...).
 */
package com.renvozo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class ApiStub {
    private static final Gson GSON = new Gson();
    private static final Map<String, Function<JsonObject, Object>> ROUTES = new ConcurrentHashMap<>();
    private static final AtomicLong DEVICES = new AtomicLong();
    private static JsonObject data;

    private ApiStub() {
    }

    /** The data the stand-in answers from; a test may change it. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = load("/api-data.json");
        }
        return data;
    }

    /** Reads a data file of the stand-ins from the class path. */
    public static JsonObject load(String resource) {
        return new JsonParser().parse(new InputStreamReader(
                ApiStub.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void install(HttpServer server) {
        route("v1/device/saveDeviceInfo", body -> {
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", DEVICES.incrementAndGet());
            return device;
        });
        route("v1/app/getAppConfig", body -> data().get("config"));
        route("v1/banner/getFestivalSplash", body -> data().get("festivalSplash"));
        com.renvozo.stub.api.DiscoverApi.install();
        com.renvozo.stub.api.MineApi.install();
        com.renvozo.stub.api.AuthApi.install();
        com.renvozo.stub.api.HomeApi.install();
        com.renvozo.stub.api.DoctorApi.install();
        com.renvozo.stub.api.ChatApi.install();
        server.createContext("/v1/", ApiStub::handle);
    }

    /** Adds the answer of one call (path without the leading slash). */
    public static void route(String path, Function<JsonObject, Object> answer) {
        ROUTES.put(path, answer);
    }

    /** The envelope of a failed call. */
    public static JsonObject failure(String code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.addProperty("ok", false);
        out.add("data", null);
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject out;
        int status = 200;
        if (path.equals("v1/app/getAppInfo")) {
            // the update check reads this body as it is, not through the envelope
            out = new JsonObject();
            out.addProperty("code", "000000");
            out.add("data", data().get("appInfo"));
        } else if (ROUTES.containsKey(path)) {
            Object answer;
            try {
                synchronized (ApiStub.class) {
                    answer = ROUTES.get(path).apply(request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = failure("500", String.valueOf(e));
            }
            if (answer instanceof JsonObject && ((JsonObject) answer).has("code") && ((JsonObject) answer).has("ok")) {
                out = (JsonObject) answer;
            } else {
                out = new JsonObject();
                out.addProperty("code", "000000");
                out.addProperty("msg", "");
                out.addProperty("ok", true);
                out.add("data", answer instanceof JsonElement ? (JsonElement) answer : GSON.toJsonTree(answer));
            }
        } else {
            status = 404;
            out = failure("404", "no such call: " + path);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }
}
