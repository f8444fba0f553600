/*
 * Stand-in for the account sign-in server (the account library's host, under /account/): "sends"
 * SMS codes (prints each to stdout and keeps it), checks them, and answers login, phone-bind,
 * association and user calls from the accounts it keeps while it runs. Answers use the account
 * envelope {"meta":{"code":0,"msg":""},"response":{...}}.
 */
package com.renvozo.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountStub {
    public static final int CODE_VERIFY_CODE_WRONG = 20164;
    public static final int CODE_TOKEN_INVALID = 10109;
    public static final int CODE_ASSOC_TAKEN = 40801;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** "type|cc|phone" → the code last sent. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** "cc|phone" or "platform|token" → account. */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Account> TOKENS = new HashMap<>();
    /** "cc|phone" → uid of the account the phone is associated with. */
    private static final Map<String, Long> ASSOC = new HashMap<>();
    private static long nextUid = 10001;

    private static final class Account {
        long uid;
        String screenName;
        String avatar = "";
        int phoneCc;
        String phone;
        String platform;
    }

    private AccountStub() {
    }

    public static void install(HttpServer server) {
        server.createContext("/account/", AccountStub::handle);
    }

    /** The code last sent to a phone for a purpose ("login", "bind_phone", "register"), or null. */
    public static synchronized String lastCode(String type, String cc, String phone) {
        return CODES.get(type + "|" + cc + "|" + phone);
    }

    /** The uid and phone of an access token's account; null for a bad token. */
    public static synchronized String[] accountOfToken(String token) {
        Account a = TOKENS.get(token);
        return a == null ? null : new String[]{String.valueOf(a.uid), a.phone};
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/account/".length());
        Map<String, String> p = form(exchange);
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        JsonObject out;
        String type = "application/json; charset=utf-8";
        synchronized (AccountStub.class) {
            if (path.startsWith("h5/")) {
                out = null;
            } else {
                out = answer(path, p, token);
            }
        }
        byte[] bytes;
        int status = 200;
        if (out == null && path.startsWith("h5/")) {
            type = "text/html; charset=utf-8";
            bytes = "<html><body>account</body></html>".getBytes(StandardCharsets.UTF_8);
        } else if (out == null) {
            status = 404;
            bytes = meta(404, "no such call: " + path).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private static JsonObject answer(String path, Map<String, String> p, String token) {
        String cc = p.get("phone_cc");
        String phone = p.get("phone");
        switch (path) {
            case "verify_code/login.json":
                return send("login", cc, phone);
            case "verify_code/text.json":
            case "verify_code/voice.json":
                return send(p.containsKey("type") ? p.get("type") : "login", cc, phone);
            case "oauth/access_token.json":
                return accessToken(p);
            case "phone/is_registered.json": {
                if (!codeOk("bind_phone", cc, phone, p.get("verify_code"), false)) {
                    return meta(CODE_VERIFY_CODE_WRONG, "验证码错误");
                }
                Account owner = ACCOUNTS.get(cc + "|" + phone);
                JsonObject r = new JsonObject();
                r.addProperty("is_registered", owner == null ? 0 : 1);
                if (owner != null) {
                    r.add("user", user(owner));
                }
                return ok(r);
            }
            case "phone/bind.json":
            case "account/create.json": {
                Account me = TOKENS.get(token);
                if (me == null) {
                    return meta(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
                }
                if (ACCOUNTS.containsKey(cc + "|" + phone)) {
                    return meta(20300, "该手机号已被注册");
                }
                if (!codeOk("bind_phone", cc, phone, p.get("verify_code"), true)) {
                    return meta(CODE_VERIFY_CODE_WRONG, "验证码错误");
                }
                me.phoneCc = Integer.parseInt(cc);
                me.phone = phone;
                ACCOUNTS.put(cc + "|" + phone, me);
                return ok(login(me, token, false));
            }
            case "phone/assoc.json":
            case "account/create_and_assoc_phone.json": {
                Account me = TOKENS.get(token);
                if (me == null) {
                    return meta(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
                }
                if (!codeOk("bind_phone", cc, phone, p.get("verify_code"), false)) {
                    return meta(CODE_VERIFY_CODE_WRONG, "验证码错误");
                }
                Long holder = ASSOC.get(cc + "|" + phone);
                if (holder != null && holder != me.uid && !"1".equals(p.get("allow_update"))) {
                    return meta(CODE_ASSOC_TAKEN, "该手机号已关联其他账号");
                }
                codeOk("bind_phone", cc, phone, p.get("verify_code"), true);
                ASSOC.put(cc + "|" + phone, me.uid);
                Account owner = ACCOUNTS.get(cc + "|" + phone);
                JsonObject r = new JsonObject();
                r.addProperty("assoc_phone", phone);
                r.addProperty("assoc_phone_cc", Integer.parseInt(cc));
                r.addProperty("assoc_uid", owner == null ? 0 : owner.uid);
                r.addProperty("assoc_phone_encoded", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                return ok(r);
            }
            case "users/show_current.json": {
                Account me = TOKENS.get(p.containsKey("access_token") ? p.get("access_token") : token);
                return me == null ? meta(CODE_TOKEN_INVALID, "登录已失效，请重新登录") : ok(user(me));
            }
            case "oauth/logout.json":
                TOKENS.remove(token);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonObject send(String type, String cc, String phone) {
        if (cc == null || phone == null || phone.isEmpty()) {
            return meta(20101, "手机号不能为空");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(type + "|" + cc + "|" + phone, code);
        System.out.println("[account stand-in] " + type + " SMS code for +" + cc + " " + phone + ": " + code);
        return ok(new JsonObject());
    }

    private static boolean codeOk(String type, String cc, String phone, String code, boolean consume) {
        String key = type + "|" + cc + "|" + phone;
        boolean ok = code != null && code.equals(CODES.get(key));
        if (ok && consume) {
            CODES.remove(key);
        }
        return ok;
    }

    private static JsonObject accessToken(Map<String, String> p) {
        String grant = p.get("grant_type");
        if ("phone_login_by_login_verify_code".equals(grant)) {
            String cc = p.get("phone_cc");
            String phone = p.get("phone");
            if (!codeOk("login", cc, phone, p.get("verify_code"), true)) {
                return meta(CODE_VERIFY_CODE_WRONG, "验证码错误");
            }
            Account a = ACCOUNTS.get(cc + "|" + phone);
            boolean created = a == null;
            if (created) {
                a = newAccount("phone");
                a.phoneCc = Integer.parseInt(cc);
                a.phone = phone;
                a.screenName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                ACCOUNTS.put(cc + "|" + phone, a);
            }
            return ok(login(a, newToken(a), created));
        }
        if ("platform_token".equals(grant)) {
            String external = p.get("external_token");
            if (external == null || external.isEmpty()) {
                return meta(20110, "第三方授权失败");
            }
            String key = p.get("platform") + "|" + external;
            Account a = ACCOUNTS.get(key);
            boolean created = a == null;
            if (created) {
                a = newAccount(p.get("platform"));
                a.screenName = p.get("platform") + "用户";
                ACCOUNTS.put(key, a);
            }
            return ok(login(a, newToken(a), created));
        }
        return meta(20001, "账号或密码错误");
    }

    private static Account newAccount(String platform) {
        Account a = new Account();
        a.uid = nextUid++;
        a.platform = platform;
        return a;
    }

    private static String newToken(Account a) {
        String token = "acc_" + a.uid + "_" + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, a);
        return token;
    }

    private static JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.uid);
        u.addProperty("screen_name", a.screenName);
        u.addProperty("avatar", a.avatar);
        u.addProperty("avatar_https", a.avatar);
        u.addProperty("description", "");
        u.addProperty("phone_cc", a.phoneCc);
        u.addProperty("phone", a.phone == null ? "" : a.phone);
        return u;
    }

    private static JsonObject login(Account a, String token, boolean created) {
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("expires_at", 0);
        r.addProperty("webview_token", token);
        r.addProperty("uid", a.uid);
        r.addProperty("register_process", created);
        r.addProperty("platform", a.platform);
        r.addProperty("suggested_screen_name", a.screenName);
        r.addProperty("suggested_avatar_https", a.avatar);
        r.add("user", user(a));
        return r;
    }

    private static JsonObject meta(int code, String msg) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("msg", msg);
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        return out;
    }

    private static JsonObject ok(JsonObject response) {
        JsonObject out = meta(0, "");
        out.add("response", response);
        return out;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String all = (query == null ? "" : query) + "&" + body.toString("UTF-8");
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
