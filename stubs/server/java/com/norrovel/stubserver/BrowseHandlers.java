// Stand-in back end for tests and runs: NOT the real dating server. Browse and search lists:
// filters, sorting and paging (hst_id keeps a search's order between pages) over the stored
// members, leaving out the caller and members hidden from or blocked with the caller.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class BrowseHandlers {
    static final int DEFAULT_PAGE = 20;
    static final double DEFAULT_CITY_RADIUS = 50;
    static final int HEIGHT_KEY_MIN = 1, HEIGHT_KEY_MAX = 64;
    /** The app's distance filter keys (distance_filter.mustache) in miles; -1 is any distance. */
    static final java.util.Map<String, Double> DISTANCE_KEYS = java.util.Map.of(
            "-2", 10.0, "-3", 25.0, "-5", 50.0, "-11", 120.0, "-8", 200.0, "-6", 500.0, "-4", 1000.0);

    private BrowseHandlers() {
    }

    static void register(StubServer s) {
        s.on("get_browser_list", BrowseHandlers::browserList);
        s.on("get_gold_members_list", BrowseHandlers::goldMembers);
        s.on("get_online_list", r -> paged(r, candidates(r, m -> m.online(r.now)), byLastActive()));
        s.on("get_user_name_search_list", BrowseHandlers::usernameSearch);
        s.on("get_verify_millionaire_list", r -> paged(r,
                candidates(r, m -> "1".equals(m.fields.get("income_verify"))), byLastActive()));
        s.on("get_verified_photo_members_list", r -> {
            int g = r.integer("gender", 0);
            return paged(r, candidates(r, m -> m.photoVerified && m.genderIn(g)), byLastActive());
        });
        s.on("get_star_user_list", BrowseHandlers::starList);
        s.onOpen("check_zip_code", BrowseHandlers::checkZipCode);
        s.onOpen("get_city_by_state", r -> {
            JSONArray res = new JSONArray();
            for (JSONObject c : cities(r)) res.add(c.getString("name"));
            JSONObject o = r.ok();
            o.put("res", res);
            return o;
        });
        s.onOpen("get_city_with_gps_by_state", r -> {
            JSONArray res = new JSONArray();
            for (JSONObject c : cities(r)) {
                JSONObject city = new JSONObject(new java.util.LinkedHashMap<>());
                city.put("city_name", c.getString("name"));
                city.put("latitude", c.getString("lat"));
                city.put("longitude", c.getString("lon"));
                res.add(city);
            }
            JSONObject o = r.ok();
            o.put("res", res);
            return o;
        });
    }

    // ------------------------------------------------------------------ location

    private static JSONObject geo;

    /** The places of geo.json (ids as in the app's geonames database), read once. */
    static synchronized JSONObject geo() {
        if (geo == null) {
            try (java.io.InputStream in = BrowseHandlers.class.getClassLoader().getResourceAsStream("geo.json")) {
                geo = com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException | NullPointerException e) {
                throw new IllegalStateException("geo.json missing", e);
            }
        }
        return geo;
    }

    private static JSONObject state(String id) {
        for (Object o : geo().getJSONArray("states")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** Cities of state stt_id when it belongs to country cou_id, by name. */
    private static List<JSONObject> cities(Req r) {
        JSONObject st = state(r.str("stt_id"));
        List<JSONObject> out = new ArrayList<>();
        if (st == null || !st.getString("country").equals(r.str("cou_id"))) return out;
        for (Object o : geo().getJSONArray("cities")) {
            if (((JSONObject) o).getString("state").equals(st.getString("id"))) out.add((JSONObject) o);
        }
        out.sort(Comparator.comparing(c -> c.getString("name")));
        return out;
    }

    /**
     * The city whose zip prefix is the longest match of r_zip in country r_country (a prefix
     * ending in a letter must not run on into another letter: "EH1" is EH, not E); answers the
     * state's short name (state), full name (state2), id and the city.
     */
    static JSONObject checkZipCode(Req r) {
        String zip = r.str("r_zip").replace(" ", "").toUpperCase(Locale.ROOT);
        JSONObject best = null;
        int bestLength = 0;
        for (Object o : geo().getJSONArray("cities")) {
            JSONObject c = (JSONObject) o;
            JSONObject st = state(c.getString("state"));
            if (zip.isEmpty() || st == null || !st.getString("country").equals(r.str("r_country"))) continue;
            for (Object z : c.getJSONArray("zips")) {
                String p = (String) z;
                boolean runsOn = zip.length() > p.length() && Character.isLetter(p.charAt(p.length() - 1))
                        && Character.isLetter(zip.charAt(p.length()));
                if (zip.startsWith(p) && !runsOn && p.length() > bestLength) {
                    best = c;
                    bestLength = p.length();
                }
            }
        }
        if (best == null) return Json.err("1", "Please enter a valid zip code.");
        JSONObject st = state(best.getString("state"));
        JSONObject o = r.ok();
        o.put("state", st.getString("short"));
        o.put("state2", st.getString("name"));
        o.put("state_id", st.getString("id"));
        o.put("city", best.getString("name"));
        return o;
    }

    /**
     * Monthly stars: members ranked by the favourites (followers) they gained since the start of
     * this month (UTC), most first; members with none are not ranked. res holds {user_item, cnt}.
     */
    static JSONObject starList(Req r) {
        java.time.ZonedDateTime now = java.time.Instant.ofEpochMilli(r.now).atZone(java.time.ZoneOffset.UTC);
        long monthStart = now.withDayOfMonth(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC)
                .toInstant().toEpochMilli();
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (Store.Rel rel : r.store.rels(Store.Kinds.FAVORITE)) {
            if (rel.time >= monthStart) counts.merge(rel.to, 1, Integer::sum);
        }
        List<Member> ranked = candidates(r, m -> counts.containsKey(m.id));
        ranked.sort(Comparator.comparingInt((Member m) -> -counts.get(m.id)).thenComparing(byLastActive()));
        int page = Math.max(0, r.integer("page_num", 0));
        int size = r.integer("offset", DEFAULT_PAGE);
        if (size <= 0) size = DEFAULT_PAGE;
        JSONArray res = new JSONArray();
        for (int i = page * size; i < Math.min(ranked.size(), (page + 1) * size); i++) {
            JSONObject star = new JSONObject(new java.util.LinkedHashMap<>());
            star.put("user_item", Json.item(r, ranked.get(i), r.user));
            star.put("cnt", counts.get(ranked.get(i).id));
            res.add(star);
        }
        JSONObject o = r.ok();
        o.put("res", res);
        return o;
    }

    /** Members the caller may see in lists (not self, not disabled, not blocked, not hidden). */
    static List<Member> candidates(Req r, Predicate<Member> filter) {
        List<Member> out = new ArrayList<>();
        for (Member m : r.store.members.values()) {
            if (m.id == r.user.id || r.store.blockedEitherWay(r.user.id, m.id)) continue;
            if (ProfileHandlers.hiddenReason(r.store, r.user, m) != null) continue;
            if (filter.test(m)) out.add(m);
        }
        return out;
    }

    static Comparator<Member> byLastActive() {
        return Comparator.comparingLong((Member m) -> m.lastActive).reversed().thenComparingInt(m -> m.id);
    }

    // ------------------------------------------------------------------ browse

    static JSONObject browserList(Req r) {
        Member me = r.user;
        Predicate<Member> f = m -> true;
        if (r.has("match_gender")) {
            int mask = genderMask(r.str("match_gender"));
            f = f.and(m -> m.genderIn(mask));
        }
        int min = r.integer("match_age_min", 0), max = r.integer("match_age_max", 200);
        f = f.and(m -> m.age >= min && m.age <= max);
        if (r.has("r_country")) {
            String c = r.str("r_country");
            f = f.and(m -> c.equalsIgnoreCase(m.countryId) || c.equalsIgnoreCase(m.countryCode)
                    || c.equalsIgnoreCase(m.countryName));
        }
        if (r.has("match_r_state_id")) {
            String st = r.str("match_r_state_id");
            f = f.and(m -> st.equalsIgnoreCase(m.stateId) || st.equalsIgnoreCase(m.stateShort)
                    || st.equalsIgnoreCase(m.stateName));
        }
        if (r.has("r_city")) {
            String city = r.str("r_city");
            f = f.and(m -> city.equalsIgnoreCase(m.city));
        }
        f = place(r, f, distanceKey(r));
        double[] origin = origin(r);
        Double radius = radius(r);
        if (origin != null && radius != null) {
            f = f.and(m -> {
                double d = Json.miles(origin[0], origin[1], m.lat, m.lon);
                return d >= 0 && d <= radius;
            });
        }
        if (r.has("keywords")) {
            String k = r.str("keywords").toLowerCase(Locale.ROOT);
            f = f.and(m -> (m.username + " " + m.headline + " " + m.about + " " + m.aboutMatch)
                    .toLowerCase(Locale.ROOT).contains(k));
        }
        if (r.integer("search_photo", 0) == 1) f = f.and(m -> !m.photos.isEmpty());
        int lastOnlineDays = r.integer("last_online", 0);
        if (lastOnlineDays > 0) f = f.and(m -> r.now - m.lastActive <= lastOnlineDays * 86400000L);
        if ("1".equals(r.str("certified_millionaires")) || "1".equals(r.str("income_verify"))) {
            f = f.and(m -> "1".equals(m.fields.get("income_verify")));
        }
        if (r.has("type")) {
            int income = r.integer("type", 0);
            f = f.and(m -> number(m.fields.get("type")) >= income);
        }
        f = bits(r, f, "match_body", "body");
        f = bits(r, f, "match_ethnicity", "ethnicity");
        f = bits(r, f, "match_religion", "religion");
        f = bits(r, f, "match_smoker", "smoking");
        f = bits(r, f, "role_type", "role_type");
        f = bits(r, f, "kink_type", "kink_type");
        f = bits(r, f, "match_m_type", "m_type");
        f = bits(r, f, "match_disability", "disability");
        if (r.has("match_disability_excluded")) {
            int ex = r.integer("match_disability_excluded", 0);
            f = f.and(m -> (number(m.fields.get("disability")) & ex) == 0);
        }
        // Heights are the app's option keys (1 to 64), saved as "height" (update_profile) or
        // "height_all" (register). The app's default filter sends the whole key range
        // (Key_Height_Min 1 to Key_Height_Max 64): that means no preference.
        boolean anyHeight = number(r.str("match_height_min_all")) <= HEIGHT_KEY_MIN
                && (!r.has("match_height_max_all") || number(r.str("match_height_max_all")) >= HEIGHT_KEY_MAX);
        if (!anyHeight && r.has("match_height_min_all") && number(r.str("match_height_min_all")) > 0) {
            int hmin = number(r.str("match_height_min_all"));
            f = f.and(m -> number(Json.first(m, "height", "height_all")) >= hmin);
        }
        if (!anyHeight && r.has("match_height_max_all") && number(r.str("match_height_max_all")) > 0) {
            int hmax = number(r.str("match_height_max_all"));
            f = f.and(m -> number(Json.first(m, "height", "height_all")) <= hmax);
        }
        Comparator<Member> order;
        switch (r.str("sort_by", "0")) {
            case "1": {
                double[] o = origin != null ? origin : new double[]{me.lat, me.lon};
                order = Comparator.comparingDouble((Member m) -> {
                    double d = Json.miles(o[0], o[1], m.lat, m.lon);
                    return d < 0 ? Double.MAX_VALUE : d;
                }).thenComparingInt(m -> m.id);
                break;
            }
            case "2":
                order = Comparator.comparingLong((Member m) -> m.registered).reversed().thenComparingInt(m -> m.id);
                break;
            default:
                order = byLastActive();
        }
        return paged(r, candidates(r, f), order);
    }

    /** The search point: city_lat/city_lon, else gps_lat/gps_lon, else the caller's own location. */
    private static double[] origin(Req r) {
        Double lat = r.dbl("city_lat"), lon = r.dbl("city_lon");
        if (lat != null && lon != null) return new double[]{lat, lon};
        lat = r.dbl("gps_lat");
        lon = r.dbl("gps_lon");
        if (lat != null && lon != null) return new double[]{lat, lon};
        if (r.user.lat != 0 || r.user.lon != 0) return new double[]{r.user.lat, r.user.lon};
        return null;
    }

    /** The distance asked for: custom_distance for a nearby search (the NearByFilter page), else distance. */
    static String distanceKey(Req r) {
        return "1".equals(r.str("nearby_search")) && r.has("custom_distance") ? r.str("custom_distance") : r.str("distance");
    }

    /** Distance keys -7 (same state) and -10 (same country) compare with the caller's own place. */
    static Predicate<Member> place(Req r, Predicate<Member> f, String key) {
        Member me = r.user;
        if ("-7".equals(key)) {
            return f.and(m -> m.countryId.equals(me.countryId) && m.stateId.equals(me.stateId));
        } else if ("-10".equals(key)) {
            return f.and(m -> m.countryId.equals(me.countryId));
        }
        return f;
    }

    /** Radius in miles of the distance key (a mustache key or plain miles), or the default around a chosen city. */
    static Double radius(Req r) {
        String distance = distanceKey(r);
        if (DISTANCE_KEYS.containsKey(distance)) return DISTANCE_KEYS.get(distance);
        if (number(distance) > 0) return (double) number(distance);
        if (r.has("city_lat") && r.has("city_lon")) return DEFAULT_CITY_RADIUS;
        return null;
    }

    /** The app's "No preference" keys: the sum of every option of that filter (body_type_filter.mustache, ...). */
    static final java.util.Map<String, Integer> NO_PREFERENCE = java.util.Map.of(
            "match_body", 5967, "match_ethnicity", 8127, "match_smoker", 23);

    private static Predicate<Member> bits(Req r, Predicate<Member> f, String param, String field) {
        if (!r.has(param) || number(r.str(param)) <= 0) return f;
        int mask = number(r.str(param));
        if (NO_PREFERENCE.containsKey(param) && (mask & NO_PREFERENCE.get(param)) == NO_PREFERENCE.get(param)) return f;
        return f.and(m -> (number(m.fields.get(field)) & mask) != 0);
    }

    static int number(String s) {
        if (s == null) return 0;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A gender filter: a single key or bit mask ("3"), or a comma list of keys ("1,2"). */
    static int genderMask(String s) {
        int mask = 0;
        for (String p : s.split(",")) mask |= number(p);
        return mask;
    }

    // ------------------------------------------------------------------ other lists

    static JSONObject goldMembers(Req r) {
        Predicate<Member> f = m -> m.golden;
        if (r.has("match_gender")) {
            int mask = genderMask(r.str("match_gender"));
            f = f.and(m -> m.genderIn(mask));
        }
        int min = r.integer("match_age_min", 0), max = r.integer("match_age_max", 200);
        f = f.and(m -> m.age >= min && m.age <= max);
        if (r.has("r_country")) {
            String c = r.str("r_country");
            f = f.and(m -> c.equalsIgnoreCase(m.countryId) || c.equalsIgnoreCase(m.countryCode)
                    || c.equalsIgnoreCase(m.countryName));
        }
        if (r.has("match_r_state_id")) {
            String st = r.str("match_r_state_id");
            f = f.and(m -> st.equalsIgnoreCase(m.stateId) || st.equalsIgnoreCase(m.stateShort)
                    || st.equalsIgnoreCase(m.stateName));
        }
        List<Member> list = candidates(r, f);
        list.sort(byLastActive());
        JSONObject o = r.ok();
        JSONArray items = new JSONArray();
        for (Member m : list) if (items.size() < 50) items.add(Json.item(r, m, r.user));
        o.put("list", items);
        o.put("page_record_count", items.size());
        o.put("hst_id", 0);
        o.put("search_expired", "0");
        return o;
    }

    static JSONObject usernameSearch(Req r) {
        String q = r.str("username").toLowerCase(Locale.ROOT);
        boolean excludeSelf = !"0".equals(r.str("exclude_self"));
        List<Member> list = candidates(r, m -> !q.isEmpty() && m.username.toLowerCase(Locale.ROOT).contains(q));
        if (!excludeSelf && r.user.username.toLowerCase(Locale.ROOT).contains(q) && !q.isEmpty()) list.add(0, r.user);
        // exact name first, then by last activity
        Comparator<Member> order = Comparator.comparingInt((Member m) -> m.username.equalsIgnoreCase(q) ? 0 : 1)
                .thenComparing(byLastActive());
        return paged(r, list, order);
    }

    // ------------------------------------------------------------------ paging

    /**
     * Sorts the result, keeps it under a new hst_id on page 0 (or when the given hst_id is
     * unknown), and answers the page page_num of size offset from the kept order.
     */
    static JSONObject paged(Req r, List<Member> found, Comparator<Member> order) {
        Store s = r.store;
        int page = Math.max(0, r.integer("page_num", 0));
        int size = r.integer("offset", DEFAULT_PAGE);
        if (size <= 0) size = DEFAULT_PAGE;
        Store.Search search = null;
        boolean expired = false;
        if (page > 0 && r.has("hst_id")) {
            search = s.searches.get(r.integer("hst_id", -1));
            if (search == null || search.owner != r.user.id) {
                search = null;
                expired = true;
            }
        }
        if (search == null) {
            found.sort(order);
            search = new Store.Search();
            search.id = s.nextId();
            search.owner = r.user.id;
            search.time = r.now;
            search.ids = new ArrayList<>();
            for (Member m : found) search.ids.add(m.id);
            s.searches.put(search.id, search);
        }
        JSONArray items = new JSONArray();
        int from = page * size;
        for (int i = from; i < Math.min(search.ids.size(), from + size); i++) {
            Member m = s.members.get(search.ids.get(i));
            if (m == null || m.disabled || s.blockedEitherWay(r.user.id, m.id)) continue;
            items.add(Json.item(r, m, r.user));
        }
        JSONObject o = r.ok();
        o.put("list", items);
        o.put("hst_id", search.id);
        o.put("page_record_count", items.size());
        o.put("total", search.ids.size());
        o.put("search_expired", expired ? "1" : "0");
        return o;
    }
}
