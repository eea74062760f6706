// Stand-in back end for tests and runs: NOT the real dating server. One member (user account) as
// the stub server keeps it in memory. Fields are public so tests can read and change them directly.
package com.norrovel.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Member {
    /** Gender keys as the app uses them (MustacheManager.MustacheGender): 1 woman, 2 man. */
    public static final int FEMALE = 1, MALE = 2;

    public int id;
    public String username;
    public String password;
    public String email;
    public int gender;
    /** Bit mask (or single key) of the genders this member looks for, 1 | 2 = both. */
    public int matchGender;
    public int age;
    public int ageYear, ageMonth = 1, ageDay = 1;
    public int matchAgeMin = 18, matchAgeMax = 99;

    /** Country id as the app's location data numbers it (0 US, 180 Canada, 31 UK, as LocationChooseDialog). */
    public String countryId = "";
    public String countryCode = "";
    public String countryName = "";
    public String stateId = "";
    public String stateName = "";
    public String stateShort = "";
    public String city = "";
    public String zip = "";
    public double lat, lon;

    public String headline = "";
    public String about = "";
    public String aboutMatch = "";

    public boolean golden;
    public boolean disabled;
    public boolean suspended;
    public boolean agreedServiceAndPrivacy = true;
    public boolean emailVerified;
    public boolean photoVerified;
    public String facebookId;
    public String facebookToken;
    public String deviceId;

    public long registered;
    public long lastLogin;
    /** Time of the member's last request (or login); "online" means within ONLINE_MS. */
    public long lastActive;
    public static final long ONLINE_MS = 15 * 60 * 1000L;

    /** Photo ids, public album; the first one is the avatar. */
    public final List<Integer> photos = new ArrayList<>();
    public final List<Integer> privatePhotos = new ArrayList<>();
    /** Extra albums (album_type, e.g. "9") to photo ids. */
    public final Map<String, List<Integer>> extraPhotos = new LinkedHashMap<>();

    /** Privacy switches by the app's keys (hidden_from_all, anonymous, only_favorite_cansee, ...), "1" on. */
    public final Map<String, String> privacy = new LinkedHashMap<>();
    /** Notification switches: message_notice_on, connection_notice_on, private_album_req_notice_on, no_mail_to_real_email. */
    public final Map<String, String> notices = new LinkedHashMap<>();
    /** Every other profile key set by register or update_profile (height, body, ethnicity, ...). */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** Purchases the payment handlers accepted (google_playstore), oldest first. */
    public final List<Purchase> purchases = new ArrayList<>();
    /** Gold membership end (ms since epoch) from bought subscriptions; 0 when none. */
    public long goldUntil;

    /** One accepted purchase: what purchase_history lists. */
    public static class Purchase {
        public String pid, orderId, token, sku, name, price;
        public boolean subscription;
        public long time, expires;
    }

    public Member() {
        for (String k : new String[]{"anonymous", "hidden_account_from_guest", "hidden_from_all", "hidden_online",
                "hide_from_same_city", "hide_gps_info", "is_hide_living_with", "not_accepting_flirting",
                "only_favorite_cansee", "only_favorite_cansee_photo", "only_same_country_can_see",
                "only_same_state_can_see"}) {
            privacy.put(k, "0");
        }
        notices.put("message_notice_on", "1");
        notices.put("connection_notice_on", "1");
        notices.put("private_album_req_notice_on", "1");
        notices.put("no_mail_to_real_email", "0");
    }

    public String usrId() {
        return String.valueOf(id);
    }

    public boolean online(long now) {
        return now - lastActive < ONLINE_MS && !"1".equals(privacy.get("hidden_online"));
    }

    public boolean privacyOn(String key) {
        return "1".equals(privacy.get(key));
    }

    public Integer avatarId() {
        return photos.isEmpty() ? null : photos.get(0);
    }

    /** Sets age and a birth date consistent with it. */
    public void setAge(int age) {
        this.age = age;
        this.ageYear = Calendar.getInstance().get(Calendar.YEAR) - age;
    }

    /** Whether this member is one of the genders in the mask. */
    public boolean genderIn(int mask) {
        return mask <= 0 || (gender & mask) != 0;
    }

    @Override
    public String toString() {
        return "Member{" + id + " " + username + "}";
    }
}
