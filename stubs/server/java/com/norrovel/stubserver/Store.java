// Stand-in back end for tests and runs: NOT the real dating server. The in-memory data of the stub
// server (members, sessions, photos, relations, moments, comments, reports, captchas, requests
// received). Tests reach it through StubServer.store(); handlers lock on it while they work.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Store {

    /** A stored picture; served at GET /photos/<id>.jpg. */
    public static class Photo {
        public int id;
        public int owner;
        public byte[] bytes;
        public String contentType = "image/jpeg";
        public String md5;
        public String desc = "";
        /** "" public album, "private", or an extra album type such as "9", "25" (moment), "chat". */
        public String album = "";
        public int width, height;
        public long time;
    }

    /** A directed relation between two members: a visit, favourite, like, pass, wink, block, ... */
    public static class Rel {
        public final String kind;
        public final int from, to;
        public long time;
        public boolean seen;
        public final Map<String, String> extra = new LinkedHashMap<>();

        Rel(String kind, int from, int to, long time) {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.time = time;
        }

        @Override
        public String toString() {
            return kind + "(" + from + "->" + to + ")";
        }
    }

    public static class Moment {
        public int id, owner;
        public String text = "";
        public Integer photoId;
        public long time;
        public final List<Integer> likes = new ArrayList<>();
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    public static class Comment {
        public int id, about, from;
        public String text;
        public String mentioned;
        public boolean hidden, seen;
        public long time;
        public int votes;
        /** Moment id when the comment is on a moment, else 0 (comment on a profile). */
        public int momentId;
    }

    public static class Report {
        public int from;
        public String kind;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<String> files = new ArrayList<>();
        public long time;
    }

    /** A mail the server "sent" (password reminder, verification); nothing leaves the machine. */
    public static class Mail {
        public String to, subject, body;
        public long time;
    }

    public static class Captcha {
        public String key, time, code;
        public long created;
    }

    /** One request the server received, as a test sees it. */
    public static class Request {
        public String method, path, name, session;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: field name -> bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public long time;

        public String param(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    /** A browse search kept for paging (hst_id). */
    public static class Search {
        public int id;
        public int owner;
        public List<Integer> ids;
        public long time;
    }

    public String xmppDomain = "localhost";
    /**
     * Google Play's public key for this app (base64 X.509), against which purchase receipts are
     * verified: the setting norrovel.play_public_key. Nothing sets it but a test, with its own key
     * pair; without it no purchase is accepted.
     */
    public String playPublicKey = System.getProperty("norrovel.play_public_key");
    /** Config the app reads from app_settings / get_app_info; tests may change it. */
    public final JSONObject appSettings = new JSONObject(new LinkedHashMap<>());
    public final JSONObject appInfo = new JSONObject(new LinkedHashMap<>());
    /** Wink templates (wink_type, wink_text) by the endpoint that lists them, from the seed's "winks". */
    public final JSONObject winks = new JSONObject(new LinkedHashMap<>());

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    /** session id -> member id. */
    public final Map<String, Integer> sessions = new LinkedHashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    public final List<Rel> rels = new ArrayList<>();
    public final Map<Integer, Moment> moments = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** Moments notifications a member removed (member id -> notification ids, see MomentsHandlers). */
    public final Map<Integer, java.util.Set<String>> removedNotifications = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final Map<String, Captcha> captchas = new LinkedHashMap<>();
    public final Map<Integer, Search> searches = new LinkedHashMap<>();
    /** Failed password logins per lower-case username (reset on success). */
    public final Map<String, Integer> loginFailures = new LinkedHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private int nextMemberId = 1001, nextPhotoId = 1, nextId = 1;
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ tests' view

    public synchronized Member user(String username) {
        for (Member m : members.values()) {
            if (m.username.equalsIgnoreCase(username)) return m;
        }
        return null;
    }

    public synchronized Member member(int id) {
        return members.get(id);
    }

    public synchronized Member member(String id) {
        try {
            return id == null ? null : members.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (m.email != null && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    public synchronized Member memberByFacebook(String fbId) {
        for (Member m : members.values()) {
            if (fbId != null && fbId.equals(m.facebookId)) return m;
        }
        return null;
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    /** Every request received, oldest first. */
    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** Requests to one endpoint name (e.g. "login", "get_browser_list"). */
    public List<Request> requests(String name) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) if (name.equals(r.name)) out.add(r);
        return out;
    }

    public Request lastRequest(String name) {
        List<Request> l = requests(name);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public void clearRequests() {
        requests.clear();
    }

    void record(Request r) {
        requests.add(r);
    }

    /** Logs a member in without HTTP (for tests): returns a new session id. */
    public synchronized String openSession(Member m) {
        String sid = newToken(24);
        sessions.put(sid, m.id);
        m.lastLogin = m.lastActive = System.currentTimeMillis();
        return sid;
    }

    public synchronized Member sessionUser(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : members.get(id);
    }

    public synchronized void closeSessions(Member m) {
        sessions.values().removeIf(id -> id == m.id);
    }

    public synchronized String captchaCode(String key) {
        Captcha c = captchas.get(key);
        return c == null ? null : c.code;
    }

    public synchronized List<Rel> rels(String kind) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels) if (r.kind.equals(kind)) out.add(r);
        return out;
    }

    // ------------------------------------------------------------------ relations

    public synchronized Rel rel(String kind, int from, int to) {
        for (Rel r : rels) if (r.kind.equals(kind) && r.from == from && r.to == to) return r;
        return null;
    }

    public synchronized boolean has(String kind, int from, int to) {
        return rel(kind, from, to) != null;
    }

    /** Adds the relation, or refreshes its time (and marks it unseen) when present. */
    public synchronized Rel put(String kind, int from, int to) {
        Rel r = rel(kind, from, to);
        long now = System.currentTimeMillis();
        if (r == null) {
            r = new Rel(kind, from, to, now);
            rels.add(r);
        } else {
            r.time = now;
            r.seen = false;
        }
        return r;
    }

    public synchronized boolean remove(String kind, int from, int to) {
        return rels.removeIf(r -> r.kind.equals(kind) && r.from == from && r.to == to);
    }

    /** Relations of a kind towards (to == id) or from (from == id) a member, newest first. */
    public synchronized List<Rel> relsTo(String kind, int id) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels) if (r.kind.equals(kind) && r.to == id) out.add(r);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    public synchronized List<Rel> relsFrom(String kind, int id) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels) if (r.kind.equals(kind) && r.from == id) out.add(r);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    /** Either member blocked the other. */
    public synchronized boolean blockedEitherWay(int a, int b) {
        return has(Kinds.BLOCK, a, b) || has(Kinds.BLOCK, b, a);
    }

    public synchronized boolean matched(int a, int b) {
        return has(Kinds.LIKE, a, b) && has(Kinds.LIKE, b, a)
                && !has(Kinds.UNMATCH, a, b) && !has(Kinds.UNMATCH, b, a);
    }

    /** Relation kinds used in {@link #rels}. */
    public static final class Kinds {
        public static final String VISIT = "visit", FAVORITE = "favorite", LIKE = "like", PASS = "pass",
                LESS_LIKE = "less_like", WINK = "wink", BLOCK = "block", UNMATCH = "unmatch",
                FRIEND = "friend", FRIEND_ACCEPTED = "friend_accepted", PHOTO_REQUEST = "photo_request",
                PRIVATE_ALBUM_REQUEST = "private_album_request", PRIVATE_ALBUM_ACCESS = "private_album_access",
                RATE = "rate";

        private Kinds() {
        }
    }

    // ------------------------------------------------------------------ creation

    public synchronized Member newMember(String username, String password) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.username = username;
        m.password = password;
        m.registered = m.lastLogin = m.lastActive = System.currentTimeMillis();
        members.put(m.id, m);
        return m;
    }

    public synchronized Photo addPhoto(Member owner, byte[] bytes, String contentType, String album) {
        Photo p = new Photo();
        p.id = nextPhotoId++;
        p.owner = owner == null ? 0 : owner.id;
        p.bytes = bytes;
        p.contentType = contentType == null || contentType.isEmpty() || contentType.contains("octet")
                || contentType.contains("otcet") ? sniffType(bytes) : contentType;
        p.md5 = md5(bytes);
        p.album = album == null ? "" : album;
        p.time = System.currentTimeMillis();
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (img != null) {
                p.width = img.getWidth();
                p.height = img.getHeight();
            }
        } catch (IOException | RuntimeException ignored) {
            // not an image the JDK reads; stored as it is
        }
        photos.put(p.id, p);
        if (owner != null) {
            if (p.album.isEmpty()) owner.photos.add(p.id);
            else if ("private".equals(p.album)) owner.privatePhotos.add(p.id);
            else if (!"25".equals(p.album) && !"chat".equals(p.album) && !"captcha".equals(p.album)) {
                owner.extraPhotos.computeIfAbsent(p.album, k -> new ArrayList<>()).add(p.id);
            }
        }
        return p;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ------------------------------------------------------------------ seed

    /** Loads a seed: a file path if it exists, else a classpath resource name (e.g. "seed.json"). */
    public void loadSeed(String pathOrResource) throws IOException {
        String text;
        Path p = Paths.get(pathOrResource);
        if (Files.isRegularFile(p)) {
            text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } else {
            String res = pathOrResource.startsWith("/") ? pathOrResource.substring(1) : pathOrResource;
            InputStream in = Store.class.getClassLoader().getResourceAsStream(res);
            if (in == null) {
                Path dev = Paths.get("stubs/server/resources", res);
                if (!Files.isRegularFile(dev)) throw new IOException("seed not found: " + pathOrResource);
                text = new String(Files.readAllBytes(dev), StandardCharsets.UTF_8);
            } else {
                try (InputStream i = in) {
                    text = new String(i.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        loadSeedJson(JSON.parseObject(text));
    }

    public synchronized void loadSeedJson(JSONObject seed) {
        if (seed.containsKey("xmpp_domain")) xmppDomain = seed.getString("xmpp_domain");
        if (seed.getJSONObject("app_settings") != null) appSettings.putAll(seed.getJSONObject("app_settings"));
        if (seed.getJSONObject("app_info") != null) appInfo.putAll(seed.getJSONObject("app_info"));
        if (seed.getJSONObject("winks") != null) winks.putAll(seed.getJSONObject("winks"));
        long now = System.currentTimeMillis();
        JSONArray list = seed.getJSONArray("members");
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            Member m = newMember(o.getString("username"), o.getString("password"));
            m.email = o.getString("email");
            m.gender = o.getIntValue("gender");
            m.matchGender = o.containsKey("match_gender") ? o.getIntValue("match_gender")
                    : (m.gender == Member.FEMALE ? Member.MALE : Member.FEMALE);
            m.setAge(o.getIntValue("age"));
            if (o.containsKey("match_age_min")) m.matchAgeMin = o.getIntValue("match_age_min");
            if (o.containsKey("match_age_max")) m.matchAgeMax = o.getIntValue("match_age_max");
            m.countryId = str(o, "country_id");
            m.countryCode = str(o, "country_code");
            m.countryName = str(o, "country_name");
            m.stateId = str(o, "state_id");
            m.stateName = str(o, "state_name");
            m.stateShort = str(o, "state_short");
            m.city = str(o, "city");
            m.zip = str(o, "zip");
            m.lat = o.getDoubleValue("lat");
            m.lon = o.getDoubleValue("lon");
            m.headline = str(o, "headline");
            m.about = str(o, "about");
            m.aboutMatch = str(o, "about_match");
            m.golden = o.getBooleanValue("golden");
            m.disabled = o.getBooleanValue("disabled");
            m.suspended = o.getBooleanValue("suspended");
            m.facebookId = o.getString("facebook_id");
            m.registered = now - o.getLongValue("registered_days_ago") * 86400000L;
            m.lastLogin = m.lastActive = now - o.getLongValue("last_login_minutes_ago") * 60000L;
            JSONObject fields = o.getJSONObject("fields");
            if (fields != null) for (String k : fields.keySet()) m.fields.put(k, fields.getString(k));
            JSONObject privacy = o.getJSONObject("privacy");
            if (privacy != null) for (String k : privacy.keySet()) m.privacy.put(k, privacy.getString(k));
            JSONArray bought = o.getJSONArray("purchases");
            for (int j = 0; bought != null && j < bought.size(); j++) {
                seedPurchase(m, bought.getJSONObject(j), now);
            }
            String color = o.getString("photo_color");
            if (color != null) {
                addPhoto(m, solidJpeg(Color.decode(color), 240, 240), "image/jpeg", "");
            }
        }
    }

    /** A purchase the member made before: order_id, sku, days_ago; name, price and gold time from the product. */
    private static void seedPurchase(Member m, JSONObject o, long now) {
        String[] product = PaymentHandlers.product(o.getString("sku"));
        Member.Purchase p = new Member.Purchase();
        p.pid = "P" + o.getString("order_id").hashCode();
        p.orderId = p.token = o.getString("order_id");
        p.sku = product[0];
        p.name = product[1];
        p.price = "$" + product[3];
        p.time = now - o.getLongValue("days_ago") * 86400000L;
        int months = Integer.parseInt(product[2]);
        p.subscription = months > 0;
        if (p.subscription) {
            java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"), java.util.Locale.US);
            c.setTimeInMillis(p.time);
            c.add(java.util.Calendar.MONTH, months);
            p.expires = m.goldUntil = Math.max(m.goldUntil, c.getTimeInMillis());
        }
        m.purchases.add(p);
    }

    private static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    // ------------------------------------------------------------------ images

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** A plain one-colour JPEG, the picture of a seeded member. */
    public static byte[] solidJpeg(Color color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return encode(img, "jpg");
    }

    /** A PNG showing the digits of a captcha code, drawn as seven-segment figures (no fonts needed). */
    public static byte[] captchaPng(String code) {
        int cw = 24, w = 12 + code.length() * (cw + 8), h = 52;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x333366));
        // segments a b c d e f g
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < code.length(); i++) {
            int d = Character.digit(code.charAt(i), 10);
            if (d < 0) continue;
            int x = 10 + i * (cw + 8), y = 8, t = 4, sh = 16;
            int m = masks[d];
            if ((m & 1) != 0) g.fillRect(x, y, cw, t);
            if ((m & 2) != 0) g.fillRect(x + cw - t, y, t, sh + t);
            if ((m & 4) != 0) g.fillRect(x + cw - t, y + sh, t, sh + t);
            if ((m & 8) != 0) g.fillRect(x, y + 2 * sh, cw, t);
            if ((m & 16) != 0) g.fillRect(x, y + sh, t, sh + t);
            if ((m & 32) != 0) g.fillRect(x, y, t, sh + t);
            if ((m & 64) != 0) g.fillRect(x, y + sh, cw, t);
        }
        g.dispose();
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String fmt) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, fmt, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sniffType(byte[] b) {
        if (b != null && b.length > 3) {
            if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
            if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N') return "image/png";
            if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        }
        return "application/octet-stream";
    }

    public static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
