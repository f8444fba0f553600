/*
 * Stand-in for the Qiniu storage service the uploader (MtUpload) talks to, under /upload/ on the
 * shared HTTP server: GET /upload/token gives an (unsigned) upload token; POST /upload takes the
 * Qiniu form upload (multipart: token, key, x:type, file), stores the file and answers
 * {"type": x:type, "data": <url>};
 * GET /upload/files/<key> serves the stored bytes. Any token is accepted.
 */
package com.renvozo.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class UploadStub {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private UploadStub() {
    }

    public static void install(HttpServer http) {
        http.createContext("/upload", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", String.valueOf(e));
                answer(exchange, 400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/upload/files/";
        JsonObject out = new JsonObject();
        if (path.equals("/upload/token")) {
            String policy = "{\"scope\":\"chat\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            out.addProperty("token", "stub:unsigned:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        } else if (path.startsWith("/upload/files/")) {
            byte[] file = FILES.get(path.substring("/upload/files/".length()));
            if (file == null) {
                answer(exchange, 404, "text/plain", new byte[0]);
            } else {
                answer(exchange, 200, "application/octet-stream", file);
            }
            return;
        } else if (path.equals("/upload") || path.equals("/upload/")) {
            Map<String, byte[]> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            // Without a key field this stub names the file "file" plus a counter, unlike Qiniu's
            // form upload, which uses the saveKey template of the upload policy or, failing that,
            // the file's content hash as the key.
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "file" + IDS.incrementAndGet();
            out = stored(base, key, form.get("x:type"), form.get("file"));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        answer(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject stored(String base, String key, byte[] type, byte[] file) {
        if (file == null) {
            throw new IllegalArgumentException("no file");
        }
        FILES.put(key, file);
        JsonObject out = new JsonObject();
        out.addProperty("type", type == null ? "" : new String(type, StandardCharsets.UTF_8));
        out.addProperty("data", base + key);
        return out;
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] value = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            fields.put(name, value);
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", "stub" + IDS.incrementAndGet());
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
