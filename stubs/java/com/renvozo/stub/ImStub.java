/*
 * Stand-in for the IM server (the service behind the IM SDK). An HTTP call on the shared server,
 * GET /im_server, names the socket {"host","port"}; the socket carries one JSON object per line
 * each way. Client to server: login {userId, token, deviceId, autoLogin}, logout, msg {senderInfo,
 * receiverId, msgType, msgBody}, unread {receiverId, senderId, sinceMsgId, latestMsgId, count},
 * foreground {foreground}; each with "seq", answered by {"cmd":"resp","seq",...}. Server to
 * client: push {msg}, unreadSession {list:[{latestMsg, sinceMsgId}]}, kickout {userId, reason}.
 * A user's token must be registered (register); a message for a user who is not logged in is
 * kept as unread and reported at that user's next login.
 */
package com.renvozo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.im.IM;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImStub {
    private static final Map<Long, String> TOKENS = new LinkedHashMap<>();
    private static final Map<Long, Conn> ONLINE = new LinkedHashMap<>();
    /** Unread messages per receiver, oldest first. */
    private static final Map<Long, List<JsonObject>> UNREAD = new LinkedHashMap<>();
    /** The last message id delivered per "receiver:sender". */
    private static final Map<String, Long> DELIVERED = new LinkedHashMap<>();
    private static long lastMsgId;
    private static ServerSocket server;

    private ImStub() {
    }

    /** Starts the socket and installs /im_server on the HTTP server; returns the address for imServerUrl. */
    public static synchronized String start(HttpServer http) throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(ImStub::accept, "im-stub-accept");
            accept.setDaemon(true);
            accept.start();
            http.createContext("/im_server", exchange -> {
                JsonObject address = new JsonObject();
                address.addProperty("host", "127.0.0.1");
                address.addProperty("port", server.getLocalPort());
                byte[] bytes = address.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/im_server";
    }

    /** Makes token the valid IM token of userId. */
    public static synchronized void register(long userId, String token) {
        TOKENS.put(userId, token);
    }

    private static void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Conn conn = new Conn(socket);
                Thread t = new Thread(conn::run, "im-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Conn {
        final Socket socket;
        final OutputStream out;
        long userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject packet = new JsonParser().parse(line).getAsJsonObject();
                    synchronized (ImStub.class) {
                        handle(this, packet);
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // the client went away
            }
            synchronized (ImStub.class) {
                if (userId != 0) {
                    ONLINE.remove(userId, this);
                }
            }
            close();
        }

        void send(JsonObject packet) {
            try {
                synchronized (out) {
                    out.write((packet + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /** Ends the output after what was sent, so the client reads it all before the end. */
        void shutdown() {
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void handle(Conn conn, JsonObject in) {
        String cmd = in.get("cmd").getAsString();
        JsonObject resp = new JsonObject();
        resp.addProperty("cmd", "resp");
        resp.add("seq", in.get("seq"));
        switch (cmd) {
            case "login":
                login(conn, in, resp);
                return;
            case "logout":
                if (conn.userId != 0) {
                    ONLINE.remove(conn.userId, conn);
                    conn.userId = 0;
                }
                resp.addProperty("errorCode", 0);
                break;
            case "msg":
                if (conn.userId == 0) {
                    error(resp, IM.ERROR_NOT_LOGGED_IN, "not logged in");
                } else {
                    resp.addProperty("msgId", deliver(conn, in));
                    resp.addProperty("errorCode", 0);
                }
                break;
            case "unread":
                resp.add("list", conn.userId == 0 ? new JsonArray() : pull(conn.userId, in));
                resp.addProperty("errorCode", conn.userId == 0 ? IM.ERROR_NOT_LOGGED_IN : 0);
                break;
            case "foreground":
                return;
            default:
                error(resp, 1, "unknown command " + cmd);
        }
        conn.send(resp);
    }

    private static void error(JsonObject resp, int code, String msg) {
        resp.addProperty("errorCode", code);
        resp.addProperty("errorMsg", msg);
    }

    private static void login(Conn conn, JsonObject in, JsonObject resp) {
        long userId = in.get("userId").getAsLong();
        String token = in.has("token") ? in.get("token").getAsString() : null;
        String known = TOKENS.get(userId);
        int status = known == null ? 2 : known.equals(token) ? 0 : 1;
        resp.addProperty("status", status);
        resp.addProperty("errorCode", status);
        resp.addProperty("errorMsg", status == 0 ? "" : status == 1 ? "token invalid" : "unknown user");
        resp.addProperty("resultString", status == 0 ? "ok" : "fail");
        if (status != 0) {
            conn.send(resp);
            return;
        }
        if (conn.userId != 0 && conn.userId != userId) {
            ONLINE.remove(conn.userId, conn);
        }
        conn.userId = userId;
        Conn older = ONLINE.put(userId, conn);
        if (older != null && older != conn) {
            JsonObject kick = new JsonObject();
            kick.addProperty("cmd", "kickout");
            kick.addProperty("userId", userId);
            kick.addProperty("reason", "logged in on another device");
            older.userId = 0;
            older.send(kick);
            older.shutdown();
        }
        conn.send(resp);
        List<JsonObject> unread = UNREAD.get(userId);
        if (unread != null && !unread.isEmpty()) {
            Map<Long, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject m : unread) {
                latest.put(m.getAsJsonObject("senderInfo").get("userId").getAsLong(), m);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, JsonObject> e : latest.entrySet()) {
                JsonObject session = new JsonObject();
                session.add("latestMsg", e.getValue());
                session.addProperty("sinceMsgId", DELIVERED.getOrDefault(userId + ":" + e.getKey(), 0L));
                list.add(session);
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("cmd", "unreadSession");
            notice.add("list", list);
            conn.send(notice);
        }
    }

    private static long deliver(Conn from, JsonObject in) {
        long receiverId = in.get("receiverId").getAsLong();
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", ++lastMsgId);
        msg.add("msgType", in.get("msgType"));
        msg.addProperty("receiverId", receiverId);
        JsonObject sender = in.has("senderInfo") ? in.getAsJsonObject("senderInfo") : new JsonObject();
        sender.addProperty("userId", from.userId);
        msg.add("senderInfo", sender);
        msg.add("msgBody", in.get("msgBody"));
        msg.addProperty("_createdAt", System.currentTimeMillis());
        Conn to = ONLINE.get(receiverId);
        if (to != null) {
            DELIVERED.put(receiverId + ":" + from.userId, lastMsgId);
            JsonObject push = new JsonObject();
            push.addProperty("cmd", "push");
            push.add("msg", msg);
            to.send(push);
        } else {
            UNREAD.computeIfAbsent(receiverId, k -> new ArrayList<>()).add(msg);
        }
        return lastMsgId;
    }

    /** The receiver's unread messages of one sender in (sinceMsgId, latestMsgId], oldest first, at most count; they count as read then. */
    private static JsonArray pull(long receiverId, JsonObject in) {
        long senderId = in.get("senderId").getAsLong();
        long since = in.get("sinceMsgId").getAsLong();
        long latest = in.get("latestMsgId").getAsLong();
        int count = in.get("count").getAsInt();
        JsonArray list = new JsonArray();
        List<JsonObject> unread = UNREAD.getOrDefault(receiverId, new ArrayList<>());
        for (JsonObject m : new ArrayList<>(unread)) {
            long id = m.get("msgId").getAsLong();
            if (list.size() < count && id > since && id <= latest
                    && m.getAsJsonObject("senderInfo").get("userId").getAsLong() == senderId) {
                list.add(m);
                unread.remove(m);
                DELIVERED.put(receiverId + ":" + senderId, id);
            }
        }
        return list;
    }
}
