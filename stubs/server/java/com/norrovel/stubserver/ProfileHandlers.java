// Stand-in back end for tests and runs: NOT the real dating server. Profile endpoints: one
// profile (records a visit), several profiles, profile updates; plus the visibility rules that
// the browse lists share.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class ProfileHandlers {
    static final String E_DELETED = "125", E_HIDDEN = "121";

    /** Request keys that are not free-form profile fields (handled by name, or transport keys). */
    static final Set<String> CORE_KEYS = new HashSet<>(Arrays.asList("app_type", "device_id", "app_bundleid",
            "app_version", "username", "password", "email", "gender", "match_gender", "match_age_min",
            "match_age_max", "age", "age_day", "age_month", "age_year", "r_country", "r_country_name", "r_state",
            "r_state_id", "r_state_short_name", "r_city", "r_zip", "gps_lat", "gps_lon", "md5", "facebook_id",
            "facebook_token", "verify_code", "tid", "about", "match_about", "headline", "usr_id", "session_id"));

    private ProfileHandlers() {
    }

    static void register(StubServer s) {
        s.on("get_user_profile", ProfileHandlers::getUserProfile);
        s.on("users_profile", ProfileHandlers::usersProfile);
        s.on("update_profile", ProfileHandlers::updateProfile);
    }

    /**
     * Why {@code t} is hidden from {@code viewer}, or null when the viewer may see it. Blocks in
     * either direction, privacy switches (hiding from a gender too), disabled accounts.
     */
    static String hiddenReason(Store s, Member viewer, Member t) {
        if (viewer.id == t.id) return null;
        if (t.disabled) return "disabled";
        if (s.has(Store.Kinds.BLOCK, t.id, viewer.id)) return "blocked you";
        if (t.privacyOn("hidden_from_all")) return "hidden from all";
        if (t.privacyOn("hidden_account_from_guest") && !viewer.golden) return "hidden from standard members";
        if (t.privacyOn("only_favorite_cansee") && !s.has(Store.Kinds.FAVORITE, t.id, viewer.id)) {
            return "only favourites";
        }
        if (t.privacyOn("only_same_country_can_see") && !t.countryId.equals(viewer.countryId)) return "other country";
        if (t.privacyOn("only_same_state_can_see")
                && !(t.countryId.equals(viewer.countryId) && t.stateId.equals(viewer.stateId))) {
            return "other state";
        }
        if (t.privacyOn("hide_from_same_city") && !t.city.isEmpty() && t.city.equalsIgnoreCase(viewer.city)) {
            return "same city";
        }
        // hide_from_gender: a mask of the genders (1, 2) the member hides from (Settings, Privacy).
        String mask = t.privacy.get("hide_from_gender");
        if (mask != null && viewer.gender > 0 && mask.matches("\\d+") && (Integer.parseInt(mask) & viewer.gender) != 0) {
            return "hidden from your gender";
        }
        return null;
    }

    static JSONObject getUserProfile(Req r) {
        Store s = r.store;
        Member t;
        if (r.has("prof_id")) t = s.member(r.str("prof_id"));
        else if (r.has("username")) t = s.user(r.str("username"));
        else t = r.user;
        if (t == null || t.disabled && t.id != r.user.id) {
            return r.err(E_DELETED, "This profile has been deleted or is no longer available.");
        }
        String hidden = hiddenReason(s, r.user, t);
        if (hidden != null) {
            JSONObject o = r.err(E_HIDDEN, "This profile is hidden.");
            JSONObject account = Json.obj();
            account.put("usr_id", t.usrId());
            account.put("username", t.username);
            account.put("age", String.valueOf(t.age));
            account.put("gender", String.valueOf(t.gender));
            o.put("account", account);
            JSONObject privacy = Json.obj();
            privacy.put("isOpenProfile", "0");
            o.put("privacy", privacy);
            return o;
        }
        if (t.id != r.user.id && !"1".equals(r.str("preview"))) {
            Store.Rel visit = s.put(Store.Kinds.VISIT, r.user.id, t.id);
            visit.extra.put("anonymous", r.user.privacyOn("anonymous") ? "1" : "0");
            if ("1".equals(r.str("from_nearby"))) visit.extra.put("from_nearby", "1");
        }
        return ProfileActionHandlers.withGifts(r, t, Json.profile(r, t, r.user));
    }

    static JSONObject usersProfile(Req r) {
        Store s = r.store;
        JSONArray data = new JSONArray();
        int limit = r.integer("limit", Integer.MAX_VALUE);
        if (r.has("prof_ids")) {
            for (String id : r.str("prof_ids").split(",")) {
                Member m = s.member(id);
                if (m != null && !m.disabled && data.size() < limit) data.add(Json.item(r, m, r.user));
            }
        }
        if (r.has("users")) {
            for (String name : r.str("users").split(",")) {
                Member m = s.user(name.trim());
                if (m == null && name.contains("@")) m = s.user(name.substring(0, name.indexOf('@')).trim());
                if (m != null && !m.disabled && data.size() < limit) data.add(Json.item(r, m, r.user));
            }
        }
        JSONObject o = r.ok();
        o.put("data", data);
        return o;
    }

    static JSONObject updateProfile(Req r) {
        Member m = r.user;
        if (r.params.containsKey("about")) m.about = r.str("about");
        if (r.params.containsKey("match_about")) m.aboutMatch = r.str("match_about");
        if (r.params.containsKey("headline")) m.headline = r.str("headline");
        if (r.params.containsKey("title")) {
            // The headline as the profile page edits it: an empty or over-long one is refused.
            String title = r.str("title").trim();
            if (title.isEmpty() || title.length() > 120) return r.err("1", "\"Headline\" is incorrect.");
            m.headline = title;
        }
        if (r.has("gender")) m.gender = r.integer("gender", m.gender);
        if (r.has("match_gender")) m.matchGender = r.integer("match_gender", m.matchGender);
        if (r.has("match_age_min")) m.matchAgeMin = r.integer("match_age_min", m.matchAgeMin);
        if (r.has("match_age_max")) m.matchAgeMax = r.integer("match_age_max", m.matchAgeMax);
        if (r.has("age")) m.setAge(r.integer("age", m.age));
        if (r.has("age_year")) {
            m.setAge(AccountHandlers.ageOf(r));
            m.ageYear = r.integer("age_year", m.ageYear);
            m.ageMonth = r.integer("age_month", m.ageMonth);
            m.ageDay = r.integer("age_day", m.ageDay);
        }
        AccountHandlers.applyLocation(r, m);
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            if (CORE_KEYS.contains(e.getKey())) continue;
            String key = "income".equals(e.getKey()) ? "type" : e.getKey();
            if (e.getValue().isEmpty()) m.fields.remove(key);
            else m.fields.put(key, e.getValue());
        }
        return Json.profile(r, m, m);
    }
}
