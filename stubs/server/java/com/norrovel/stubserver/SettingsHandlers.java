// Stand-in back end for tests and runs: NOT the real dating server. Settings: privacy, notifications, blocks, feedback.
// Privacy switches are kept in Member.privacy, which the browse and profile handlers read (hidden
// from all / guests / other countries, states, cities, favourites only, online status, anonymous
// visits); notifications in Member.notices; feedback as a Store.Report of kind "feedback".
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class SettingsHandlers {

    /** The FAQ the server answers (question, answer). */
    static final String[][] FAQ = {
            {"How do I hide my profile?", "Open Settings, Privacy and turn on Hide my profile."},
            {"How do I change my password?", "Open Settings, Password, and enter your old and new password."},
            {"How do I block a member?", "Open the member's profile and choose Block. Settings, Blocked members lists them."},
            {"How do I delete my account?", "Open Settings, Account and choose Delete my account."},
    };
    /** Number of dating advice and safety tips on the tips page. */
    static final int DATING_TIPS = 12;
    /** Promo codes the server accepts, each once per member. */
    static final String[] PROMO_CODES = {"WELCOME", "NORROVEL2026"};
    static final String[] NOTICES = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on",
            "no_mail_to_real_email"};

    private SettingsHandlers() {
    }

    static void register(StubServer s) {
        s.on("set_notification", SettingsHandlers::setNotification);
        s.on("get_profile_privacy", SettingsHandlers::getProfilePrivacy);
        s.on("change_profile_privacy", SettingsHandlers::changeProfilePrivacy);
        s.on("change_anonymous_browse", SettingsHandlers::changeAnonymousBrowse);
        s.on("get_block_list", SettingsHandlers::getBlockList);
        s.on("get_faq", SettingsHandlers::getFaq);
        s.on("get_dating_tips_count", SettingsHandlers::getDatingTipsCount);
        s.on("redeemed_promo_code", SettingsHandlers::redeemPromoCode);
        s.on("feedback_suggestion", SettingsHandlers::feedbackSuggestion);
    }

    /** update=1 writes the switches sent ("1"/"0"); the reply always holds the stored values. */
    static JSONObject setNotification(Req r) {
        if ("1".equals(r.str("update"))) {
            for (String k : NOTICES) {
                if (r.has(k)) r.user.notices.put(k, "1".equals(r.str(k)) ? "1" : "0");
            }
        }
        JSONObject o = r.ok();
        for (String k : NOTICES) o.put(k, r.user.notices.getOrDefault(k, "0"));
        return o;
    }

    static JSONObject getProfilePrivacy(Req r) {
        JSONObject o = r.ok();
        Map<String, String> p = r.user.privacy;
        for (String k : new String[]{"only_same_country_can_see", "only_same_state_can_see", "hidden_online",
                "hidden_from_all", "hidden_account_from_guest", "anonymous"}) {
            o.put(k, "1".equals(p.get(k)) ? 1 : 0);
        }
        for (String k : new String[]{"only_favorite_cansee", "hide_gps_info", "is_hide_living_with",
                "hide_from_same_city", "not_accepting_flirting"}) {
            o.put(k, "1".equals(p.get(k)) ? "1" : "0");
        }
        // Genders the profile is hidden from: {"1": {"profile_hidden": 1}, "2": {...}}.
        int mask = parse(p.get("hide_from_gender"));
        JSONObject genders = new JSONObject(new java.util.LinkedHashMap<>());
        for (int g : new int[]{1, 2}) {
            JSONObject one = new JSONObject();
            one.put("profile_hidden", (mask & g) != 0 ? 1 : 0);
            genders.put(String.valueOf(g), one);
        }
        o.put("privacy", genders.toJSONString());
        return o;
    }

    /** Each known privacy key sent is stored: "1" on, anything else off; hide_from_gender as its number. */
    static JSONObject changeProfilePrivacy(Req r) {
        int changed = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if ("hide_from_gender".equals(k)) {
                r.user.privacy.put(k, String.valueOf(Math.max(0, parse(e.getValue()))));
                changed++;
            } else if (r.user.privacy.containsKey(k)) {
                r.user.privacy.put(k, "1".equals(e.getValue().trim()) ? "1" : "0");
                changed++;
            }
        }
        return changed == 0 ? r.err("1", "Nothing to change.") : r.ok();
    }

    static JSONObject changeAnonymousBrowse(Req r) {
        if (!r.has("anonymous")) return r.err("1", "Nothing to change.");
        r.user.privacy.put("anonymous", "1".equals(r.str("anonymous")) ? "1" : "0");
        return r.ok();
    }

    static JSONObject getBlockList(Req r) {
        JSONArray list = new JSONArray();
        for (Store.Rel b : r.store.relsFrom(Store.Kinds.BLOCK, r.user.id)) {
            Member t = r.store.member(b.to);
            if (t == null) continue;
            JSONObject one = new JSONObject(new java.util.LinkedHashMap<>());
            one.put("usr_id", t.usrId());
            one.put("username", t.username);
            list.add(one);
        }
        JSONObject o = r.ok();
        o.put("res", list);
        return o;
    }

    static JSONObject getFaq(Req r) {
        JSONArray list = new JSONArray();
        for (String[] qa : FAQ) {
            JSONObject one = new JSONObject(new java.util.LinkedHashMap<>());
            one.put("question", qa[0]);
            one.put("answer", qa[1]);
            list.add(one);
        }
        JSONObject o = r.ok();
        o.put("res", list);
        return o;
    }

    static JSONObject getDatingTipsCount(Req r) {
        JSONObject o = r.ok();
        o.put("dating_tips_count", DATING_TIPS);
        return o;
    }

    static JSONObject redeemPromoCode(Req r) {
        String code = r.str("code").toUpperCase();
        boolean known = false;
        for (String c : PROMO_CODES) known |= c.equals(code);
        if (!known) return r.err("1", "This promo code is not valid.");
        String key = "promo_code_" + code;
        if (r.user.fields.containsKey(key)) return r.err("1", "You have already used this promo code.");
        r.user.fields.put(key, String.valueOf(r.now));
        return r.ok();
    }

    /** Stored as a report of kind "feedback": email, subject, text, phone, and the screenshots, stored as photos. */
    static JSONObject feedbackSuggestion(Req r) {
        if (!r.has("subject") || !r.has("text")) return r.err("1", "Please choose a topic and write your feedback.");
        Store.Report rep = new Store.Report();
        rep.from = r.user.id;
        rep.kind = "feedback";
        for (String k : new String[]{"email", "subject", "text", "phone_number"}) {
            if (r.has(k)) rep.params.put(k, r.str(k));
        }
        for (Map.Entry<String, Multipart.Part> e : r.files.entrySet()) {
            if (e.getValue().bytes == null || e.getValue().bytes.length == 0) continue;
            Store.Photo p = r.store.addPhoto(r.user, e.getValue().bytes, e.getValue().contentType, "feedback");
            rep.files.add(Json.photoUrl(r, p));
        }
        rep.time = r.now;
        synchronized (r.store) {
            r.store.reports.add(rep);
        }
        return r.ok();
    }

    private static int parse(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
