// Stand-in back end for tests and runs: NOT the real dating server. What one member does on
// another's profile: favourites, winks, blocks, friend requests, reports, private album requests
// and sharing, profile comments and ratings. Each is kept as a Store relation (or comment/report),
// so the other member sees it in their lists.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileActionHandlers {
    /** errcodes the app's callers check. */
    static final String E_PROFILE_CLOSED = "97", E_LIMIT = "99", E_ALBUM_PROFILE_CLOSED = "200",
            E_NO_MEMBER = "125", E_BLOCKED = "121", E_COMMENT = "138";
    /** New members a standard member may wink at per day. */
    static final int STANDARD_WINKS_PER_DAY = 10;

    private ProfileActionHandlers() {
    }

    static void register(StubServer s) {
        s.on("add_favor", ProfileActionHandlers::addFavor);
        s.on("add_favor_and_task", ProfileActionHandlers::addFavor);
        s.on("remove_favor", ProfileActionHandlers::removeFavor);
        s.on("send_wink", ProfileActionHandlers::sendWink);
        s.on("send_wink_and_task", ProfileActionHandlers::sendWink);
        s.on("block", ProfileActionHandlers::block);
        s.on("request_friend_action", ProfileActionHandlers::friendAction);
        s.on("report", r -> report(r, "profile"));
        s.on("report_message_photo", r -> report(r, "message_photo"));
        s.on("request_private_album", ProfileActionHandlers::requestPrivateAlbum);
        s.on("send_photo_request", ProfileActionHandlers::sendPhotoRequest);
        s.on("open_private_album_to_user", ProfileActionHandlers::openPrivateAlbum);
        s.on("approve_private_album_request", ProfileActionHandlers::approvePrivateAlbum);
        s.on("comment_user", ProfileActionHandlers::commentUser);
        s.on("profile_comments", ProfileActionHandlers::profileComments);
        s.on("hide_profile_comments", ProfileActionHandlers::hideComment);
        s.on("comments_vote", ProfileActionHandlers::voteComment);
        s.on("rate_user", ProfileActionHandlers::rateUser);
        s.on("un_like", ProfileActionHandlers::unLike);
        s.on("user_less_like", ProfileActionHandlers::lessLike);
        s.on("buy_gift", ProfileActionHandlers::buyGift);
        s.on("receive_gift_list", ProfileActionHandlers::receivedGifts);
        s.on("question", ProfileActionHandlers::question);
        s.on("get_photo_request", r -> requesters(r, Store.Kinds.PHOTO_REQUEST));
        s.on("who_request_private_photo", r -> requesters(r, Store.Kinds.PRIVATE_ALBUM_REQUEST));
        s.on("who_access_private_photo", r -> targets(r, Store.Kinds.PRIVATE_ALBUM_ACCESS));
        s.on("private_photo_requests", r -> targets(r, Store.Kinds.PRIVATE_ALBUM_REQUEST));
        s.on("delete_photo_request", r -> {
            Member t = r.store.member(r.str("prof_id"));
            if (t == null) return noMember();
            r.store.remove(Store.Kinds.PHOTO_REQUEST, t.id, r.user.id);
            return r.ok();
        });
    }

    /** The other member named by prof_id, or null when absent, disabled or oneself. */
    private static Member other(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        return t == null || t.disabled || t.id == r.user.id ? null : t;
    }

    private static JSONObject noMember() {
        return Json.err(E_NO_MEMBER, "This profile has been deleted or is no longer available.");
    }

    static JSONObject addFavor(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't favorite this member.");
        r.store.put(Store.Kinds.FAVORITE, r.user.id, t.id);
        JSONObject o = r.ok();
        o.put("is_favorite_each_other", r.store.has(Store.Kinds.FAVORITE, t.id, r.user.id) ? 1 : 0);
        return o;
    }

    static JSONObject removeFavor(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null) return noMember();
        r.store.remove(Store.Kinds.FAVORITE, r.user.id, t.id);
        return r.ok();
    }

    static JSONObject sendWink(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(MessageHandlers.E_BLOCKED, "You can't wink at this member.");
        if (MessageHandlers.winkText(r.store, r.str("winktype", "12")) == null) return r.err("1", "Unknown wink.");
        if (r.user.privacyOn("hidden_from_all")) {
            return Json.err(E_PROFILE_CLOSED, "Open your profile to wink at members.");
        }
        if (!r.user.golden && !r.store.has(Store.Kinds.WINK, r.user.id, t.id)) {
            int today = 0;
            for (Store.Rel w : r.store.relsFrom(Store.Kinds.WINK, r.user.id)) {
                if (r.now - w.time < 24 * 3600 * 1000L) today++;
            }
            if (today >= STANDARD_WINKS_PER_DAY) {
                return Json.err(E_LIMIT, "Standard members can wink at " + STANDARD_WINKS_PER_DAY
                        + " members a day. Upgrade to wink more.");
            }
        }
        Store.Rel w = r.store.put(Store.Kinds.WINK, r.user.id, t.id);
        w.extra.put("winktype", r.str("winktype", "12"));
        if (r.has("xmppid")) w.extra.put("xmppid", r.str("xmppid"));
        MessageHandlers.deliverWink(r, t);
        JSONObject o = r.ok();
        o.put("mail_sent", t.notices.getOrDefault("connection_notice_on", "1").equals("0") ? "0" : "1");
        return o;
    }

    static JSONObject block(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null || t.id == r.user.id) return noMember();
        String action = r.str("action");
        if ("block".equals(action)) {
            r.store.put(Store.Kinds.BLOCK, r.user.id, t.id);
            // A block ends what tied the two: favourites, album access and pending requests.
            for (String k : new String[]{Store.Kinds.FAVORITE, Store.Kinds.PRIVATE_ALBUM_ACCESS,
                    Store.Kinds.PRIVATE_ALBUM_REQUEST, Store.Kinds.FRIEND, Store.Kinds.FRIEND_ACCEPTED}) {
                r.store.remove(k, r.user.id, t.id);
                r.store.remove(k, t.id, r.user.id);
            }
        } else if ("un_block".equals(action)) {
            r.store.remove(Store.Kinds.BLOCK, r.user.id, t.id);
        } else {
            return r.err("1", "Unknown action.");
        }
        return r.ok();
    }

    static JSONObject friendAction(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't add this member.");
        JSONObject o = r.ok();
        if ("add_friend".equals(r.str("action"))) {
            if (r.store.has(Store.Kinds.FRIEND, t.id, r.user.id)) {
                // They asked first: adding back accepts.
                r.store.remove(Store.Kinds.FRIEND, t.id, r.user.id);
                r.store.put(Store.Kinds.FRIEND_ACCEPTED, t.id, r.user.id);
            } else if (!r.store.has(Store.Kinds.FRIEND_ACCEPTED, r.user.id, t.id)
                    && !r.store.has(Store.Kinds.FRIEND_ACCEPTED, t.id, r.user.id)) {
                r.store.put(Store.Kinds.FRIEND, r.user.id, t.id);
            }
        } else if ("accept_friend_request".equals(r.str("action"))) {
            if (!r.store.remove(Store.Kinds.FRIEND, t.id, r.user.id)) {
                return r.err("1", "There is no friend request from this member.");
            }
            r.store.put(Store.Kinds.FRIEND_ACCEPTED, t.id, r.user.id);
        } else {
            return r.err("1", "Unknown action.");
        }
        o.put("result", 1);
        return o;
    }

    static JSONObject report(Req r, String kind) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null) return noMember();
        Store.Report rep = new Store.Report();
        rep.from = r.user.id;
        rep.kind = r.has("report_type") ? r.str("report_type") : kind;
        rep.time = r.now;
        rep.params.putAll(r.params);
        for (Map.Entry<String, Multipart.Part> e : r.files.entrySet()) {
            if (e.getValue().bytes == null || e.getValue().bytes.length == 0) continue;
            Store.Photo p = r.store.addPhoto(r.user, e.getValue().bytes, e.getValue().contentType, "report");
            rep.files.add(Json.photoUrl(r, p));
        }
        synchronized (r.store) {
            r.store.reports.add(rep);
        }
        return r.ok();
    }

    static JSONObject requestPrivateAlbum(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't ask this member.");
        if (r.user.privacyOn("hidden_from_all")) {
            return Json.err(E_ALBUM_PROFILE_CLOSED, "Open your profile to request private albums.");
        }
        if (!r.store.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, t.id, r.user.id)) {
            r.store.put(Store.Kinds.PRIVATE_ALBUM_REQUEST, r.user.id, t.id);
        }
        return r.ok();
    }

    static JSONObject sendPhotoRequest(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't ask this member.");
        r.store.put(Store.Kinds.PHOTO_REQUEST, r.user.id, t.id);
        return r.ok();
    }

    /** I share my private album with prof_id (no request needed); a pending request is settled. */
    static JSONObject openPrivateAlbum(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't share with this member.");
        r.store.put(Store.Kinds.PRIVATE_ALBUM_ACCESS, r.user.id, t.id);
        r.store.remove(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id, r.user.id);
        return r.ok();
    }

    /**
     * On my album: approve=1 opens it to prof_id, approve=0 closes it again (unshare), delete=1
     * drops prof_id's request without answering. With no key it opens it too, unless it is open to
     * prof_id already with no request pending: then it closes it.
     */
    static JSONObject approvePrivateAlbum(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null || t.id == r.user.id) return noMember();
        JSONObject o = r.ok();
        if (r.has("delete")) {
            boolean had = r.store.remove(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id, r.user.id);
            o.put("result", had ? "1" : "0");
            return o;
        }
        if ("0".equals(r.str("approve"))) {
            r.store.remove(Store.Kinds.PRIVATE_ALBUM_ACCESS, r.user.id, t.id);
            r.store.remove(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id, r.user.id);
            o.put("result", "0");
            return o;
        }
        // Without approve, the call answers a request, or stops a share that stands with none
        // pending: the profile's and the chat's "Stop sharing" send it so.
        if (!r.has("approve") && !r.store.has(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id, r.user.id)
                && r.store.remove(Store.Kinds.PRIVATE_ALBUM_ACCESS, r.user.id, t.id)) {
            o.put("result", "0");
            return o;
        }
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't share with this member.");
        r.store.put(Store.Kinds.PRIVATE_ALBUM_ACCESS, r.user.id, t.id);
        r.store.remove(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id, r.user.id);
        o.put("result", "1");
        return o;
    }

    static JSONObject commentUser(Req r) {
        Member t = r.store.member(r.str("about_id"));
        if (t == null || t.disabled) return noMember();
        String text = r.str("comment");
        if (text.isEmpty()) return Json.err(E_COMMENT, "Please write a comment.");
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't comment on this profile.");
        Store.Comment c = new Store.Comment();
        c.id = r.store.nextId();
        c.about = t.id;
        c.from = r.user.id;
        c.text = text;
        c.mentioned = r.has("mentioned_usr_id") ? r.str("mentioned_usr_id") : null;
        c.time = r.now;
        c.seen = t.id == r.user.id;
        synchronized (r.store) {
            r.store.comments.put(c.id, c);
        }
        JSONObject o = r.ok();
        o.put("comment_id", String.valueOf(c.id));
        return o;
    }

    /** Comments on about_id's profile, newest first; hidden ones only to the profile's owner. */
    static JSONObject profileComments(Req r) {
        Member t = r.has("about_id") ? r.store.member(r.str("about_id")) : r.user;
        if (t == null) return noMember();
        boolean own = t.id == r.user.id;
        List<Store.Comment> list = new ArrayList<>();
        synchronized (r.store) {
            for (Store.Comment c : r.store.comments.values()) {
                if (c.about != t.id || c.momentId != 0 || (c.hidden && !own)) continue;
                if (r.store.blockedEitherWay(r.user.id, c.from) && c.from != r.user.id) continue;
                list.add(c);
                if (own) c.seen = true;
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        int from = Math.max(0, r.integer("from", 0));
        int offset = r.integer("offset", 20);
        if (offset <= 0) offset = 20;
        JSONArray res = new JSONArray();
        for (int i = from; i < list.size() && res.size() < offset; i++) res.add(Json.comment(r, list.get(i)));
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    static JSONObject hideComment(Req r) {
        Store.Comment c;
        synchronized (r.store) {
            c = r.store.comments.get(r.integer("comment_id", -1));
        }
        if (c == null) return Json.err(E_COMMENT, "This comment no longer exists.");
        if (c.about != r.user.id) return Json.err(E_COMMENT, "Only the profile's owner can hide its comments.");
        c.hidden = "1".equals(r.str("hide"));
        return r.ok();
    }

    static JSONObject voteComment(Req r) {
        Store.Comment c;
        synchronized (r.store) {
            c = r.store.comments.get(r.integer("comment_id", -1));
        }
        if (c == null) return Json.err(E_COMMENT, "This comment no longer exists.");
        Store.Rel v = r.store.rel("comment_vote", r.user.id, c.id);
        if (v == null) {
            r.store.put("comment_vote", r.user.id, c.id);
            c.votes++;
        }
        JSONObject o = r.ok();
        o.put("count", c.votes);
        return o;
    }

    static JSONObject rateUser(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        int rate = r.integer("rate", 0);
        if (rate < 1 || rate > 5) return r.err("1", "Rate from 1 to 5.");
        Store.Rel x = r.store.put(Store.Kinds.RATE, r.user.id, t.id);
        x.extra.put("rate", String.valueOf(rate));
        return r.ok();
    }

    // ------------------------------------------------------------------ likes from a profile

    static JSONObject unLike(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null) return noMember();
        r.store.remove(Store.Kinds.LIKE, r.user.id, t.id);
        return r.ok();
    }

    /** "Less like this": the member is shown less (kept as a relation; a like of the member stays). */
    static JSONObject lessLike(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        r.store.put(Store.Kinds.LESS_LIKE, r.user.id, t.id);
        return r.ok();
    }

    // ------------------------------------------------------------------ gifts (roses)

    static final String GIFT = "gift", E_COINS = "7";
    static final long DAY_MS = 24 * 3600 * 1000L;

    /** Roses (coins) a gift type is worth: 7 one, 8 ten, 9 ninety-nine, 10 nine hundred ninety-nine. */
    static int roses(int type) {
        switch (type) {
            case 7: return 1;
            case 8: return 10;
            case 9: return 99;
            case 10: return 999;
            default: return 0;
        }
    }

    static int coins(Member m) {
        return Integer.parseInt(m.fields.getOrDefault("coins", "0"));
    }

    /** A standard member may send one free rose (type 7) a day. */
    static boolean canSendFreeGift(Req r, Member m) {
        return !m.golden && r.now - Long.parseLong(m.fields.getOrDefault("free_gift_time", "0")) >= DAY_MS;
    }

    static JSONObject buyGift(Req r) {
        Member t = other(r);
        if (t == null) return noMember();
        if (r.store.blockedEitherWay(r.user.id, t.id)) return Json.err(E_BLOCKED, "You can't send a gift to this member.");
        int type = r.integer("type", 0);
        int cost = roses(type);
        if (cost == 0) return r.err("1", "Unknown gift.");
        if (type == 7 && canSendFreeGift(r, r.user)) {
            r.user.fields.put("free_gift_time", String.valueOf(r.now));
        } else {
            if (coins(r.user) < cost) return r.err(E_COINS, "You don't have enough coins.");
            r.user.fields.put("coins", String.valueOf(coins(r.user) - cost));
        }
        Store.Rel gift = r.store.put(GIFT, r.user.id, t.id);
        String key = String.valueOf(type);
        gift.extra.put(key, String.valueOf(Integer.parseInt(gift.extra.getOrDefault(key, "0")) + 1));
        gift.extra.put("sent_" + key, new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(r.now)));
        JSONObject o = r.ok();
        o.put("result", coins(r.user));
        return o;
    }

    /** Adds what the profile shows of gifts: received roses per type, and for oneself coins and the free rose. */
    static JSONObject withGifts(Req r, Member t, JSONObject profile) {
        Map<String, Integer> counts = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        for (Store.Rel g : r.store.relsTo(GIFT, t.id)) {
            for (Map.Entry<String, String> e : g.extra.entrySet()) {
                if (!e.getKey().startsWith("sent_")) counts.merge(e.getKey(), Integer.parseInt(e.getValue()), Integer::sum);
            }
        }
        JSONArray received = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject g = Json.obj();
            g.put("type_id", e.getKey());
            g.put("cnt", e.getValue());
            received.add(g);
        }
        profile.put("received_gift", received);
        profile.put("coins", coins(t));
        profile.put("can_send_free_gift", canSendFreeGift(r, r.user) ? 1 : 0);
        return profile;
    }

    static JSONObject receivedGifts(Req r) {
        Member t = r.has("prof_id") ? r.store.member(r.str("prof_id")) : r.user;
        if (t == null) return noMember();
        JSONArray res = new JSONArray();
        for (Store.Rel g : r.store.relsTo(GIFT, t.id)) {
            Member from = r.store.member(String.valueOf(g.from));
            if (from == null) continue;
            for (Map.Entry<String, String> e : g.extra.entrySet()) {
                if (e.getKey().startsWith("sent_")) continue;
                JSONObject gift = Json.obj();
                gift.put("type_id", Integer.parseInt(e.getKey()));
                gift.put("gift_amount", Integer.parseInt(e.getValue()));
                gift.put("sent_date", g.extra.get("sent_" + e.getKey()));
                JSONObject user = Json.obj();
                JSONObject item = Json.item(r, from, r.user);
                user.put("usr_id", from.usrId());
                user.put("username", from.username);
                user.put("gender", String.valueOf(from.gender));
                user.put("isGuest", from.golden ? "0" : "1");
                user.put("hide_profile", from.privacyOn("hidden_from_all") ? 1 : 0);
                user.put("picture", item.get("picture"));
                JSONObject row = Json.obj();
                row.put("gift", gift);
                row.put("user", user);
                res.add(row);
            }
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    // ------------------------------------------------------------------ profile questions

    /** Written parts of my profile a question can ask for, in the order asked, with the field holding each. */
    static JSONObject question(Req r) {
        Member m = r.user;
        JSONObject o = r.ok();
        if (m.headline.isEmpty() && m.fields.getOrDefault("title", "").isEmpty()) o.put("action", "Title");
        else if (m.about.isEmpty()) o.put("action", "About");
        else if (m.aboutMatch.isEmpty()) o.put("action", "MatchAbout");
        else if (m.fields.getOrDefault("perfect_date", "").isEmpty()) o.put("action", "PerfectDate");
        else o.put("action", "");
        return o;
    }

    // ------------------------------------------------------------------ request lists

    /** The members who sent the caller a request of this kind (newest first). */
    static JSONObject requesters(Req r, String kind) {
        List<Store.Rel> rels = new ArrayList<>(r.store.relsTo(kind, r.user.id));
        rels.sort((a, b) -> Long.compare(b.time, a.time));
        int from = r.integer("from", 0), offset = r.integer("offset", 20);
        JSONArray res = new JSONArray();
        for (int i = from; i < rels.size() && res.size() < offset; i++) {
            Member t = r.store.member(String.valueOf(rels.get(i).from));
            if (t != null && !t.disabled) res.add(Json.item(r, t, r.user));
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    /** The members I hold a relation of this kind to (my album opened to them, my requests), newest first. */
    static JSONObject targets(Req r, String kind) {
        List<Store.Rel> rels = new ArrayList<>(r.store.relsFrom(kind, r.user.id));
        rels.sort((a, b) -> Long.compare(b.time, a.time));
        int from = r.integer("from", 0), offset = r.integer("offset", 20);
        JSONArray res = new JSONArray();
        for (int i = from; i < rels.size() && res.size() < offset; i++) {
            Member t = r.store.member(String.valueOf(rels.get(i).to));
            if (t != null && !t.disabled) res.add(Json.item(r, t, r.user));
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }
}
