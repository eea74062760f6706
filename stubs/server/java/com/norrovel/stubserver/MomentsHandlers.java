// Stand-in back end for tests and runs: NOT the real dating server. Moments: feed, posting, likes, comments, notifications.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MomentsHandlers {
    /** Error codes: the moment is gone (DetailActivity shows "deleted" without a toast). */
    static final String E_NO_MOMENT = "132", E_NOT_YOURS = "133", E_EMPTY = "134";

    private MomentsHandlers() {
    }

    static void register(StubServer s) {
        s.on("get_moments", MomentsHandlers::getMoments);
        s.on("post_activity_like", MomentsHandlers::like);
        s.on("post_activity_like_and_task", MomentsHandlers::like);
        s.on("upload_moment", MomentsHandlers::uploadMoment);
        s.on("upload_moment_text", MomentsHandlers::uploadMoment);
        s.on("delete_moments", MomentsHandlers::deleteMoment);
        s.on("get_activity_details", MomentsHandlers::details);
        s.on("get_moment_comments", MomentsHandlers::comments);
        s.on("post_activity_comment", MomentsHandlers::postComment);
        s.on("get_notifications", MomentsHandlers::notifications);
        s.on("remove_notification", MomentsHandlers::removeNotification);
        s.on("report_moments", MomentsHandlers::report);
    }

    // ------------------------------------------------------------------ helpers

    /** Whether viewer may see the moment (owner active, no block either way). */
    static boolean visible(Store s, Member viewer, Store.Moment m) {
        Member owner = s.members.get(m.owner);
        if (owner == null) return false;
        if (owner.id == viewer.id) return true;
        return !owner.disabled && !s.blockedEitherWay(owner.id, viewer.id) && !reportedBy(s, viewer, m);
    }

    /** Whether the viewer reported this moment (report_moments): it leaves the viewer's feed. */
    static boolean reportedBy(Store s, Member viewer, Store.Moment m) {
        for (Store.Report r : s.reports) {
            if (r.from == viewer.id && "moments".equals(r.kind) && String.valueOf(m.id).equals(r.params.get("moment_id"))) {
                return true;
            }
        }
        return false;
    }

    /** A report of prof_id's moment moment_id, stored with its reason and screenshots; reported_removed "1": gone from my feed. */
    static JSONObject report(Req r) {
        Store.Moment m = r.store.moments.get(r.integer("moment_id", -1));
        if (m == null || !String.valueOf(m.owner).equals(r.str("prof_id"))) {
            return r.err(E_NO_MOMENT, "This moment has been deleted.");
        }
        JSONObject o = ProfileActionHandlers.report(r, "moments");
        o.put("reported_removed", "1");
        return o;
    }

    static Store.Moment moment(Req r) {
        try {
            return r.store.moments.get(Integer.parseInt(r.str("activity_id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<Store.Comment> commentsOf(Store s, Member viewer, int momentId) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (c.momentId == momentId && !c.hidden && !s.blockedEitherWay(c.from, viewer.id)) out.add(c);
        }
        out.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id);
        return out;
    }

    static JSONObject comment(Req r, Store.Comment c) {
        JSONObject o = Json.obj();
        o.put("id", String.valueOf(c.id));
        o.put("activity_id", String.valueOf(c.momentId));
        o.put("usr_id", String.valueOf(c.from));
        o.put("text", c.text);
        o.put("date", Json.date(c.time));
        o.put("like_cnt", String.valueOf(c.votes));
        o.put("liked", "0");
        Member from = r.store.members.get(c.from);
        if (from != null) o.put("user_item", Json.item(r, from, r.user));
        return o;
    }

    /** ActivityItemBean of a moment as r.user sees it, with up to commentCnt comments. */
    static JSONObject item(Req r, Store.Moment m, int commentCnt) {
        Store s = r.store;
        Member owner = s.members.get(m.owner);
        JSONObject o = Json.obj();
        o.put("activity_id", String.valueOf(m.id));
        o.put("activity_type", "1");
        o.put("activity_title", "posted a moment");
        o.put("activity_desc", m.text);
        o.put("timestamp", Json.date(m.time));
        o.put("usr_id", owner.usrId());
        o.put("username", owner.username);
        o.put("gender", String.valueOf(owner.gender));
        o.put("age", String.valueOf(owner.age));
        o.put("country", owner.countryName);
        o.put("state", owner.stateShort.isEmpty() ? owner.stateName : owner.stateShort);
        o.put("city", owner.city);
        Store.Photo avatar = owner.avatarId() == null ? null : s.photos.get(owner.avatarId());
        if (avatar != null) o.put("picture", Json.picture(r, avatar));
        o.put("hide_profile", owner.privacyOn("hidden_from_all") ? 1 : 0);
        o.put("isFavorited", s.has(Store.Kinds.FAVORITE, r.user.id, owner.id) ? "1" : "0");
        JSONArray images = new JSONArray();
        Store.Photo photo = m.photoId == null ? null : s.photos.get(m.photoId);
        if (photo != null) images.add(Json.picture(r, photo));
        o.put("new_images", images);
        JSONArray likes = new JSONArray();
        for (int i = m.likes.size() - 1; i >= 0; i--) {
            Member liker = s.members.get(m.likes.get(i));
            if (liker == null || s.blockedEitherWay(liker.id, r.user.id)) continue;
            JSONObject l = Json.obj();
            l.put("activity_id", String.valueOf(m.id));
            l.put("usr_id", liker.usrId());
            l.put("user_item", Json.item(r, liker, r.user));
            likes.add(l);
        }
        o.put("like_list", likes);
        o.put("like_cnt", String.valueOf(likes.size()));
        o.put("liked", m.likes.contains(r.user.id) ? "1" : "0");
        List<Store.Comment> comments = commentsOf(s, r.user, m.id);
        JSONArray cl = new JSONArray();
        boolean commented = false;
        for (Store.Comment c : comments) {
            if (c.from == r.user.id) commented = true;
            if (cl.size() < commentCnt) cl.add(comment(r, c));
        }
        o.put("comment_list", cl);
        o.put("comment_cnt", String.valueOf(comments.size()));
        o.put("commented", commented);
        return o;
    }

    // ------------------------------------------------------------------ feed

    static JSONObject getMoments(Req r) {
        Store s = r.store;
        Member profile = r.has("prof_id") ? s.member(r.str("prof_id")) : null;
        if (r.has("prof_id") && (profile == null || !visibleMember(s, r.user, profile))) {
            return r.err(ProfileHandlers.E_DELETED, "This profile is no longer available.");
        }
        int minAge = r.integer("match_min_age", 0), maxAge = r.integer("match_max_age", 999);
        int gender = r.integer("match_gender", 0);
        boolean photoOnly = "1".equals(r.str("photo_only"));
        List<Store.Moment> list = new ArrayList<>();
        for (Store.Moment m : s.moments.values()) {
            if (!visible(s, r.user, m)) continue;
            Member owner = s.members.get(m.owner);
            if (profile != null) {
                if (m.owner != profile.id) continue;
            } else if (owner.id != r.user.id) {
                if (owner.age < minAge || owner.age > maxAge) continue;
                if (gender > 0 && !owner.genderIn(gender)) continue;
                if (photoOnly && m.photoId == null) continue;
            }
            list.add(m);
        }
        list.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id);
        int offset = Math.max(1, r.integer("offset", 20)), page = Math.max(0, r.integer("page_num", 0));
        int commentCnt = r.integer("comment_cnt", 0);
        JSONArray res = new JSONArray();
        for (int i = page * offset; i < list.size() && i < (page + 1) * offset; i++) {
            res.add(item(r, list.get(i), commentCnt));
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    /** offset may be larger than an int (the app asks for Integer.MAX_VALUE comments). */
    private static long parseLong(String v, long def) {
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean visibleMember(Store s, Member viewer, Member t) {
        return t.id == viewer.id || (!t.disabled && !s.blockedEitherWay(t.id, viewer.id));
    }

    /** Toggles my like of the moment. */
    static JSONObject like(Req r) {
        Store.Moment m = moment(r);
        if (m == null || !visible(r.store, r.user, m)) return r.err(E_NO_MOMENT, "This moment has been deleted.");
        if (m.likes.contains(r.user.id)) {
            m.likes.remove(Integer.valueOf(r.user.id));
        } else {
            m.likes.add(r.user.id);
            m.extra.put("like_time_" + r.user.id, String.valueOf(r.now));
        }
        JSONObject o = r.ok();
        o.put("liked", m.likes.contains(r.user.id) ? "1" : "0");
        o.put("like_cnt", String.valueOf(m.likes.size()));
        return o;
    }

    // ------------------------------------------------------------------ posting and deleting

    /**
     * A new moment from the text (about/descrip) and, as multipart, the picture part "file". The
     * same app_generated_id posts once (a retry returns the first moment). Neither text nor picture
     * is refused.
     */
    static JSONObject uploadMoment(Req r) {
        Store s = r.store;
        String text = r.has("descrip") ? r.str("descrip") : r.str("about");
        String genId = r.str("app_generated_id");
        if (!genId.isEmpty()) {
            for (Store.Moment m : s.moments.values()) {
                if (m.owner == r.user.id && genId.equals(m.extra.get("app_generated_id"))) return uploadReply(r, m);
            }
        }
        Multipart.Part file = r.file("file");
        if (text.isEmpty() && (file == null || file.bytes.length == 0)) {
            return r.err(E_EMPTY, "Write something or add a photo.");
        }
        Store.Moment m = new Store.Moment();
        m.id = s.nextId();
        m.owner = r.user.id;
        m.text = text;
        m.time = r.now;
        if (!genId.isEmpty()) m.extra.put("app_generated_id", genId);
        if (file != null && file.bytes.length > 0) {
            Store.Photo p = s.addPhoto(r.user, file.bytes, file.contentType, "25");
            p.desc = text;
            m.photoId = p.id;
        }
        s.moments.put(m.id, m);
        return uploadReply(r, m);
    }

    private static JSONObject uploadReply(Req r, Store.Moment m) {
        JSONObject o = r.ok();
        Store.Photo p = m.photoId == null ? null : r.store.photos.get(m.photoId);
        o.put("picture", p == null ? Json.obj() : Json.picture(r, p));
        o.put("activity_id", String.valueOf(m.id));
        return o;
    }

    static JSONObject deleteMoment(Req r) {
        Store s = r.store;
        Store.Moment m = moment(r);
        if (m == null) return r.err(E_NO_MOMENT, "This moment has been deleted.");
        if (m.owner != r.user.id) return r.err(E_NOT_YOURS, "You can only delete your own moments.");
        s.moments.remove(m.id);
        s.comments.values().removeIf(c -> c.momentId == m.id);
        if (m.photoId != null) s.photos.remove(m.photoId);
        return r.ok();
    }

    // ------------------------------------------------------------------ detail and comments

    static JSONObject details(Req r) {
        Store.Moment m = moment(r);
        if (m == null || !visible(r.store, r.user, m)) return r.err(E_NO_MOMENT, "This moment has been deleted.");
        JSONObject o = r.ok();
        JSONArray res = new JSONArray();
        res.add(item(r, m, 0));
        o.put("res", res);
        JSONObject status = Json.obj();
        if (r.has("comment_id")) {
            Store.Comment c = r.store.comments.get(r.integer("comment_id", -1));
            status.put(r.str("comment_id"), c != null && c.momentId == m.id && !c.hidden ? "1" : "0");
        }
        o.put("activity_comment_status", status.toJSONString());
        return o;
    }

    static JSONObject comments(Req r) {
        Store.Moment m = moment(r);
        if (m == null || !visible(r.store, r.user, m)) return r.err(E_NO_MOMENT, "This moment has been deleted.");
        List<Store.Comment> all = commentsOf(r.store, r.user, m.id);
        int start = 0;
        if (r.has("last_comment_id")) {
            for (int i = 0; i < all.size(); i++) if (String.valueOf(all.get(i).id).equals(r.str("last_comment_id"))) start = i + 1;
        }
        long offset = Math.max(1L, parseLong(r.str("offset"), 20L));
        long page = Math.max(0, r.integer("page_num", 0));
        JSONArray res = new JSONArray();
        for (long i = start + page * offset; i < all.size() && i < start + (page + 1) * offset; i++) {
            res.add(comment(r, all.get((int) i)));
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    static JSONObject postComment(Req r) {
        Store s = r.store;
        Store.Moment m = moment(r);
        if (m == null || !visible(s, r.user, m)) return r.err(E_NO_MOMENT, "This moment has been deleted.");
        String text = r.str("text");
        if (text.isEmpty()) return r.err(E_EMPTY, "Your comment is empty.");
        Store.Comment c = new Store.Comment();
        c.id = s.nextId();
        c.momentId = m.id;
        c.about = m.owner;
        c.from = r.user.id;
        c.text = text;
        c.time = r.now;
        s.comments.put(c.id, c);
        JSONObject o = r.ok();
        o.put("comment_id", String.valueOf(c.id));
        return o;
    }

    // ------------------------------------------------------------------ notifications

    /**
     * What others did on my moments, newest first: likes ("like_<moment>_<member>") and comments
     * ("comment_<comment>"), without those I removed.
     */
    static JSONObject notifications(Req r) {
        Store s = r.store;
        Set<String> removed = s.removedNotifications.getOrDefault(r.user.id, new HashSet<>());
        List<JSONObject> out = new ArrayList<>();
        for (Store.Moment m : s.moments.values()) {
            if (m.owner != r.user.id) continue;
            for (Integer liker : m.likes) {
                Member who = s.members.get(liker);
                String id = "like_" + m.id + "_" + liker;
                if (liker == r.user.id || who == null || removed.contains(id) || s.blockedEitherWay(liker, r.user.id)) continue;
                long t = Long.parseLong(m.extra.getOrDefault("like_time_" + liker, String.valueOf(m.time)));
                out.add(notification(r, id, "like", m, who, null, t));
            }
            for (Store.Comment c : commentsOf(s, r.user, m.id)) {
                Member who = s.members.get(c.from);
                String id = "comment_" + c.id;
                if (c.from == r.user.id || who == null || removed.contains(id)) continue;
                out.add(notification(r, id, "comment", m, who, c, c.time));
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONObject o = r.ok();
        o.put("res", new JSONArray(new ArrayList<Object>(out)));
        return o;
    }

    private static JSONObject notification(Req r, String id, String kind, Store.Moment m, Member who,
                                           Store.Comment c, long time) {
        JSONObject n = Json.obj();
        n.put("notification_id", id);
        n.put("notification_type", kind);
        n.put("time", time);
        n.put("date", Json.date(time));
        n.put("user_item", Json.item(r, who, r.user));
        JSONObject data = item(r, m, 0);
        if (c != null) {
            data.put("activity_comment_id", String.valueOf(c.id));
            data.put("comment_text", c.text);
        }
        n.put("activity_data", data);
        return n;
    }

    static JSONObject removeNotification(Req r) {
        if (!r.has("notification_id")) return r.err(E_EMPTY, "No notification given.");
        r.store.removedNotifications.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(r.str("notification_id"));
        return r.ok();
    }
}
