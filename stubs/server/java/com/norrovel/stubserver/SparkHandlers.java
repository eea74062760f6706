// Stand-in back end for tests and runs: NOT the real dating server. Spark (Let's meet): cards, likes and passes, matches.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spark game on the stored relations: a LIKE or PASS from the caller is a judgement; two LIKEs
 * make a match (unless either side un-matched). The "seen" flag of the LIKE towards the caller
 * drives the likes-me and new-match badges, as get_new_messages counts them.
 */
final class SparkHandlers {
    static final int ROUND_SIZE = 20, PAGE = 20;
    static final String E_NO_AVATAR = "401";

    private SparkHandlers() {
    }

    static void register(StubServer s) {
        s.on("lets_meet_games", SparkHandlers::games);
        s.on("meet_action", SparkHandlers::meetAction);
        s.on("un_match", SparkHandlers::unMatch);
        s.on("who_likes_you", SparkHandlers::whoLikesYou);
        s.on("meet_you_like", SparkHandlers::youLike);
        s.on("meet_my_matched", SparkHandlers::myMatched);
        s.on("meet_delete_match", SparkHandlers::deleteMatch);
    }

    /** Whether {@code t} may appear in the caller's Spark lists at all. */
    static boolean listable(Req r, Member t) {
        return t != null && t.id != r.user.id && !t.disabled && !r.store.blockedEitherWay(r.user.id, t.id);
    }

    static JSONObject card(Req r, Member t) {
        JSONObject o = Json.item(r, t, r.user);
        o.put("pictures", Json.pictures(r, t.photos));
        return o;
    }

    /**
     * Members the caller has not judged, who are shown to the caller and pass the Spark filter:
     * match_gender (else the gender the caller's profile seeks), match_age_min/max and distance (a
     * distance_filter key, around the caller's own place).
     */
    static JSONObject games(Req r) {
        Store s = r.store;
        Member me = r.user;
        int gender = r.has("match_gender") ? BrowseHandlers.genderMask(r.str("match_gender")) : me.matchGender;
        int min = r.integer("match_age_min", 0), max = r.integer("match_age_max", 200);
        java.util.function.Predicate<Member> near = BrowseHandlers.place(r, m -> true, r.str("distance"));
        Double radius = BrowseHandlers.radius(r);
        JSONArray res = new JSONArray();
        for (Member t : s.members()) {
            if (res.size() >= ROUND_SIZE) break;
            if (!listable(r, t)) continue;
            if (s.has(Store.Kinds.LIKE, me.id, t.id) || s.has(Store.Kinds.PASS, me.id, t.id)) continue;
            if (ProfileHandlers.hiddenReason(s, me, t) != null) continue;
            if (!t.genderIn(gender) || t.age < min || t.age > max || !near.test(t)) continue;
            if (radius != null) {
                double d = Json.miles(me.lat, me.lon, t.lat, t.lon);
                if (d < 0 || d > radius) continue;
            }
            res.add(card(r, t));
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    static List<Member> ids(Req r, String key) {
        List<Member> out = new ArrayList<>();
        for (String id : r.str(key).split(",")) {
            Member t = r.store.member(id.trim());
            if (t != null && t.id != r.user.id) out.add(t);
        }
        return out;
    }

    /** match_id: ids liked, pass_id: ids passed. The reply lists the new mutual matches. */
    static JSONObject meetAction(Req r) {
        Store s = r.store;
        Member me = r.user;
        if (me.photos.isEmpty()) return r.err(E_NO_AVATAR, "Please upload a photo first.");
        JSONArray matched = new JSONArray();
        for (Member t : ids(r, "pass_id")) {
            s.remove(Store.Kinds.LIKE, me.id, t.id);
            s.put(Store.Kinds.PASS, me.id, t.id);
        }
        for (Member t : ids(r, "match_id")) {
            s.remove(Store.Kinds.PASS, me.id, t.id);
            boolean before = s.matched(me.id, t.id);
            Store.Rel like = s.put(Store.Kinds.LIKE, me.id, t.id);
            if (!before && s.matched(me.id, t.id) && !s.blockedEitherWay(me.id, t.id)) {
                // A new match is news to both sides.
                like.seen = false;
                s.rel(Store.Kinds.LIKE, t.id, me.id).seen = false;
                matched.add(card(r, t));
            }
        }
        JSONObject o = r.ok();
        o.put("matched_list", matched);
        return o;
    }

    /**
     * Withdraws the caller's like or pass of match_id. With remove (do not show again) the member
     * is un-matched and passed for good; without it the judgement is simply undone (undo).
     */
    static JSONObject unMatch(Req r) {
        Store s = r.store;
        Member t = s.member(r.str("match_id"));
        if (t == null) return r.err("125", "This profile is no longer available.");
        s.remove(Store.Kinds.LIKE, r.user.id, t.id);
        s.remove(Store.Kinds.PASS, r.user.id, t.id);
        if (r.params.containsKey("remove")) {
            s.put(Store.Kinds.UNMATCH, r.user.id, t.id);
            s.put(Store.Kinds.PASS, r.user.id, t.id);
        }
        return r.ok();
    }

    static JSONObject likesPage(Req r, List<Store.Rel> rels, boolean towardsMe) {
        int from = Math.max(0, r.integer("from", 0));
        int offset = r.integer("offset", PAGE);
        if (offset <= 0) offset = PAGE;
        JSONArray res = new JSONArray();
        JSONArray unsee = new JSONArray();
        for (int i = from; i < rels.size() && res.size() < offset; i++) {
            Store.Rel x = rels.get(i);
            Member t = r.store.members.get(towardsMe ? x.from : x.to);
            JSONObject item = card(r, t);
            item.put("sent_date_utc", Json.date(x.time));
            item.put("sent_date", Json.date(x.time));
            res.add(item);
            if (towardsMe && !x.seen) {
                JSONObject u = Json.obj();
                u.put("usr_id", t.usrId());
                unsee.add(u);
                if (r.user.golden) x.seen = true;
            }
        }
        JSONObject o = r.ok();
        o.put("res", res);
        o.put("unsee_list", unsee);
        return o;
    }

    /** Members who like the caller and whom the caller has neither liked back nor passed. */
    static JSONObject whoLikesYou(Req r) {
        Store s = r.store;
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsTo(Store.Kinds.LIKE, r.user.id)) {
            Member t = s.members.get(x.from);
            if (!listable(r, t)) continue;
            if (s.has(Store.Kinds.LIKE, r.user.id, t.id) || s.has(Store.Kinds.PASS, r.user.id, t.id)) continue;
            rels.add(x);
        }
        return likesPage(r, rels, true);
    }

    /** Members the caller likes who have not matched yet. */
    static JSONObject youLike(Req r) {
        Store s = r.store;
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsFrom(Store.Kinds.LIKE, r.user.id)) {
            Member t = s.members.get(x.to);
            if (!listable(r, t) || s.matched(r.user.id, t.id)) continue;
            rels.add(x);
        }
        return likesPage(r, rels, false);
    }

    /** The caller's matches, page_num (0-based) pages: new ones in un_see, the rest in had_see. */
    static JSONObject myMatched(Req r) {
        Store s = r.store;
        int page = Math.max(0, r.integer("page_num", 0));
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsTo(Store.Kinds.LIKE, r.user.id)) {
            if (listable(r, s.members.get(x.from)) && s.matched(r.user.id, x.from)) rels.add(x);
        }
        JSONArray unSee = new JSONArray(), hadSee = new JSONArray(), unseeList = new JSONArray();
        for (int i = page * PAGE; i < rels.size() && i < (page + 1) * PAGE; i++) {
            Store.Rel x = rels.get(i);
            Member t = s.members.get(x.from);
            Store.Rel mine = s.rel(Store.Kinds.LIKE, r.user.id, t.id);
            long time = Math.max(x.time, mine == null ? 0 : mine.time);
            JSONObject item = card(r, t);
            item.put("meet_time", Json.date(time));
            item.put("org_date", Json.date(time));
            if (x.seen) {
                hadSee.add(item);
            } else {
                unSee.add(item);
                JSONObject u = Json.obj();
                u.put("usr_id", t.usrId());
                unseeList.add(u);
                x.seen = true;
            }
        }
        JSONObject o = r.ok();
        o.put("un_see", unSee);
        o.put("had_see", hadSee);
        o.put("unsee_list", unseeList);
        return o;
    }

    /** Takes a member off the caller's who-likes-me list: the caller passes on them. */
    static JSONObject deleteMatch(Req r) {
        Member t = r.store.member(r.str("usr_id"));
        if (t == null) return r.err("125", "This profile is no longer available.");
        r.store.remove(Store.Kinds.LIKE, r.user.id, t.id);
        r.store.put(Store.Kinds.PASS, r.user.id, t.id);
        return r.ok();
    }
}
