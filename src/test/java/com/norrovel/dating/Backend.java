package com.norrovel.dating;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The stub back end for tests and runs: one server per JVM on a free loopback port, whose address
 * the app reads from the norrovel.base_url setting before its HTTP client is built.
 */
public final class Backend {
    /**
     * Guarded by the class lock, since server() is synchronized.
     */
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set once, after the server is up; call server() before the app's HTTP client is
            // built, or the app won't see the address.
            System.setProperty("norrovel.base_url", server.baseUrl());
        }
        return server;
    }

    /** Logs a seeded member in over HTTP, as the app would, and stores the user as the app does. */
    public static UserBean signIn(String username, String password) throws Exception {
        // Both values are URL-encoded so symbols in them survive the form body.
        String body = "username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8") + "&app_type=2";
        UserBean user = JSON.parseObject(post("5.0/login", body), UserBean.class);
        // Only errcode "0" succeeds; any other value, including a missing errcode, fails the
        // sign-in.
        if (!"0".equals(user.errcode)) {
            throw new IllegalStateException("login failed: " + user.errmsg);
        }
        // The password is set on the parsed user before it is saved.
        user.setPassword(password);
        App.saveUser(user);
        return user;
    }

    /** Posts a form to the stub back end, as the app's client does, and returns the reply's text. */
    public static String post(String path, String form) throws Exception {
        // The path is appended as is, so it goes without a leading slash, e.g. "5.0/login".
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // getInputStream throws on a 4xx or 5xx status, so an error reply fails the call instead
        // of returning its body.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        return reply.toString("UTF-8");
    }
}
