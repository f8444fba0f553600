/*
 * The stand-in servers of this machine, started by the tests and by the README's start command:
 * one HTTP server on 127.0.0.1 (app API under /v1/, and the other stand-ins under their own
 * paths). start() points the app at it through the setting, the system property
 * "renvozo.server" (a base URL such as http://127.0.0.1:PORT/), which every place that chooses a
 * server address reads, defaulting to the address the code names.
 */
package com.renvozo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class StubServers {
    public static final String SETTING = "renvozo.server";
    private static HttpServer http;

    private StubServers() {
    }

    /** Starts the stand-ins once per JVM on a free port (or the given one, if not 0). */
    public static synchronized String start(int port) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ApiStub.install(http);
            UploadStub.install(http);
            ApiStub.data().getAsJsonObject("config").addProperty("imServerUrl", ImStub.start(http));
            AccountStub.install(http);
            http.start();
            System.setProperty(SETTING, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }
        return System.getProperty(SETTING);
    }
}
