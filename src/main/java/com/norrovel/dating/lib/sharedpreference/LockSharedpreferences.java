package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Local copy of the privacy switches of the logged-in account, plus a few one-off flags. The
 * privacy page writes the values the server reports and other screens read them, so they can hide
 * or label things without a request. Privacy values are kept per user id, so accounts sharing a
 * device do not see each other's settings.
 */
public class LockSharedpreferences {

    private static final String PREFS_NAME = "lock_shared_preferences";

    private static final String KEY_HIDE_TO_ALL = "hide_to_all";
    private static final String KEY_SHOW_TO_FAVORITE_ONLY = "show_to_favorite_only";
    private static final String KEY_HIDE_MY_CITY = "hide_my_city";
    private static final String KEY_PREMIUM_AND_FAVORITES = "premium_and_favorites";
    private static final String KEY_MY_COUNTRY_ONLY = "my_country_only";
    private static final String KEY_MY_STATE_ONLY = "my_state_only";
    private static final String KEY_HIDE_LIVING = "hide_living";
    private static final String KEY_HIDE_ONLINE_STATUS = "hide_online_status";
    private static final String KEY_BROWSING_ANONYMOUSLY = "browsing_anonymously";
    private static final String KEY_HIDE_LOCATION = "hide_location";
    private static final String KEY_GENDER_PRIVACY = "gender_privacy";
    private static final String KEY_SHOWED_GIFT_TIP = "showed_gift_tip";
    /**
     * Only a prefix for the caller's key; photo values are not kept per user.
     */
    private static final String KEY_PHOTO_JSON = "photo_json_";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the App instance, which the methods without a context rely
        // on.
        Context ctx = context != null ? context : App.getInstance();
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Key of a per-user value: "<user id>_<name>", or "guest_<name>" without a logged-in user. */
    private static String userKey(String name) {
        UserBean user = App.getCurrentUser();
        // User "123" stores "123_hide_to_all". Without a user or id every value goes under
        // "guest_", which all logged-out states share.
        String id = user == null || user.getUsr_id() == null ? "guest" : user.getUsr_id();
        return id + "_" + name;
    }

    private static void putBoolean(Context context, String name, boolean value) {
        prefs(context).edit().putBoolean(userKey(name), value).apply();
    }

    private static boolean getBoolean(Context context, String name) {
        // Unset values read false, so a new account starts with every privacy switch off.
        return prefs(context).getBoolean(userKey(name), false);
    }

    /** Profile hidden from everyone. */
    public static void saveHideToAll(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_TO_ALL, hide);
    }

    public static boolean getHideToAll(Context context) {
        return getBoolean(context, KEY_HIDE_TO_ALL);
    }

    /** Profile shown only to members the user has favorited. */
    public static void saveShowtofavoriteonly(Context context, boolean only) {
        putBoolean(context, KEY_SHOW_TO_FAVORITE_ONLY, only);
    }

    public static boolean getShowtofavoriteonly(Context context) {
        return getBoolean(context, KEY_SHOW_TO_FAVORITE_ONLY);
    }

    /** Profile hidden from members of the user's city. */
    public static void saveHideMyCity(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_MY_CITY, hide);
    }

    public static boolean getHideMyCity(Context context) {
        return getBoolean(context, KEY_HIDE_MY_CITY);
    }

    /** Profile shown only to premium members and favorites. */
    public static void savePremiumAndFavorites(Context context, boolean only) {
        putBoolean(context, KEY_PREMIUM_AND_FAVORITES, only);
    }

    public static boolean getPremiumAndFavorite(Context context) {
        return getBoolean(context, KEY_PREMIUM_AND_FAVORITES);
    }

    /** Profile shown only to members of the same country. */
    public static void saveMyCountryOnly(Context context, boolean only) {
        putBoolean(context, KEY_MY_COUNTRY_ONLY, only);
    }

    public static boolean getMyCountryOnly(Context context) {
        return getBoolean(context, KEY_MY_COUNTRY_ONLY);
    }

    /** Profile shown only to members of the same state. */
    public static void saveMyStateOnly(Context context, boolean only) {
        putBoolean(context, KEY_MY_STATE_ONLY, only);
    }

    public static boolean getMyStateOnly(Context context) {
        return getBoolean(context, KEY_MY_STATE_ONLY);
    }

    /** "Living with" hidden on the profile. */
    public static void saveHideLiving(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_LIVING, hide);
    }

    public static boolean getHideLiving(Context context) {
        return getBoolean(context, KEY_HIDE_LIVING);
    }

    public static void saveHideonlinestatus(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_ONLINE_STATUS, hide);
    }

    public static void saveBrowsinganonymously(Context context, boolean anonymous) {
        putBoolean(context, KEY_BROWSING_ANONYMOUSLY, anonymous);
    }

    /** True when the user's GPS location is hidden. */
    public static void saveLocation(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_LOCATION, hide);
    }

    /** Sum of the gender keys the profile is hidden from; 0 when hidden from none. */
    public static void saveGenderPrivacy(int genders) {
        // Stored per user like the switches, e.g. hidden from gender keys 1 and 2 gives 3.
        prefs(null).edit().putInt(userKey(KEY_GENDER_PRIVACY), genders).apply();
    }

    public static int getGenderPrivacy() {
        return prefs(null).getInt(userKey(KEY_GENDER_PRIVACY), 0);
    }

    /** Records that the gift guide on a profile has been shown once. */
    public static void showedGiftTip() {
        // Kept per user, so each account on the device is shown the guide once.
        prefs(null).edit().putBoolean(userKey(KEY_SHOWED_GIFT_TIP), true).apply();
    }

    public static boolean getShowedGiftTip() {
        return prefs(null).getBoolean(userKey(KEY_SHOWED_GIFT_TIP), false);
    }

    /**
     * Hands a JSON list of photos from one screen to the next (e.g. imported Facebook photos to
     * the selection page). commit() is used so the value is stored before the next screen reads it.
     */
    public static void savePhotoJson(String key, String json) {
        // Not per user: only the key links the two screens, so both must use the same key.
        // commit() blocks until written.
        prefs(null).edit().putString(KEY_PHOTO_JSON + key, json).commit();
    }

    /** The JSON saved under key, or null if none. */
    public static String getPhotoJson(String key) {
        return prefs(null).getString(KEY_PHOTO_JSON + key, null);
    }
}
