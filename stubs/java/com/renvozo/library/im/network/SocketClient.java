/*
 * Stand-in for the IM SDK's socket: asks the HTTP address the engine names (reqIPUrl; its path
 * is taken against the "renvozo.server" setting when set) for {"host","port"}, then keeps one TCP
 * connection that carries one JSON object per line each way, read on thread "im-reader".
 */
package com.renvozo.library.im.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.im.IM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SocketClient {
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;

    private final IM im;
    private volatile int state = STATE_DISCONNECTED;
    private Socket socket;
    private OutputStream out;

    public SocketClient(IM im) {
        this.im = im;
    }

    public int getState() {
        return state;
    }

    public synchronized void connect(String reqIPUrl) throws IOException {
        state = STATE_CONNECTING;
        try {
            JsonObject address = resolve(reqIPUrl);
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.get("host").getAsString(), address.get("port").getAsInt()), 10000);
            socket = s;
            out = s.getOutputStream();
            state = STATE_CONNECTED;
            Thread reader = new Thread(() -> read(s), "im-reader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException | RuntimeException e) {
            state = STATE_DISCONNECTED;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        ISocketListener listener = im.getSocketListener();
        if (listener != null) {
            listener.onSocketConnected();
        }
    }

    private static JsonObject resolve(String reqIPUrl) throws IOException {
        String url = reqIPUrl;
        String base = System.getProperty("renvozo.server");
        if (base != null) {
            url = base.replaceAll("/+$", "") + URI.create(reqIPUrl).getRawPath();
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(10000);
        http.setReadTimeout(10000);
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } finally {
            http.disconnect();
        }
    }

    /** Writes one packet; false when the socket is down. */
    public synchronized boolean send(JsonObject packet) {
        if (state != STATE_CONNECTED) {
            return false;
        }
        try {
            out.write((packet.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(Socket s) {
        Throwable cause = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject packet = new JsonParser().parse(line).getAsJsonObject();
                if ("resp".equals(packet.get("cmd").getAsString())) {
                    im.onReply(packet);
                } else {
                    im.getIMEngine().getPackageDispatcher().dispatch(im, packet);
                }
            }
        } catch (IOException | RuntimeException e) {
            cause = e;
        }
        synchronized (this) {
            if (socket == s) {
                state = STATE_DISCONNECTED;
            }
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        im.onDisconnected();
        ISocketListener listener = im.getSocketListener();
        if (listener != null) {
            listener.onSocketDisconnected(cause);
        }
    }
}
