/*
 * Stores small preferences and flags in ACache disk caches, using fastjson to turn beans into JSON
 * and back. A lazily created singleton holds the Context that every cache lookup uses, so init
 * must run before any other method. Most methods open a cache named after the current user's id,
 * which needs App.getCurrentUser() to be non-null. The match filter and the moments filter are
 * also kept in memory. When neither is stored, it is built from the current user's match
 * preferences, clamped to the age-picker bounds. Most put/get pairs store a marker string, and the
 * getter reads it back as a boolean by testing for a non-empty value.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

public class CacheUtils {

    private static String TAG = "CacheUtils";
    /**
     * volatile makes the instance built inside the synchronized block fully visible to threads
     * that pass the unsynchronized null check in getInstance.
     */
    private static volatile CacheUtils mInstance = null;
    /**
     * Passed to every ACache.get call; it stays null until init succeeds.
     */
    private Context mContext;

    /**
     * In-memory copy of the match filter. getFilterBean returns it without rereading the disk, so
     * after the current user changes it must be cleared with clearFilterBean before that user's
     * stored filter is loaded.
     */
    private FilterBean filterBean;
    /**
     * Last moments filter written or read; getMomentsFilterBean overwrites it from disk whenever a
     * user is logged in.
     */
    private MomentsFilterBean momentsFilterBean;

    private CacheUtils() {

    }


    /**
     * Double-checked locking: only the first caller that finds no instance takes the class lock,
     * and the second check stops two threads that both saw null from creating two instances.
     */
    public static CacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (CacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtils();
                }
            }
        }
        return mInstance;
    }

    public void init(Context mContext) {
        try {
            // The context is taken from the application instance. If this throws, the error is
            // only logged, mContext stays null and later cache calls receive a null context.
            this.mContext = App.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Serials error,CacheUtils init failed!");
        }
    }

    public void clearFilterBean() {
        filterBean = null;
    }
    /**
     * Lookup order is memory first, then the user's "filter" entry on disk, then defaults built
     * from the user's profile. Defaults are kept in memory only; nothing reaches the disk until
     * putFilterBean is called.
     */
    public FilterBean getFilterBean() {

        if (filterBean == null) {
            // The disk lookup needs a logged-in user with a non-empty id, because that id names
            // the cache.
            if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
                if (cache != null) {
                    String filter = cache.getAsString("filter");
                    // If nothing is stored, fastjson yields no bean and the default-building
                    // branch below runs.
                    filterBean = JSON.parseObject(filter, FilterBean.class);
                }

            }

            // Defaults are built from the current user, so App.getCurrentUser() must be non-null from
            // here on even though the block above checks for null.
            if (filterBean == null) {
                filterBean = new FilterBean();
                String mastch_gender = App.getCurrentUser().getMatch_gender();
                if (!TextUtils.isEmpty(mastch_gender)) {
                    // The user's match gender is passed through MustacheManager's match-gender
                    // table to produce the lookingfor value; when it is empty, lookingfor is left
                    // unset.
                    String lookingForKeysStr = MustacheManager.getInstance().getMatchGender().getKeySum(mastch_gender);
                    filterBean.setLookingfor(lookingForKeysStr);
                }
                int minAge;
                // The user's range is pulled inside the picker bounds and then widened to at least
                // the configured interval. For example, with picker bounds 18 and 80 and an
                // interval of 5, a stored range of 16–20 becomes 18–20 and then 18–23.
                if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                } else {
                    minAge = App.getCurrentUser().getMatch_age_min();
                }
                int maxAge;
                if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                    maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                } else {
                    maxAge = App.getCurrentUser().getMatch_age_max();
                }

                // This check uses the already clamped minAge, so the widened maximum is minAge
                // plus the interval.
                if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
                }


                // The filter keeps ages as strings, so the ints are converted by concatenating
                // them with an empty string.
                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                filterBean.setLocationType(1);

                if (!TextUtils.isEmpty(App.getCurrentUser().getCountry())) {
                    String country = App.getCurrentUser().getCountry();
                    // For these three country codes the city label is set to the "All cities"
                    // string. For any other country the city item is left unset.
                    if ("0".equals(country) || "31".equals(country) || "180".equals(country))
                        filterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
                }
                filterBean.setCountry(App.getCurrentUser().getCountry());
                filterBean.setCountryItem(App.getCurrentUser().getCountry_name());
                filterBean.setState(App.getCurrentUser().getState());
                filterBean.setStateItem(App.getCurrentUser().getState_name());

                filterBean.setSort_by(0);
                filterBean.setMatch_height_min_all(ViewUtils.getString(R.string.Key_Height_Min));
                filterBean.setMatch_height_max_all(ViewUtils.getString(R.string.Key_Height_Max));
            }
        }
        return filterBean;
    }

    /**
     * Updates memory and disk together, so the next getFilterBean returns this same object without
     * parsing. This needs a current user, whose id names the cache.
     */
    public void putFilterBean(FilterBean filterBean1) {
        filterBean = filterBean1;
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("filter", JSON.toJSONString(filterBean1));
    }


    /**
     * Returns 1 when nothing is stored or the stored text is not an integer; otherwise returns the
     * stored sort id.
     */
    public int getNearBySort() {
        String sort_value = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("nearby_sort");
        if (!TextUtils.isEmpty(sort_value)) {
            try {
                int sort_id = Integer.parseInt(sort_value);
                return sort_id;
            } catch (NumberFormatException e) {
                return 1;
            }
        } else {
            return 1;
        }
    }

    public void setNearBySort(int key) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("nearby_sort", "" + key);
    }

    /**
     * The marker is stored in a cache named after the reported id itself, not the current user,
     * and lasts 86400 seconds (one day).
     */
    public void putReportState(String userReportId) {
        ACache.get(mContext, userReportId).put("REPORT", userReportId, 86400);
    }

    /**
     * Returns false while a matching report marker exists and true otherwise. It becomes true
     * again once the one-day marker expires.
     */
    public boolean getReportState(String userReportId) {
        String reportId = ACache.get(mContext, userReportId).getAsString("REPORT");
        if (reportId != null && reportId.equals(userReportId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The key joins the current user's id with the other user's id, so each pair of users has its
     * own flag, stored for 604800 seconds (seven days) by putIsRequested.
     */
    public boolean getIsRequested(String user_id) {

        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_request_photo_" + user_id);
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }

    public void putIsRequested(String user_id) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_request_photo_" + user_id, "1", 604800);
    }

    /**
     * When no value is stored, returns the same text used as the cache name.
     */
    public String getVersion() {
        String Str = ACache.get(mContext, "MASONSOFT").getAsString("APP_USERDATA_SYSTEM_VERSION_DATA");
        if (Str == null) {
            Str = "MASONSOFT";
        }
        return Str;
    }

    public void setVersion(String Str) {
        ACache.get(mContext, "MASONSOFT").put("APP_USERDATA_SYSTEM_VERSION_DATA", Str);
    }

    /**
     * Uses a cache with an empty name and returns 0 when nothing is stored.
     */
    public int getWebPay() {
        String Str = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_PAYTYPE");
        if (Str == null || "".equals(Str)) {
            return 0;
        } else {
            return Integer.parseInt(Str);
        }
    }

    public void setWebPay(String Str) {
        ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_PAYTYPE", Str);
    }

    /**
     * Reads the old value and then writes "1" before returning, so the very first call returns "0"
     * and every later call returns "1".
     */
    public String getAndSetSendPhoto() {
        String Str = ACache.get(mContext, "SendPhoto").getAsString("SendPhoto");
        ACache.get(mContext, "SendPhoto").put("SendPhoto", "1");
        if (Str == null) {
            Str = "0";
        }
        return Str;
    }

    public void putFirstLoginToast(String isShown) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("first_login_toast", isShown);
    }

    /**
     * Any non-empty stored value counts as shown, whatever text was passed to putFirstLoginToast.
     */
    public boolean isFirstLoginToastShown() {

        String shown = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("first_login_toast");
        if (!TextUtils.isEmpty(shown)) {
            return true;
        }
        return false;
    }

    /**
     * Both a missing and an empty stored state are reported as null, as is the case with no
     * logged-in user.
     */
    public String isIMLoginState() {
        if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
            String state = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_im_state");
            if ("".equals(state) || state == null) {
                return null;
            }
            return state;
        }
        return null;
    }

    public void setIMLoginState(String isState) {
        if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_im_state", isState);
        }
    }


    /**
     * A null filter is ignored, leaving both memory and disk unchanged.
     */
    public void cacheMomentsFilter(MomentsFilterBean filter) {
        if (filter != null) {
            momentsFilterBean = filter;
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("moments_filter", JSON.toJSONString(filter));
        }
    }


    /**
     * When a user is logged in, the disk entry replaces the in-memory copy on every call, so a
     * cached bean only survives for calls made without a user.
     */
    public MomentsFilterBean getMomentsFilterBean() {
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            String filter = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("moments_filter");
            if (TextUtils.isEmpty(filter)) {
                //没有存过
                momentsFilterBean = null;
            } else {
                momentsFilterBean = JSON.parseObject(filter, MomentsFilterBean.class);
            }
        }

        // Defaults are clamped to the picker bounds like the match filter, but the age interval is
        // not applied and nothing is written to disk. Unlike getFilterBean, the raw match gender
        // is stored without translation.
        if (momentsFilterBean == null) {
            momentsFilterBean = new MomentsFilterBean();
            String mastch_gender = App.getCurrentUser().getMatch_gender();
            if (!TextUtils.isEmpty(mastch_gender)) {
                momentsFilterBean.setGender(mastch_gender);
            }
            int minAge;
            if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            } else {
                minAge = App.getCurrentUser().getMatch_age_min();
            }
            int maxAge;
            if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            } else {
                maxAge = App.getCurrentUser().getMatch_age_max();
            }
            momentsFilterBean.setMinAge("" + minAge);
            momentsFilterBean.setMaxAge("" + maxAge);
            momentsFilterBean.setPhotoOnly("0");
        }
        return momentsFilterBean;
    }

    /**
     * Missing or unparsable data yields a bean whose last-shown time and user id are empty
     * strings, never null.
     */
    public BannerShowBean getShowBanner() {
        String filter = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("first_banner_day");
        BannerShowBean showBean = JSON.parseObject(filter, BannerShowBean.class);
        if (showBean == null) {
            showBean = new BannerShowBean();
            showBean.setShowLastTime("");
            showBean.setUserId("");
        }
        return showBean;
    }

    public void setShowBanner(BannerShowBean bean) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("first_banner_day", JSON.toJSONString(bean));
    }


    /**
     * Stores "true", but the getter accepts any non-empty value.
     */
    public void setQualityEnable() {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_first_qualite", "true");
    }

    public boolean getQualityEnable() {
        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_first_qualite");
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }

    public void setShowUpgradeTips() {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("chat_show_upgrade_tip", "show");
    }

    public boolean getShowUpgradeTips() {
        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("chat_show_upgrade_tip");
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }


    /**
     * Marker keyed by the current user and the target user, kept for seven days.
     */
    public void putIsVerifyPhoto(String user_id) {

        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_verify_photo_" + user_id, "1", 604800);
    }

    public boolean getIsVerifyPhoto(String user_id) {

        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_verify_photo_" + user_id);
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }


    /**
     * Stores "first" for one day; the getter only checks that the value is non-empty.
     */
    public void putIsFirstVerifyEmail(String userId) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_verify_email_" + userId, "first", 86400);
    }


    public boolean getIsFirstVerifyEmail(String userId) {
        String state = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_verify_email_" + userId);
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        return true;
    }


    public void putIsVerifyIncome(String user_id) {

        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_verify_income_" + user_id, "1", 86400);
    }

    public boolean getIsVerifyIncome(String user_id) {

        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_verify_income_" + user_id);
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }


    public void putIsUpLoadProfilePicture(String user_id) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + user_id, "1", 86400);
    }

    public boolean getIsUpLoadProfilePicture(String user_id) {

        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + user_id);
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;
    }


    public void putIsVerifyIdentity(String user_id) {

        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id, "1", 86400);
    }

    /**
     * Overwrites the value with an empty string instead of removing it, and getIsVerifyIdentity
     * treats an empty value as not set.
     */
    public void clearIsVerifyIdentity(String user_id) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id, "", 86400);
    }

    public boolean getIsVerifyIdentity(String user_id) {

        String userid = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString(App.getCurrentUser().getUsr_id() + "_verify_identity_" + user_id);
        if (!TextUtils.isEmpty(userid)) {
            return true;
        }
        return false;


    }

    /**
     * Falls back in steps. With no current user it returns "-8". With no context it returns "-11"
     * for golden users and "-8" for others. With no user id it returns "-8". Otherwise it returns
     * the stored distance for that pair, or the same tier default when none is stored.
     */
    public String getNeatByDiatance(String user_id) {
        UserBean userBean = App.getCurrentUser();
        String userid;
        if (userBean != null) {
            userid = App.getCurrentUser().isGolden() ? "-11" : "-8";
            if (mContext == null)
                return userid;
            String usr_id = userBean.getUsr_id();
            if (usr_id != null) {
                ACache aCache = ACache.get(mContext, usr_id);
                String diatance = aCache.getAsString(usr_id + "_near_by_distance_" + user_id);
                if (TextUtils.isEmpty(diatance)) {
                    diatance = userid;
                }
                return diatance;
            }

        }
        return "-8";


    }

    /**
     * Stored without a lifetime, under the same pair key that getNeatByDiatance reads.
     */
    public void setNeatByDistance(String user_id, String nears) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(App.getCurrentUser().getUsr_id() + "_near_by_distance_" + user_id, nears);
    }

    /**
     * Uses ACache's default cache rather than a per-user one, so all accounts share this date.
     */
    public String getFridayPushDate() {
        String date = ACache.get(mContext).getAsString("ACACHE_KEY_FRIDAY_PUSH_DATE");
        return date;
    }

    public void putFridayPushDate() {
        ACache.get(mContext).put("ACACHE_KEY_FRIDAY_PUSH_DATE", DateUtils.getTodayDate());
    }


    /**
     * The step-one photo path lives in the default cache, but its key still starts with the
     * current user's id. clearVerifyIncomeBitmap blanks it by writing an empty string for one day.
     */
    public String getVerifyIncomeBitmap(String userId) {
        ACache aCache = ACache.get(mContext);
        String results = aCache.getAsString(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId);
        return results;
    }

    public void putVerifyIncomeBitmap(String photoPath, String userId) {
        ACache.get(mContext).put(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId, photoPath, 86400);
    }

    public void clearVerifyIncomeBitmap(String userId) {
        ACache.get(mContext).put(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + userId, "", 86400);
    }


    /**
     * Returns true when a state is stored and null otherwise; it never returns false.
     */
    public Boolean isIMContactState() {

        if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
            String state = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_im_contact_state");
            if (!TextUtils.isEmpty(state)) {
                return true;
            }
        }
        return null;
    }



    /**
     * Reads the marker and then always writes it. The first call for a user returns true and every
     * later call returns false, as does a call with no logged-in user.
     */
    public boolean isSendMsgGuest() {
        if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
            String state = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("acache_key_is_msg_send_guest");
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_msg_send_guest","is");
            if (TextUtils.isEmpty(state)) {
                return true;
            }
        }
        return false;
    }

    public void setIMContactState(String isState) {
        if (App.getCurrentUser() != null && App.getCurrentUser().getUsr_id() != null) {
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("acache_key_is_im_contact_state", isState);
        }
    }


    /**
     * The profile is stored as JSON with no lifetime, so it stays until it is overwritten.
     */
    public void putRandomMatchProfile(UserProfileItemBean itemBean) {

        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_PROFILE", JSON.toJSONString(itemBean));
    }

    /**
     * Returns null when no user is logged in or nothing is stored.
     */
    public UserProfileItemBean getRandomMatchProfile() {
        UserProfileItemBean itemBean = null;
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
            if (cache != null) {
                String filter = cache.getAsString("ACACHE_KEY_RANDOM_MATCH_PROFILE");
                if (!TextUtils.isEmpty(filter)) {
                    itemBean = JSON.parseObject(filter, UserProfileItemBean.class);
                }
            }
        }
        return itemBean;
    }

    /**
     * The date is stored as given; the caller supplies its format and reads it back with
     * getRandomMatchDate.
     */
    public void putRandomMatchDate(String currentDate) {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_DATE", currentDate);
    }

    public String getRandomMatchDate() {
        String date = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_KEY_RANDOM_MATCH_DATE");
        return date;
    }


    /**
     * The cache name is a fixed prefix plus the app name, not a user id, so all accounts on the
     * device share this flag. The getter returns true until this has been called once.
     */
    public void putFirstStorageRequestPermission() {
        ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_storage_permission", "true");
    }

    public boolean getIsFirstStorageRequestPermission() {

        String file = ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_storage_permission");
        if (TextUtils.isEmpty(file)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Same pattern as the storage permission flag, in a separate cache for the camera.
     */
    public void putFirstCameraRequestPermission() {
        ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_camera_permission", "true");
    }

    public boolean getIsFirstCameraRequestPermission() {

        String file = ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_camera_permission");
        if (TextUtils.isEmpty(file)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same pattern again, for the location permission.
     */
    public void putFirstLocationRequestPermission() {
        ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_location_permission", "true");
    }

    public boolean getIsFirstLocationRequestPermission() {

        String file = ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_location_permission");
        if (TextUtils.isEmpty(file)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * The getter reports the tip as still to be shown until this marker is written.
     */
    public void putShowChatWithOneTip() {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_CHAT_WITH_ONE_TIP", "true");
    }

    public boolean getShowChatWithOneTip() {
        String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_CHAT_WITH_ONE_TIP");
        if (TextUtils.isEmpty(isShow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One marker per user: after this call, getShowMutualFollowTip returns false for that user.
     */
    public void putShowMutualFollowTip() {
        ACache.get(mContext, App.getCurrentUser().getUsr_id()).put("ACACHE_MUTUAL_FOLLOW_TIP", "true");
    }


    public boolean getShowMutualFollowTip() {
        String isShow = ACache.get(mContext, App.getCurrentUser().getUsr_id()).getAsString("ACACHE_MUTUAL_FOLLOW_TIP");
        if (TextUtils.isEmpty(isShow)) {
            return true;
        } else {
            return false;
        }
    }

    // Instagram access token is kept for 7 days
    public void putInstagramAccessToken(String token) {
        // 604800 seconds is seven days; the token is kept in a single fixed-name cache that all
        // users share.
        ACache.get(mContext, "InstagramAccessToken").put("InstagramAccessToken", token, 604800);
    }

    public String getInstagramAccessToken() {
        String token = ACache.get(mContext, "InstagramAccessToken").getAsString("InstagramAccessToken");
        return token;
    }


}
