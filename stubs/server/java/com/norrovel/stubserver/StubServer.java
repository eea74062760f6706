// Stand-in back end for tests and runs: NOT the real dating server. A small working HTTP server
// (JDK com.sun.net.httpserver, fastjson) answering the app's Retrofit paths
// {session}/5.0/<name> and 5.0/<name> from the data in Store, plus GET /photos/<id>.jpg and
// /captcha/<key>.png. Handlers are registered by endpoint name (see the *Handlers classes).
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Works on one parsed request; returns the JSON reply (BaseBean envelope). */
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean needsSession;

        Route(Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    public static final String VERSION = "5.0";

    private volatile Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public StubServer(Store store) {
        this.store = store;
        AccountHandlers.register(this);
        ProfileHandlers.register(this);
        ProfileActionHandlers.register(this);
        BrowseHandlers.register(this);
        PhotoHandlers.register(this);
        SparkHandlers.register(this);
        ConnectionHandlers.register(this);
        MessageHandlers.register(this);
        MomentsHandlers.register(this);
        SettingsHandlers.register(this);
        PaymentHandlers.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the bundled seed.json loaded. */
    public static StubServer start(int port) throws IOException {
        Store store = new Store();
        store.loadSeed("seed.json");
        return start(port, store);
    }

    /** Starts a server on 127.0.0.1 over the given (possibly empty) store. */
    public static StubServer start(int port, Store store) throws IOException {
        StubServer s = new StubServer(store);
        s.listen(port);
        return s;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** Starts over from the bundled seed: every member, session and relation made since is gone. */
    public void reset() throws IOException {
        Store fresh = new Store();
        fresh.loadSeed("seed.json");
        store = fresh;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Registers a handler for {session}/5.0/name (a valid session is required). */
    public StubServer on(String name, Handler h) {
        routes.put(name, new Route(h, true));
        return this;
    }

    /** Registers a pre-login handler (5.0/name; a session path is accepted too). */
    public StubServer onOpen(String name, Handler h) {
        routes.put(name, new Route(h, false));
        return this;
    }

    public boolean handles(String name) {
        return routes.containsKey(name);
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] seg = path.replaceAll("^/+", "").split("/");
            if (seg.length == 2 && seg[0].equals("photos")) {
                servePhoto(ex, seg[1]);
                return;
            }
            if (seg.length == 2 && seg[0].equals("captcha")) {
                serveCaptcha(ex, seg[1]);
                return;
            }
            String session = null, name = null;
            if (seg.length == 2 && seg[0].equals(VERSION)) {
                name = seg[1];
            } else if (seg.length == 3 && seg[1].equals(VERSION)) {
                session = seg[0].isEmpty() ? null : seg[0];
                name = seg[2];
            } else if (seg.length == 2 && WebPages.PAGES.contains(seg[1])) {
                byte[] html = WebPages.page(this, seg[0], seg[1]).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "text/html; charset=utf-8", html);
                return;
            }
            Req req = parse(ex, path, name, session);
            JSONObject reply;
            Route route = name == null ? null : routes.get(name);
            if (route == null) {
                sendJson(ex, 404, Json.err("404", "No handler for " + path), req);
                return;
            }
            synchronized (store) {
                if (session != null) {
                    req.user = store.sessionUser(session);
                    if (req.user == null || req.user.disabled) {
                        sendJson(ex, 200, Json.err("100", "Your session has expired. Please log in again."), req);
                        return;
                    }
                    req.user.lastActive = req.now;
                } else if (route.needsSession) {
                    sendJson(ex, 200, Json.err("100", "Please log in."), req);
                    return;
                }
                try {
                    reply = route.handler.handle(req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(ex, 500, Json.err("500", "Server error: " + e), req);
                    return;
                }
            }
            sendJson(ex, 200, reply == null ? Json.ok() : reply, req);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = JSON.toJSONString(Json.err("500", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
            send(ex, 500, "application/json; charset=utf-8", b);
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex, String path, String name, String session) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Multipart.Part> files = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        }
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = headers.getOrDefault("content-type", "");
        String boundary = Multipart.boundary(type);
        if (boundary != null) {
            Multipart mp = Multipart.parse(body, boundary);
            params.putAll(mp.fields);
            files.putAll(mp.files);
        } else if (body.length > 0 && (type.isEmpty() || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Req req = new Req(this, ex.getRequestMethod(), path, name, session, params, files, headers);
        Store.Request rec = new Store.Request();
        rec.method = req.method;
        rec.path = path;
        rec.name = name;
        rec.session = session;
        rec.time = req.now;
        rec.headers.putAll(headers);
        rec.params.putAll(params);
        for (Multipart.Part p : files.values()) rec.files.put(p.name, p.bytes);
        store.record(rec);
        return req;
    }

    static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void servePhoto(HttpExchange ex, String file) throws IOException {
        Store.Photo p = null;
        try {
            int dot = file.indexOf('.');
            p = store.photos.get(Integer.parseInt(dot < 0 ? file : file.substring(0, dot)));
        } catch (NumberFormatException ignored) {
            // not a photo id
        }
        if (p == null) {
            send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, p.contentType, p.bytes);
        }
    }

    private void serveCaptcha(HttpExchange ex, String file) throws IOException {
        int dot = file.indexOf('.');
        String code = store.captchaCode(dot < 0 ? file : file.substring(0, dot));
        if (code == null) {
            send(ex, 404, "text/plain", "no such captcha".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Store.captchaPng(code));
        }
    }

    private void sendJson(HttpExchange ex, int status, JSONObject reply, Req req) throws IOException {
        if (req != null) {
            for (Map.Entry<String, String> h : req.replyHeaders.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        }
        byte[] b = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server until killed: {@code StubServer [port] [seed.json path]}; port defaults to 8080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Store store = new Store();
        store.loadSeed(args.length > 1 ? args[1] : "seed.json");
        StubServer s = start(port, store);
        System.out.println("Stub back end listening on " + s.baseUrl() + " (" + store.members().size() + " members)");
        Thread.currentThread().join();
    }
}
