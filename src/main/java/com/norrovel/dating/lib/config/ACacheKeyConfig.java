/*
 * Defines the string constants used as cache keys, one key per stored item, grouped by feature:
 * pattern lock, rating prompts, LetsMeet state and first-time permission requests. The interface
 * has no methods. Every field is implicitly public static final, and each is a compile-time
 * constant string, so classes that use it copy the value when they are compiled. A changed value
 * therefore reaches only code compiled again against it. Renaming a value also leaves anything
 * stored under the old string out of reach of the new key.
 */
package com.norrovel.dating.lib.config;

/**
 * 配置的缓存key
 */
public interface ACacheKeyConfig {
    /**
     *
     * lock_pattern_password
     *
     */
    String ACACHE_KEY_LOCK_PATTERN_PASSWORD = "lock_pattern_password";

    /**
     *
     * SetLockPatternActivity_is_show
     *
     */
    String LOCK_IS_SHOW = "SetLockPatternActivity_is_show";

    String ACACHE_KEY_CAR_BRANDS_SHOW = "acache_key_car_brands_show";

    String ACACHE_KEY_IS_MSG_SEND_GUEST = "acache_key_is_msg_send_guest";

    /**
     * The value "REPORT" is upper case and does not repeat the constant's name, unlike the
     * snake_case keys around it, so take it from this constant rather than building it from the
     * name.
     */
    String ACACHE_KEY_USER_PROFILE_REPORT = "REPORT";

    //reta us
    String ACACHE_KEY_RETA_US_10_MESSAGES = "reta_us_10_message";
    /**
     * The reta us keys all share the reta_us_ prefix. Their full strings differ, so each keeps its
     * own cached entry.
     */
    String ACACHE_KEY_RETA_US_AFTER_30 = "reta_us_after_30";
    String ACACHE_KEY_RETA_US_TIME = "reta_us_time";
    String ACACHE_KEY_RETA_US_VERSION_CODE = "reta_us_version_code";
    //chatroom online state
    String ACACHE_KEY_CHATROOM_ONLINE_STATE = "chatroom_online_state";


    /**
     * The value is the constant's own name in upper case, as with ACACHE_MUTUAL_FOLLOW_TIP below,
     * unlike the lowercase keys elsewhere in this interface.
     */
    String ACACHE_CHAT_WITH_ONE_TIP = "ACACHE_CHAT_WITH_ONE_TIP";

    String ACACHE_MUTUAL_FOLLOW_TIP = "ACACHE_MUTUAL_FOLLOW_TIP";

    String ACACHE_USER_NAME = "acache_user_name";

    String ACACHE_PASS_WORD = "acache_pass_word";

    String ACACHE_KEY_VERSION_CODE = "acache_key_version_code";


    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME = "invalid_pattern_achieve_max_time";

    String ACACHE_KEY_ENV = "mason_env";

    /**
     * banner广告
     */
    String ACACHE_KEY_FIRST_BANNER = "first_banner_day";

    /**
     *
     * 首次加载，添加Photo的提示
     *
     */

    String SHOW_ADD_PHOTO_NOTIFICATION = "show_add_photo_notification";

    /**
     *
     * 是否跳过photo请求
     *
     */
    String CACHE_KEY_IS_SKIP_UPLOAD_PHOTO = "cache_key_is_skip_upload_photo";

    /**
     *
     * sayhi和连接 首次进入提示
     *
     */

    String ACACHE_KEY_FIRST_IN_TIME = "first_in_time";
    String ACACHE_KEY_FIRST_QUALITE = "acache_key_first_qualite";


    String ACACHE_KEY_FIRST_LOGIN_TOAST = "first_login_toast";

    String ACACHE_KEY_IS_IM_STATE = "acache_key_is_im_state";

    /**
     * This value and the next both begin with an underscore, the only keys here that do. Each must
     * still be used exactly as written.
     */
    String CACHE_KEY_LAST_UPDATE_COMMENT_TIME = "_last_update_commment_time";
    String CACHE_KEY_LAST_UPDATE_LIKE_TIME = "_last_update_like_time";

    /**
     * 随机匹配RandomMatch的Profile
     *
     */
    String ACACHE_KEY_RANDOM_MATCH_PROFILE = "ACACHE_KEY_RANDOM_MATCH_PROFILE";
    /**
     * 设置apk的新版信息提示
     */
    String ACACHE_KEY_UPDATE_SHOW = "ACACHE_KEY_UPDATE_SHOW";
    //show rate time
    String CACHE_KEY_SHOW_RATE_TIME = "show_rate_time";
    //is aready show rate status
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE = "is_allway_show_rate_when_free";
    /**
     * Each rate-prompt flag key ends with the case it covers: free, match, follows and random. The
     * random one is declared after CACHE_KEY_IS_FOLLOWED_GUIDELINES, not with the rest.
     */
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_MATCH = "is_allway_show_rate_when_match";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS = "is_allway_show_rate_when_follows";
    String CACHE_KEY_IS_FOLLOWED_GUIDELINES = "is_followed_guidelines";
    //is aready show rate status
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_RANDOM = "is_allway_show_rate_when_random";
    /**
     * 问题页面的跳过按钮是否能显示
     */
    String ACACHE_KEY_QUESTION_SKIP_VISIBLE = "ACACHE_KEY_QUESTION_SKIP_VISIBLE";

    /***
     *消息页面提示
     */
    String ACACHE_KEY_MESSAGE_TIPS_SHOW = "ACACHE_KEY_MESSAGE_TIPS_SHOW";

    /**LetsMeet 状态相关**/
    String ACACHE_KEY_LETSMEET_STATUS = "lets_meet_status";
    /**
     * These LetsMeet keys start with letsmeet_, while ACACHE_KEY_LETSMEET_STATUS above uses
     * lets_meet_status. A prefix match on letsmeet_ would miss that one key.
     */
    String ACACHE_KEY_LETSMEET_ISNEWSLIDE = "letsmeet_isNewSlide";
    String ACACHE_KEY_LETSMEET_ISNEWMATCH = "letsmeet_isNewMatch";
    String ACACHE_KEY_LETSMEET_ISNEWCOMER = "letsmeet_isNewComer";
    String ACACHE_KEY_LETSMEET_GAME = "letsmeet_game";
    String ACACHE_KEY_LETSMEET_VIEW_WHO_LIKE_YOU = "letsmeet_view_who_like_you";
    String ACACHE_KEY_LETSMEET_CHOOSE = "letsmeet_choose";
    String ACACHE_KEY_LETSMEET_KEY_TIMES = "letsmeet_times";
    String ACACHE_KEY_LETSMEET_KEY_TIME = "letsmeet_time";
    String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT = "letsmeet_match_count";
    String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT = "letsmeet_liked_count";
    String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT = "letsmeet_disliked_count";
    String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA = "letsmeet_like_data";
    String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA = "letsmeet_failed_data";

    //friday-push-date
    String ACACHE_KEY_FRIDAY_PUSH_DATE = "ACACHE_KEY_FRIDAY_PUSH_DATE";

    /**
     * The constant's name is mixed case, and its value repeats the name exactly.
     */
    String ACACHE_KEY_Contact_MessageID = "ACACHE_KEY_Contact_MessageID";

    String ACACHE_KEY_SEARCH_HISTORY = "search_history";
    String ACACHE_KEY_NEARBY_SORT = "nearby_sort";
    String ACACHE_KEY_CHAT_SHOW_UPGRADE_TIP = "chat_show_upgrade_tip";

    String CACHE_KEY_INSTAGRAM_ACCESS_TOKEN = "InstagramAccessToken";

    String ACACHE_KEY_RANDOM_MATCH_DATE = "ACACHE_KEY_RANDOM_MATCH_DATE";

    String ACACHE_KEY_IS_IM_CONTACT_STATE = "acache_key_is_im_contact_state";

    String ACACHE_KEY_IS_CONTACT_SYNCHRONIZED = "acache_key_is_contact_synchronized";

    String ACACHE_KEY_MOMENTS_FILTER = "moments_filter";

    /**
     * The three first-request permission keys differ only in camera, location and storage, so each
     * permission gets its own entry.
     */
    String ACACHE_KEY_FIRST_REQUEST_CAMERA_PERMISSION = "acache_key_first_request_camera_permission";

    String ACACHE_KEY_FIRST_REQUEST_LOCATION_PERMISSION = "acache_key_first_request_location_permission";

    String ACACHE_KEY_FIRST_REQUEST_STORAGE_PERMISSION = "acache_key_first_request_storage_permission";

    String ACACHE_KEY_REGISTER_BEAN = "acache_key_register_bean";

    /**
     * The bare value "filter" is shorter than most keys here. It is also a different string from
     * ActivityIntentConfig.ACTIVITY_INTENT_FILTER_BEAN, which is "filter_bean".
     */
    String ACACHE_KEY_FILTERBEAN = "filter";
    String ACACHE_KEY_PROFIILE_COMPLETION_TIME = "profile_completion_time";
}
