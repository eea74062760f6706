// Stand-in back end for tests and runs: NOT the real dating server. Connections: visitors, favourites, matches lists.
// Visitors are the stored visits to the caller, "faved me" the favourites towards the caller (minus
// those the caller removed from that list), "my faves" the caller's own favourites; matches and
// un-matching are SparkHandlers' meet_my_matched and un_match. Only a Gold caller's look at a list
// marks its new entries seen (standard members see a lock instead of the list).
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ConnectionHandlers {
    static final int PAGE = 20;
    /** caller -> member: the caller took the member off their "faved me" list. */
    static final String HIDE_FAVED_ME = "hide_faved_me";

    private ConnectionHandlers() {
    }

    static void register(StubServer s) {
        s.on("get_visitor_list", ConnectionHandlers::visitors);
        s.on("remove_visitor", ConnectionHandlers::removeVisitor);
        s.on("get_faved_at_me", ConnectionHandlers::favedAtMe);
        s.on("remove_interested_in_me", ConnectionHandlers::removeInterestedInMe);
        s.on("get_my_faves", ConnectionHandlers::myFaves);
    }

    static JSONObject entry(Req r, Member t, Store.Rel x) {
        JSONObject item = Json.item(r, t, r.user);
        item.put("org_date", Json.date(x.time));
        return item;
    }

    static JSONObject unseeId(Member t) {
        JSONObject u = Json.obj();
        u.put("usr_id", t.usrId());
        return u;
    }

    /** Visits to the caller, newest first; from = 1-based position of the first row (0 or 1: the start). */
    static JSONObject visitors(Req r) {
        Store s = r.store;
        int start = Math.max(0, r.integer("from", 0) - 1);
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsTo(Store.Kinds.VISIT, r.user.id)) {
            if (SparkHandlers.listable(r, s.members.get(x.from))) rels.add(x);
        }
        JSONArray unSee = new JSONArray(), hadSee = new JSONArray(), unseeList = new JSONArray();
        for (int i = start; i < rels.size() && i < start + PAGE; i++) {
            Store.Rel x = rels.get(i);
            Member t = s.members.get(x.from);
            JSONObject item = entry(r, t, x);
            item.put("visit_date", Json.date(x.time));
            if (x.seen) {
                hadSee.add(item);
            } else {
                unSee.add(item);
                unseeList.add(unseeId(t));
                if (r.user.golden) x.seen = true;
            }
        }
        JSONObject o = r.ok();
        o.put("un_see", unSee);
        o.put("had_see", hadSee);
        o.put("unsee_list", unseeList);
        return o;
    }

    static JSONObject removeVisitor(Req r) {
        Member t = r.store.member(r.str("prof_id"));
        if (t == null) return r.err("125", "This profile is no longer available.");
        r.store.remove(Store.Kinds.VISIT, t.id, r.user.id);
        return r.ok();
    }

    static boolean hiddenFavedMe(Store s, int me, Store.Rel fav) {
        Store.Rel hide = s.rel(HIDE_FAVED_ME, me, fav.from);
        return hide != null && hide.time >= fav.time;
    }

    static JSONObject favedAtMe(Req r) {
        Store s = r.store;
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsTo(Store.Kinds.FAVORITE, r.user.id)) {
            if (SparkHandlers.listable(r, s.members.get(x.from)) && !hiddenFavedMe(s, r.user.id, x)) rels.add(x);
        }
        return page(r, rels, true);
    }

    /** Takes prof_id off the caller's "faved me" list; their favourite itself stays theirs. */
    static JSONObject removeInterestedInMe(Req r) {
        Store s = r.store;
        Member t = s.member(r.str("prof_id"));
        if (t == null) return r.err("125", "This profile is no longer available.");
        Store.Rel fav = s.rel(Store.Kinds.FAVORITE, t.id, r.user.id);
        if (fav != null) fav.seen = true;
        s.put(HIDE_FAVED_ME, r.user.id, t.id);
        return r.ok();
    }

    static JSONObject myFaves(Req r) {
        Store s = r.store;
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Rel x : s.relsFrom(Store.Kinds.FAVORITE, r.user.id)) {
            if (SparkHandlers.listable(r, s.members.get(x.to))) rels.add(x);
        }
        return page(r, rels, false);
    }

    /** page_num (0-based) of rels as res; towards me: the unseen ones also in unsee_list. */
    static JSONObject page(Req r, List<Store.Rel> rels, boolean towardsMe) {
        int page = Math.max(0, r.integer("page_num", 0));
        JSONArray res = new JSONArray(), unseeList = new JSONArray();
        for (int i = page * PAGE; i < rels.size() && i < (page + 1) * PAGE; i++) {
            Store.Rel x = rels.get(i);
            Member t = r.store.members.get(towardsMe ? x.from : x.to);
            res.add(entry(r, t, x));
            if (towardsMe && !x.seen) {
                unseeList.add(unseeId(t));
                if (r.user.golden) x.seen = true;
            }
        }
        JSONObject o = r.ok();
        o.put("res", res);
        o.put("unsee_list", unseeList);
        return o;
    }
}
