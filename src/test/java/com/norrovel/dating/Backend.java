package com.norrovel.dating;

import com.norrovel.stubserver.StubServer;

/**
 * The stub back end for tests and runs: one server per JVM on a free loopback port, whose address
 * the app reads from the norrovel.base_url setting before its HTTP client is built.
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("norrovel.base_url", server.baseUrl());
        }
        return server;
    }
}
