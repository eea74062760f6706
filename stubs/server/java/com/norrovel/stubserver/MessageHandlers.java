// Stand-in back end for tests and runs: NOT the real dating server. Winks and the chat-related HTTP calls,
// and the link to the stand-in chat server (stubs/xmpp: prosody with mod_norrovel): chat accounts
// for members that log in, the chat item of a wink sent over HTTP, the wink templates, and the
// chat page's view of a member with the reply rule.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MessageHandlers {

    /** Error of a wink to a member who blocked the sender or was blocked by them. */
    static final String E_BLOCKED = "98";

    private MessageHandlers() {
    }

    static void register(StubServer s) {
        s.on("reminder_of_delete_wink", MessageHandlers::reminderOfDeleteWink);
        s.on("upload_image", MessageHandlers::uploadImage);
        s.on("get_wink_message_list", MessageHandlers::winks);
        s.on("get_special_wink_message", MessageHandlers::winks);
        s.on("get_im_user_info", MessageHandlers::imUserInfo);
    }

    /** The wink templates the endpoint lists (the seed's "winks"). */
    static JSONObject winks(Req r) {
        JSONArray list = r.store.winks.getJSONArray(r.name);
        JSONObject o = r.ok();
        o.put("res", list == null ? new JSONArray() : list);
        return o;
    }

    /** The text of the wink template of this type, or null when there is none. */
    static String winkText(Store s, String type) {
        for (Object list : s.winks.values()) {
            for (Object w : (JSONArray) list) {
                if (type.equals(((JSONObject) w).getString("wink_type"))) return ((JSONObject) w).getString("wink_text");
            }
        }
        return null;
    }

    /** The chat page's view of a member (UserInfoXMPPBean), by prof_id or username. */
    static JSONObject imUserInfo(Req r) {
        Store s = r.store;
        Member t = r.has("prof_id") ? s.member(r.str("prof_id")) : s.user(r.str("username"));
        if (t == null || t.disabled) {
            return r.err(ProfileHandlers.E_DELETED, "This profile has been deleted or is no longer available.");
        }
        Member v = r.user;
        JSONObject item = Json.item(r, t, v);
        JSONObject o = r.ok();
        o.put("usr_id", t.id);
        for (String k : new String[]{"username", "picture", "gender", "age", "country", "state", "city", "online",
                "isGuest", "photo_verify", "income_verify"}) {
            o.put(k, item.get(k));
        }
        o.put("isFavorited", String.valueOf(item.get("isFavorited")));
        o.put("isWinked", String.valueOf(item.get("isWinked")));
        o.put("block_by_me", Json.b(s.has(Store.Kinds.BLOCK, v.id, t.id)));
        o.put("block_by_user", Json.b(s.has(Store.Kinds.BLOCK, t.id, v.id)));
        o.put("hide_from_me", Json.b(ProfileHandlers.hiddenReason(s, v, t) != null));
        o.put("hide_by_me", Json.b(ProfileHandlers.hiddenReason(s, t, v) != null));
        o.put("isOpenProfile", Json.b(!t.privacyOn("hidden_from_all")));
        o.put("photos_count", String.valueOf(t.photos.size()));
        o.put("relationship_status", Json.first(t, "m_type", "relationship_status"));
        o.put("private_pictures", Json.privatePictures(r, t, v));
        o.put("user_can_access_my_private_ablum", s.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, v.id, t.id) ? 1 : 0);
        int[] sent = chatted(v, t);
        o.put("is_chatted", sent[0] + sent[1] > 0 ? 1 : 0);
        o.put("can_reply", canReply(s, v, t, sent[1] > 0) ? 1 : 0);
        return o;
    }

    /**
     * The reply rule, a paid gate: a Gold member may always write; a standard member may answer
     * only a Gold member who wrote to them or matched them, never a standard member.
     */
    static boolean canReply(Store s, Member v, Member t, boolean theyWrote) {
        return v.golden || (t.golden && (theyWrote || s.matched(v.id, t.id)));
    }

    static boolean canReply(Store s, Member v, Member t) {
        return v.golden || canReply(s, v, t, chatted(v, t)[1] > 0);
    }

    /** Chat messages (winks aside) v sent t and t sent v, as the chat server keeps them; none when it is down. */
    static int[] chatted(Member v, Member t) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("from_id", v.usrId());
        f.put("to_id", t.usrId());
        String reply = chatServer("chatted", f);
        String[] n = reply == null ? new String[0] : reply.trim().split(" ");
        if (n.length != 2 || !n[0].matches("\\d+") || !n[1].matches("\\d+")) return new int[]{0, 0};
        return new int[]{Integer.parseInt(n[0]), Integer.parseInt(n[1])};
    }

    /** The chat account name of a member: "<username>__<domain>". */
    static String chatUser(Store store, Member m) {
        return m.username.toLowerCase(Locale.ROOT) + "__" + store.xmppDomain;
    }

    /** The JID the login reply carries: "<username>__<domain>@<domain>" (the app takes host and domain from it). */
    static String jid(Store store, Member m) {
        return chatUser(store, m) + "@" + store.xmppDomain;
    }

    /**
     * Creates or updates the member's chat account (same password) on the chat server, which
     * learns the member id with it. Does nothing when the chat server is not running.
     */
    static void syncChatAccount(Store store, Member m) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user", chatUser(store, m));
        f.put("password", m.password == null ? "" : m.password);
        f.put("id", m.usrId());
        chatServer("account", f);
    }

    /** POSTs a form to mod_norrovel's HTTP API; the reply body, or null when the chat server is down. */
    static String chatServer(String call, Map<String, String> form) {
        String port = System.getProperty("norrovel.xmpp.http_port", "5280");
        String secret = System.getProperty("norrovel.xmpp.secret", "norrovel-stub-secret");
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/norrovel/" + call).openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(3000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Secret", secret);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code >= 300) return null;
            byte[] reply = c.getInputStream().readAllBytes();
            return new String(reply, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A wink sent over HTTP (ProfileActionHandlers.sendWink) reaches the other member as a chat item. */
    static void deliverWink(Req r, Member to) {
        Store s = r.store;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("from", chatUser(s, r.user));
        f.put("from_id", r.user.usrId());
        f.put("to", chatUser(s, to));
        f.put("to_id", to.usrId());
        f.put("body", winkText(s, r.str("winktype", "12")));
        f.put("xmppid", r.str("xmppid"));
        chatServer("wink", f);
    }

    /** The conversation with prof_id was deleted: the wink between the two is forgotten too. */
    static JSONObject reminderOfDeleteWink(Req r) {
        Store s = r.store;
        Member other = s.member(r.str("prof_id"));
        if (other == null) {
            return r.err("2", "Member not found.");
        }
        synchronized (s) {
            s.rels.removeIf(x -> Store.Kinds.WINK.equals(x.kind)
                    && ((x.from == r.user.id && x.to == other.id) || (x.from == other.id && x.to == r.user.id)));
        }
        return r.ok();
    }

    /** A photo sent in a chat: stored in the "chat" album; replies its URL, size and lifetime. */
    static JSONObject uploadImage(Req r) {
        Multipart.Part file = r.file("file");
        if (file == null || file.bytes == null || file.bytes.length == 0) {
            return r.err("122", "No image received.");
        }
        Store.Photo p = r.store.addPhoto(r.user, file.bytes, file.contentType, "chat");
        JSONObject o = r.ok();
        o.put("picture", Json.photoUrl(r, p));
        o.put("ix", p.width);
        o.put("iy", p.height);
        o.put("lifetime", 0);
        return o;
    }
}
