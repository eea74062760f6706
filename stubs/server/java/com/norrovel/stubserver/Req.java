// Stand-in back end for tests and runs: NOT the real dating server. One parsed request as a
// handler sees it: endpoint name, session user, parameters (query, form or multipart), files.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final Store store;
    public final String method, path, name;
    /** The session path segment, or null for a pre-login path (5.0/<name>). */
    public final String session;
    /** The session's member; null on pre-login paths. */
    public Member user;
    public final Map<String, String> params;
    public final Map<String, Multipart.Part> files;
    /** Request headers, names in lower case. */
    public final Map<String, String> headers;
    /** Headers to add to the reply (e.g. GDSI-Key after get_captcha). */
    public final Map<String, String> replyHeaders = new LinkedHashMap<>();
    public final long now = System.currentTimeMillis();

    Req(StubServer server, String method, String path, String name, String session, Map<String, String> params,
        Map<String, Multipart.Part> files, Map<String, String> headers) {
        this.server = server;
        this.store = server.store();
        this.method = method;
        this.path = path;
        this.name = name;
        this.session = session;
        this.params = params;
        this.files = files;
        this.headers = headers;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.trim().isEmpty();
    }

    /** The parameter trimmed, or "" when absent. */
    public String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public String str(String key, String def) {
        return has(key) ? str(key) : def;
    }

    public int integer(String key, int def) {
        try {
            return has(key) ? (int) Double.parseDouble(str(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Double dbl(String key) {
        try {
            return has(key) ? Double.valueOf(str(key)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public Multipart.Part file(String name) {
        return files.get(name);
    }

    /** Shortcuts to the reply helpers. */
    public JSONObject ok() {
        return Json.ok();
    }

    public JSONObject err(String code, String msg) {
        return Json.err(code, msg);
    }
}
