// Stand-in back end for tests and runs: NOT the real dating server. Reply helpers (BaseBean
// envelope: errcode, errmsg, result) and the JSON views of stored data in the shapes the app's
// beans read: UserBean (login), UserProfileBean (profile), UserProfileItemBean (list entries),
// PictureBean (photos).
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Json {
    private Json() {
    }

    // ------------------------------------------------------------------ envelope

    public static JSONObject obj() {
        return new JSONObject(new LinkedHashMap<>());
    }

    public static JSONObject ok() {
        JSONObject o = obj();
        o.put("errcode", "0");
        o.put("errmsg", "");
        o.put("result", 1);
        return o;
    }

    public static JSONObject err(String code, String msg) {
        JSONObject o = obj();
        o.put("errcode", code);
        o.put("errmsg", msg);
        o.put("result", 0);
        return o;
    }

    /** An error with per-field entries in errs (BaseBean.errs, read by the register form). */
    public static JSONObject fieldErrors(String code, Map<String, String> fieldToMsg) {
        StringBuilder all = new StringBuilder();
        JSONArray errs = new JSONArray();
        for (Map.Entry<String, String> e : fieldToMsg.entrySet()) {
            JSONObject one = obj();
            one.put("errcode", e.getKey());
            one.put("errmsg", e.getValue());
            errs.add(one);
            if (all.length() > 0) all.append(' ');
            all.append(e.getValue());
        }
        JSONObject o = err(code, all.toString());
        o.put("errs", errs);
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    public static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String b(boolean v) {
        return v ? "1" : "0";
    }

    static String first(Member m, String... keys) {
        for (String k : keys) {
            String v = m.fields.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    /** Great-circle distance in miles; -1 when either point is unknown (0,0). */
    public static double miles(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) return -1;
        double r = 3958.8, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    public static String photoUrl(Req r, Store.Photo p) {
        String ext = p.contentType.contains("png") ? "png" : p.contentType.contains("gif") ? "gif" : "jpg";
        return r.baseUrl() + "photos/" + p.id + "." + ext;
    }

    /** PictureBean. */
    public static JSONObject picture(Req r, Store.Photo p) {
        JSONObject o = obj();
        if (p == null) return o;
        o.put("item_id", String.valueOf(p.id));
        o.put("picture", photoUrl(r, p));
        o.put("icon", photoUrl(r, p));
        o.put("desc", p.desc);
        o.put("ix", p.width);
        o.put("iy", p.height);
        o.put("active", 1);
        o.put("private", "private".equals(p.album));
        return o;
    }

    public static JSONArray pictures(Req r, List<Integer> ids) {
        JSONArray a = new JSONArray();
        for (Integer id : ids) {
            Store.Photo p = r.store.photos.get(id);
            if (p != null) a.add(picture(r, p));
        }
        return a;
    }

    // ------------------------------------------------------------------ UserBean

    /** The login / register reply: UserBean fields at the top level. */
    public static JSONObject userBean(Req r, Member m, String sessionId) {
        JSONObject o = ok();
        o.put("usr_id", m.usrId());
        o.put("session_id", sessionId);
        o.put("jid", MessageHandlers.jid(r.store, m));
        MessageHandlers.syncChatAccount(r.store, m);
        o.put("username", m.username);
        o.put("email", m.email);
        o.put("gender", String.valueOf(m.gender));
        o.put("age", String.valueOf(m.age));
        o.put("age_year", String.valueOf(m.ageYear));
        o.put("age_month", String.valueOf(m.ageMonth));
        o.put("age_day", String.valueOf(m.ageDay));
        o.put("isGuest", m.golden ? 0 : 1);
        o.put("user_suspended", m.suspended ? 1 : 0);
        o.put("show_5_stars", 0);
        o.put("country", m.countryId);
        o.put("country_name", m.countryName);
        o.put("state", m.stateId);
        o.put("state_name", m.stateName);
        o.put("state_short_name", m.stateShort);
        o.put("city", m.city);
        o.put("city_name", m.city);
        o.put("zip", m.zip);
        o.put("match_gender", String.valueOf(m.matchGender));
        o.put("match_age_min", m.matchAgeMin);
        o.put("match_age_max", m.matchAgeMax);
        if (m.facebookId != null) o.put("facebookId", m.facebookId);
        if (m.facebookToken != null) o.put("facebookToken", m.facebookToken);
        Store.Photo avatar = m.avatarId() == null ? null : r.store.photos.get(m.avatarId());
        if (avatar != null) o.put("picture", picture(r, avatar));
        for (Map.Entry<String, String> e : m.notices.entrySet()) o.put(e.getKey(), e.getValue());
        o.put("has_blog_setting", m.fields.containsKey("blog_name") ? 1 : 0);
        o.put("agreeServiceAndPrivacy", m.agreedServiceAndPrivacy);
        o.put("conflict", false);
        JSONObject own = profile(r, m, m);
        own.remove("errcode");
        own.remove("errmsg");
        own.remove("result");
        o.put("complete_profile_info", own);
        return o;
    }

    // ------------------------------------------------------------------ UserProfileBean

    /** The profile of {@code t} as {@code viewer} sees it (UserProfileBean), with errcode 0. */
    public static JSONObject profile(Req r, Member t, Member viewer) {
        Store s = r.store;
        boolean self = viewer != null && viewer.id == t.id;
        int v = viewer == null ? 0 : viewer.id;
        JSONObject o = ok();

        JSONObject status = obj();
        status.put("isBlocked", b(s.has(Store.Kinds.BLOCK, v, t.id)));
        status.put("block_by_user", b(s.has(Store.Kinds.BLOCK, t.id, v)));
        status.put("isFavorite", b(s.has(Store.Kinds.FAVORITE, v, t.id)));
        status.put("isGuest", b(!t.golden));
        status.put("online", b(t.online(r.now)));
        status.put("online_recently", b(r.now - t.lastActive < 24 * 3600 * 1000L));
        status.put("like_me", b(s.has(Store.Kinds.LIKE, t.id, v)));
        status.put("like", b(s.has(Store.Kinds.LIKE, v, t.id)));
        status.put("less_like", b(s.has(Store.Kinds.LESS_LIKE, v, t.id)));
        status.put("isWinked", b(s.has(Store.Kinds.WINK, v, t.id)));
        status.put("mutually_like", b(s.matched(v, t.id)));
        status.put("user_can_access_my_private_ablum", b(s.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, v, t.id)));
        status.put("requsted_private_album", b(s.has(Store.Kinds.PRIVATE_ALBUM_REQUEST, v, t.id)));
        status.put("requested_private_album_approved", b(s.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, t.id, v)));
        status.put("can_reply", viewer == null || self || MessageHandlers.canReply(s, viewer, t) ? 1 : 0);
        status.put("photo_verify", t.photoVerified ? 1 : 0);
        // A number checked with its texted code (phone_verify) shows as verified.
        status.put("phone_verify", "1".equals(t.fields.get("phone_verified")) ? 1 : 0);
        status.put("income_verify", first(t, "income_verify").isEmpty() ? "0" : first(t, "income_verify"));
        status.put("profile_completion_rate", completion(t));
        o.put("status", status);
        if (self) o.put("coins", PaymentHandlers.number(t.fields.get("coins")));

        JSONObject detail = obj();
        JSONObject basics = obj();
        basics.put("height", first(t, "height", "height_all"));
        basics.put("body_type", first(t, "body", "body_type"));
        basics.put("eyes_color", first(t, "eyes", "eyes_color"));
        basics.put("hair_color", first(t, "hair", "hair_color"));
        basics.put("ethnicity", first(t, "ethnicity"));
        basics.put("transgender_type", first(t, "transgender_type"));
        detail.put("basics", basics);
        JSONObject life = obj();
        life.put("smoking", first(t, "smoking", "smoke", "smoker"));
        life.put("drinking", first(t, "drinking", "drink", "drinker"));
        life.put("have_children", first(t, "have_children", "children"));
        life.put("want_children", first(t, "want_children"));
        life.put("have_pets", first(t, "have_pets", "pets"));
        detail.put("lifestyle", life);
        JSONObject pers = obj();
        for (String k : new String[]{"education", "language", "occupation", "religion", "political", "personality",
                "astrological_sign", "enjoy_music"}) {
            pers.put(k, first(t, k));
        }
        detail.put("personalinfo", pers);
        JSONObject other = obj();
        other.put("car_owner", first(t, "car_owner"));
        other.put("learned_from_experience", first(t, "learned_from_experience"));
        detail.put("other", other);
        JSONObject worth = obj();
        worth.put("income", first(t, "type", "income"));
        worth.put("net_worth", first(t, "net_worth"));
        detail.put("worth", worth);
        o.put("detail", detail);

        Store.Photo avatar = t.avatarId() == null ? null : s.photos.get(t.avatarId());
        boolean photosHidden = !self && t.privacyOn("only_favorite_cansee_photo")
                && !s.has(Store.Kinds.FAVORITE, t.id, v);
        o.put("photo", photosHidden ? obj() : picture(r, avatar));
        o.put("pictures", photosHidden ? new JSONArray() : pictures(r, t.photos));
        o.put("private_pictures", privatePictures(r, t, viewer));
        JSONObject extra = obj();
        for (Map.Entry<String, List<Integer>> e : t.extraPhotos.entrySet()) {
            extra.put(e.getKey(), pictures(r, e.getValue()));
        }
        if (!extra.containsKey("9")) extra.put("9", new JSONArray());
        o.put("extra_pictures", extra);
        o.put("latest_pictures", pictures(r, latestMomentPhotos(s, t)));

        JSONObject about = obj();
        about.put("headline", t.headline);
        about.put("about_me", t.about);
        about.put("about_my_match", t.aboutMatch);
        about.put("relationship_status", first(t, "m_type", "relationship_status"));
        about.put("looking_for", first(t, "looking_for"));
        about.put("match_gender", String.valueOf(t.matchGender));
        about.put("match_age_min", String.valueOf(t.matchAgeMin));
        about.put("match_age_max", String.valueOf(t.matchAgeMax));
        about.put("distance", first(t, "distance"));
        about.put("disability", t.privacyOn("is_hide_living_with") && !self ? "" : first(t, "disability"));
        about.put("positive_for", first(t, "positive_for"));
        o.put("about", about);

        JSONObject account = obj();
        account.put("usr_id", t.usrId());
        account.put("username", t.username);
        account.put("age", String.valueOf(t.age));
        account.put("gender", String.valueOf(t.gender));
        account.put("country_name", t.countryName);
        account.put("state_name", t.stateName);
        account.put("city", t.city);
        account.put("reg_days", (int) ((r.now - t.registered) / 86400000L));
        o.put("account", account);

        if (self || !t.privacyOn("hide_gps_info")) {
            JSONObject gps = obj();
            gps.put("latitude", t.lat);
            gps.put("longitude", t.lon);
            o.put("gps_data", gps);
        }
        JSONObject privacy = obj();
        privacy.put("isOpenProfile", b(!t.privacyOn("hidden_from_all")));
        privacy.put("isPhotoHidden", b(photosHidden));
        privacy.put("not_accepting_flirting", b(t.privacyOn("not_accepting_flirting")));
        privacy.put("profile_any_hidden", b(t.privacyOn("hidden_from_all") || t.privacyOn("only_favorite_cansee")));
        o.put("privacy", privacy);
        JSONObject verify = obj();
        verify.put("photo_verify", b(t.photoVerified));
        verify.put("income_verify", first(t, "income_verify").isEmpty() ? "0" : first(t, "income_verify"));
        o.put("verify_status", verify);

        if (viewer != null && !self) {
            double d = miles(viewer.lat, viewer.lon, t.lat, t.lon);
            o.put("distance_from_me", d < 0 ? 0 : (float) d);
        }
        o.put("log_time", date(t.lastLogin));
        o.put("user_suspended", t.suspended ? 1 : 0);
        o.put("profile_approved", 1);
        o.put("verified_email", t.emailVerified ? 1 : 0);
        o.put("can_trial_subscription", 0);

        JSONArray comments = new JSONArray();
        int total = 0, fresh = 0;
        for (Store.Comment c : s.comments.values()) {
            if (c.about != t.id || c.momentId != 0 || (c.hidden && !self)) continue;
            total++;
            if (!c.seen) fresh++;
            if (comments.size() < 3) comments.add(comment(r, c));
        }
        o.put("profile_comments_cnt", total);
        o.put("profile_comments_cnt_new", self ? fresh : 0);
        o.put("profile_comments", comments);
        int friend = 0;
        if (s.has(Store.Kinds.FRIEND_ACCEPTED, v, t.id) || s.has(Store.Kinds.FRIEND_ACCEPTED, t.id, v)) friend = 2;
        else if (s.has(Store.Kinds.FRIEND, v, t.id) || s.has(Store.Kinds.FRIEND, t.id, v)) friend = 1;
        if (s.has(Store.Kinds.BLOCK, v, t.id)) friend = 3;
        o.put("friend_status", friend);
        Store.Rel rate = s.rel(Store.Kinds.RATE, v, t.id);
        o.put("rate_by_me", rate == null ? 0 : Integer.parseInt(rate.extra.getOrDefault("rate", "0")));
        o.put("rate", averageRate(s, t.id));
        if (self) {
            o.put("approved_private_album_count", String.valueOf(s.relsFrom(Store.Kinds.PRIVATE_ALBUM_ACCESS, t.id).size()));
            o.put("private_album_request_num", String.valueOf(s.relsTo(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id).size()));
            o.put("requested_private_album_count", String.valueOf(s.relsFrom(Store.Kinds.PRIVATE_ALBUM_REQUEST, t.id).size()));
            o.put("new_request_my_photo_num", String.valueOf(unseen(s.relsTo(Store.Kinds.PHOTO_REQUEST, t.id))));
        }
        return o;
    }

    /**
     * t's private photos as viewer may see them: the photos to the owner and to those t opened the
     * album to; to others one entry per photo with no picture, so the request page shows their number.
     */
    static JSONArray privatePictures(Req r, Member t, Member viewer) {
        if (viewer != null && (viewer.id == t.id || r.store.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, t.id, viewer.id))) {
            return pictures(r, t.privatePhotos);
        }
        JSONArray locked = new JSONArray();
        for (int i = 0; i < t.privatePhotos.size(); i++) {
            JSONObject p = obj();
            p.put("private", true);
            locked.add(p);
        }
        return locked;
    }

    static int unseen(List<Store.Rel> rels) {
        int n = 0;
        for (Store.Rel x : rels) if (!x.seen) n++;
        return n;
    }

    static int averageRate(Store s, int id) {
        List<Store.Rel> l = s.relsTo(Store.Kinds.RATE, id);
        if (l.isEmpty()) return 0;
        int sum = 0;
        for (Store.Rel x : l) sum += Integer.parseInt(x.extra.getOrDefault("rate", "0"));
        return Math.round((float) sum / l.size());
    }

    static int completion(Member m) {
        int n = 0, of = 5;
        if (!m.photos.isEmpty()) n++;
        if (!m.headline.isEmpty()) n++;
        if (!m.about.isEmpty()) n++;
        if (!m.aboutMatch.isEmpty()) n++;
        if (!m.city.isEmpty()) n++;
        return n * 100 / of;
    }

    public static JSONObject comment(Req r, Store.Comment c) {
        JSONObject o = obj();
        o.put("comment_id", String.valueOf(c.id));
        o.put("comment", c.text);
        o.put("text", c.text);
        o.put("poster_id", String.valueOf(c.from));
        o.put("active", c.hidden ? "2" : "1");
        Member mentioned = c.mentioned == null ? null : r.store.member(c.mentioned);
        if (mentioned != null) o.put("reply_to", mentioned.username);
        o.put("about_id", String.valueOf(c.about));
        o.put("usr_id", String.valueOf(c.from));
        Member from = r.store.members.get(c.from);
        if (from != null) {
            o.put("username", from.username);
            o.put("user_item", item(r, from, r.user));
        }
        o.put("mentioned_usr_id", c.mentioned);
        o.put("hide", c.hidden ? 1 : 0);
        o.put("votes", c.votes);
        o.put("add_time", date(c.time));
        return o;
    }

    // ------------------------------------------------------------------ UserProfileItemBean

    /** One list entry (UserProfileItemBean) of {@code t} as {@code viewer} sees it. */
    public static JSONObject item(Req r, Member t, Member viewer) {
        Store s = r.store;
        int v = viewer == null ? 0 : viewer.id;
        JSONObject o = obj();
        o.put("usr_id", t.usrId());
        o.put("username", t.username);
        o.put("age", String.valueOf(t.age));
        o.put("gender", String.valueOf(t.gender));
        o.put("income", first(t, "type", "income"));
        o.put("income_verify", first(t, "income_verify").isEmpty() ? "0" : first(t, "income_verify"));
        o.put("country", t.countryName);
        o.put("state", t.stateShort.isEmpty() ? t.stateName : t.stateShort);
        o.put("city", t.city);
        boolean photosHidden = v != t.id && t.privacyOn("only_favorite_cansee_photo")
                && !s.has(Store.Kinds.FAVORITE, t.id, v);
        Store.Photo avatar = t.avatarId() == null ? null : s.photos.get(t.avatarId());
        if (avatar != null && !photosHidden) o.put("picture", picture(r, avatar));
        o.put("isPhotoHidden", photosHidden);
        o.put("online", b(t.online(r.now)));
        o.put("online_recently", b(r.now - t.lastActive < 24 * 3600 * 1000L));
        o.put("headline", t.headline);
        o.put("profile_title", t.headline);
        o.put("isGuest", b(!t.golden));
        o.put("body", first(t, "body", "body_type"));
        o.put("education", first(t, "education"));
        o.put("occupation", first(t, "occupation"));
        o.put("height", first(t, "height", "height_all"));
        o.put("photo_verify", b(t.photoVerified));
        o.put("numberofpictures", String.valueOf(t.photos.size()));
        o.put("number_of_private_pictures", String.valueOf(t.privatePhotos.size()));
        List<Integer> lux = t.extraPhotos.get("9");
        o.put("number_of_luxury_pictures", String.valueOf(lux == null ? 0 : lux.size()));
        o.put("log_time", date(t.lastLogin));
        boolean fav = s.has(Store.Kinds.FAVORITE, v, t.id);
        o.put("isFavorited", fav ? 1 : 0);
        o.put("is_favorite", fav ? 1 : 0);
        o.put("isFavorite", fav);
        o.put("isWinked", s.has(Store.Kinds.WINK, v, t.id) ? 1 : 0);
        o.put("i_like", s.has(Store.Kinds.LIKE, v, t.id) ? 1 : 0);
        o.put("like_me", s.has(Store.Kinds.LIKE, t.id, v) ? 1 : 0);
        o.put("mutually_like", s.matched(v, t.id) ? 1 : 0);
        o.put("is_blocked_by_me", b(s.has(Store.Kinds.BLOCK, v, t.id)));
        o.put("isBlockMe", s.has(Store.Kinds.BLOCK, t.id, v));
        o.put("user_can_access_my_private_ablum", s.has(Store.Kinds.PRIVATE_ALBUM_ACCESS, v, t.id) ? 1 : 0);
        o.put("not_accepting_flirting", b(t.privacyOn("not_accepting_flirting")));
        if (viewer != null && viewer.id != t.id) {
            double d = miles(viewer.lat, viewer.lon, t.lat, t.lon);
            if (d >= 0) {
                o.put("distance_miles", (int) Math.round(d));
                o.put("distance", String.valueOf((int) Math.round(d)));
            }
        }
        JSONObject about = obj();
        about.put("headline", t.headline);
        about.put("about_me", t.about);
        o.put("about", about);
        return o;
    }

    /** The photos of a member's newest moments (up to 4), as the profile's moments strip shows them. */
    static List<Integer> latestMomentPhotos(Store s, Member t) {
        List<Store.Moment> mine = new java.util.ArrayList<>();
        synchronized (s) {
            for (Store.Moment m : s.moments.values()) {
                if (m.owner == t.id && m.photoId != null) mine.add(m);
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < mine.size() && i < 4; i++) ids.add(mine.get(i).photoId);
        return ids;
    }
}
