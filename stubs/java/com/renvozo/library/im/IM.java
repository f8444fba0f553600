/*
 * Stand-in for the IM SDK's client (com.renvozo.library.im.IM): one socket to the IM server,
 * requests matched to replies by sequence number, pushed notices handed to the listeners. Every
 * callback runs on the client's own threads (reader thread for replies and notices, sender
 * thread when a request cannot go out). The app uses the one instance from getInstance(); a test
 * may make more (e.g. a doctor) with the public constructor and request(...).
 */
package com.renvozo.library.im;

import com.google.gson.JsonObject;
import com.im.kit.IMEngine;
import com.renvozo.library.im.event.IMRequest;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.library.im.network.SocketClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class IM {
    /** Reply code when the socket is down or the user is not logged in (the app logs in again). */
    public static final int ERROR_NOT_LOGGED_IN = 10;
    private static final IM INSTANCE = new IM();

    private final SocketClient socketClient = new SocketClient(this);
    private final Map<Long, Object[]> pending = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-sender");
        t.setDaemon(true);
        return t;
    });
    private IMEngine engine;
    private boolean logOpen;
    private String mtuploaderAppKey;
    private AccountPushListener accountPushListener;
    private MessagePushListener messagePushListener;
    private IMResponseListener<ReqLogin, RespLogin> loginResponseListener;
    private ISocketListener socketListener;
    private volatile long userId;

    public IM() {
    }

    public static IM getInstance() {
        return INSTANCE;
    }

    public IM setIMEngine(IMEngine engine) {
        this.engine = engine;
        return this;
    }

    public IMEngine getIMEngine() {
        return engine;
    }

    public IM setLogOpen(boolean logOpen) {
        this.logOpen = logOpen;
        return this;
    }

    public IM setAccountPushListener(AccountPushListener listener) {
        accountPushListener = listener;
        return this;
    }

    public AccountPushListener getAccountPushListener() {
        return accountPushListener;
    }

    public IM setMessagePushListener(MessagePushListener listener) {
        messagePushListener = listener;
        return this;
    }

    public MessagePushListener getMessagePushListener() {
        return messagePushListener;
    }

    public IM setLoginResponseListener(IMResponseListener<ReqLogin, RespLogin> listener) {
        loginResponseListener = listener;
        return this;
    }

    public void setMtuploaderAppKey(String key) {
        mtuploaderAppKey = key;
    }

    public void setSocketListener(ISocketListener listener) {
        socketListener = listener;
    }

    public ISocketListener getSocketListener() {
        return socketListener;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    /** The IM id of the logged-in user, 0 before the first successful login. */
    public long getUserId() {
        return userId;
    }

    public void notifyAppIsForeground(boolean foreground) {
        sender.execute(() -> {
            if (socketClient.getState() == SocketClient.STATE_CONNECTED) {
                JsonObject packet = new JsonObject();
                packet.addProperty("cmd", "foreground");
                packet.addProperty("foreground", foreground);
                socketClient.send(packet);
            }
        });
    }

    /** Sends a request through this client; a login opens the socket first when it is down. */
    public void request(IMRequest<?> req, IMResponseListener listener) {
        sender.execute(() -> {
            if (req instanceof ReqLogin && socketClient.getState() != SocketClient.STATE_CONNECTED) {
                try {
                    ((ReqLogin) req).appId = engine == null ? 0 : engine.getAppId();
                    socketClient.connect(engine == null ? null : engine.getReqIPUrl());
                } catch (Exception e) {
                    finish(req, listener, false, req.failure(-1, String.valueOf(e.getMessage())));
                    return;
                }
            }
            long n = seq.incrementAndGet();
            pending.put(n, new Object[]{req, listener});
            JsonObject packet = req.toJson();
            packet.addProperty("cmd", req.cmd());
            packet.addProperty("seq", n);
            if (!socketClient.send(packet) && pending.remove(n) != null) {
                finish(req, listener, false, req.failure(ERROR_NOT_LOGGED_IN, "not connected"));
            }
        });
    }

    /** A reply from the server (reader thread). */
    public void onReply(JsonObject answer) {
        Object[] p = pending.remove(answer.get("seq").getAsLong());
        if (p == null) {
            return;
        }
        IMRequest<?> req = (IMRequest<?>) p[0];
        Object resp = req.reply(answer);
        if (req instanceof ReqLogin && ((RespLogin) resp).status == 0) {
            userId = ((ReqLogin) req).userId;
        }
        finish(req, (IMResponseListener) p[1], true, resp);
        if (req instanceof ReqLogout) {
            userId = 0;
            socketClient.close();
        }
    }

    /** The socket went down: every open request fails. */
    public void onDisconnected() {
        for (Long n : pending.keySet()) {
            Object[] p = pending.remove(n);
            if (p != null) {
                IMRequest<?> req = (IMRequest<?>) p[0];
                finish(req, (IMResponseListener) p[1], false, req.failure(ERROR_NOT_LOGGED_IN, "disconnected"));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(IMRequest<?> req, IMResponseListener listener, boolean success, Object resp) {
        if (listener != null) {
            listener.onResponse(success, req, resp);
        }
        if (req instanceof ReqLogin && loginResponseListener != null) {
            loginResponseListener.onResponse(success, (ReqLogin) req, (RespLogin) resp);
        }
    }
}
