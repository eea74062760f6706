/*
 * Defines a shared set of text keys, plus two integer codes, as constants on one interface. Code
 * that writes a value under a key and code that reads it back can then refer to the same text. Any
 * class can reach them as IntentExtraDataKeyConfig.NAME, or by the bare name if it implements the
 * interface. Lookups match on the string value, not the constant name, so two constants with equal
 * values address the same slot. Only one constant here is defined by reference to another instead
 * of by its own literal.
 */
package com.norrovel.dating.lib.config;

/**
 * Every field is implicitly public, static and final, as all interface fields are, so the explicit
 * modifiers change nothing and a field declared without them behaves the same. Each is a
 * compile-time constant that javac copies into the classes reading it. After changing a value,
 * recompile every module that uses it, or a stale copy on one side will keep looking under the old
 * text.
 */
public interface IntentExtraDataKeyConfig {
    public static final String EXTRA_USER_ID = "extra_user_id";
    /**
     * The text extra_user_name differs from the text username held by EXTRA_USERNAME, so these are
     * two separate keys and a value written under one is not found under the other.
     */
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_USER_GENDER = "extra_user_gender";
    public static final String EXTRA_IS_PREVIEW_MY_MROFILE = "extra_is_preview_my_profile";
    public static final String EXTRA_IS_COMPLETED_PROFILE = "extra_is_completed_profile";
    /**
     * The texts user_profile, user_profiles and USER_PRIFILE_BEAN (held by
     * EXTRA_USER_PRIFILE_BEAN) are three separate keys. Matching is case-sensitive, so writer and
     * reader must use the same constant.
     */
    public static final String EXTRA_USER_PROFILE_BEAN = "user_profile";
    public static final String EXTRA_USER_PROFILE_BEANS = "user_profiles";
    public static final String EXTRA_USER_PROFILE_ID = "user_profile_id";
    public static final String EXTRA_USER_PRIFILE_BEAN = "USER_PRIFILE_BEAN";
    /**
     * PHTOT_UPLOAD_FROM_ADDPHOTOACTIVITY and PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY hold different
     * texts, so they are distinct keys. A value stored under one is invisible to a reader using
     * the other.
     */
    public static final String PHTOT_UPLOAD_FROM_ADDPHOTOACTIVITY = "phtot_upload_from_addphotoactivity";
    public static final String PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY = "photo_upload_from_add_photo_activity";
    public static final String EXTRA_USER_PROFILE_ITEM_BEAN = "user_profile_item";
    public static final String EXTRA_REPLY_USER_NAME = "extra_reply_user_name";
    public static final String EXTRA_PROFILE_FROM = "profile_from";
    public static final String EXTRA_PROFILE_BLOCKED = "profile_blocked";
    public static final String EXTRA_IS_SOME_QUESTION_ANSWERED = "is_some_question_answered";
    public static final String EXTRA_LIKE_COUNT = "extra_like_cnt";
    public static final String EXTRA_MENU = "extra_menu";//actionbar的menu文件
    public static final String EXTRA_PAGE_TITLE = "extra_page_title";
    public static final String EXTRA_TARGET_PAGE = "extra_target_page";
    public static final String EXTRA_TAEGET_MENU_ITEM = "extra_taeget_menu_item";
    public static final String EXTRA_IS_MY_BLOG = "EXTRA_IS_MY_BLOG";
    public static final String EXTRA_IS_CAN_REFRESH = "EXTRA_IS_CAN_REFRESH";
    public static final String EXTRA_IS_CAN_EDIT_BLOG_DESCRIPTION = "EXTRA_IS_CAN_EDIT_BLOG_DESCRIPTION";
    /**
     * The names say PATH but the stored texts are photoUri and oldPhotoUri. Only the text has to
     * agree between the writing and the reading side.
     */
    public static final String EXTRA_PHOTO_PATH = "photoUri";
    public static final String EXTRA_OLD_PHOTO_PATH = "oldPhotoUri";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_PHOTO_IS_CAPTURE = "photoIsCapture";
    public static final String EXTRA_MESSAGE_USER_BEAN_ID = "messageUserID";
    public static final String EXTRA_MESSAGE_USER_BEAN = "messageUser";
    public static final String EXTRA_MESSAGE_USER_PROFILE_BEAN = "messageUserProfile";
    public static final String EXTRA_MESSAGE_USER_IS_BLOCK = "messageUserIsBlock";
    public static final String EXTRA_BROWSE_NEED_SET_TOOLBAR = "EXTRA_BROWSE_NEED_SET_TOOLBAR";
    public static final String EXTRA_FACEBOOK_LOGIN_ERROR_CODE = "extra_facebook_login_error_code";
    public static final String EXTRA_INSTAGRAM_LOGIN_ERROR_CODE = "extra_instagram_login_error_code";

    public static final String EXTRA_IS_AVATAR = "extra_is_avatar";
    public static final String EXTRA_MESSAGE_GROUP_CHAT_BEAN = "groupChatBean";
    public static final String EXTRA_MESSAGE_GROUP_CHAT_NATURAL_NAME = "groupChatNaturalName";
    public static final String EXTRA_MESSAGE_GROUP_CHAT_NAME = "groupChatName";
    public static final String EXTRA_MESSAGE_GROUP_CHAT_LIST = "groupChatList";
    public static final String EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER = "EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER";

    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_MESSAGE_BODY = "message_body";
    public static final String EXTRA_MESSAGE_SENT_STATUS = "sent_status";
    public static final String EXTRA_MESSAGE_FOLLOWS_EACH_OTHER = "follows_each_other";
    public static final String EXTRA_FROM_VERIFY_EMAIL_ACTIVITY = "EXTRA_FROM_VERIFY_EMAIL_ACTIVITY";

    public static final String EXTRA_ENTER_DETAILS = "extra_enter_details";
    /**
     * LOGIN_TYPE_NORMAL lacks the EXTRA_ prefix of its neighbours. Its text login_type_normal is
     * distinct from login_type, the text of EXTRA_LOGIN_TYPE.
     */
    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    public static final String EXTRA_LOGIN_TYPE = "login_type";

    public static final String EXTRA_BLOG_IMGPATH = "extra_blog_imgpath";
    public static final String EXTRA_BLOG_STATE = "extra_blog_state";
    public static final String EXTRA_COMMENT_COUNT = "extra_comment_cnt";
    public static final String EXTRA_BLOG_ID = "extra_blog_id";
    public static final String EXTRA_IS_COMMENT = "extra_is_comment";

    public static final String EXTRA_COMMENT_AUTHOR_ID = "extra_comment_author_id";
    public static final String EXTRA_BLOG_BEAN = "extra_blog_bean";
    public static final String EXTRA_IS_FROM_FACEBOOK_RE = "extra_is_from_facebook_re";

    public static final String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";

    /**
     * EXTRA_IMPORT_PHOTO_TYPE stores under ImageSelectorCallFrom. Each constant from
     * EXTRA_IMPORT_PHOTO_LUXURYSCOPIO through EXTRA_DOWNLOADURL_APPNAME holds a text equal to its
     * own name, so renaming one of those constants without changing its literal keeps old readers
     * working.
     */
    public static final String EXTRA_IMPORT_PHOTO_TYPE = "ImageSelectorCallFrom";
    public static final String EXTRA_IMPORT_PHOTO_LUXURYSCOPIO = "EXTRA_IMPORT_PHOTO_LUXURYSCOPIO";
    public static final String EXTRA_IMPORT_PHOTO_MOMENTSPISCES = "EXTRA_IMPORT_PHOTO_MOMENTSPISCES";
    public static final String EXTRA_IMPORT_PHOTO_URLS = "EXTRA_IMPORT_PHOTO_URLS";
    public static final String EXTRA_IMPORT_PHOTO_RETURNURL = "EXTRA_IMPORT_PHOTO_RETURNURL";
    public static final String EXTRA_IMPORT_PHOTO_ALBUMS = "EXTRA_IMPORT_PHOTO_ALBUMS";
    public static final String EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER";
    public static final String EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER";
    public static final String EXTRA_IMPORT_PHOTO_INSTAGRAM = "EXTRA_IMPORT_PHOTO_INSTAGRAM";
    public static final String EXTRA_DOWNLOADURL = "EXTRA_DOWNLOADURL";
    public static final String EXTRA_DOWNLOADURL_MD5 = "EXTRA_DOWNLOADURL_MD5";
    public static final String EXTRA_DOWNLOADURL_APPNAME = "EXTRA_DOWNLOADURL_APPNAME";
    public static final String EXTRA_BLOG_OUT = "EXTRA_BLOG_OUT";
    public static final String EXTRA_MOMENTS_OUT = "EXTRA_MOMENTS_OUT";
    public static final String EXTRA_MOMENT_ID = "momentId";
    /**
     * The text EXTRA_FROM is a prefix of EXTRA_FROM_ME, but string keys compare whole texts, so
     * the two never match each other.
     */
    public static final String EXTRA_FROM = "EXTRA_FROM";
    //来自我的页面
    public static final String EXTRA_FROM_ME = "EXTRA_FROM_ME";

    public static final String EXTRA_VOTED = "extra_voted";
    public static final String EXTRA_TARGET_TAB = "target_tab";

    public static final String EXTRA_MESSAGE_RATE_US = "messageRateUs";

    //草稿箱
    public static final String EXTRA_FROM_EDITBLOGCACHE = "extra_from_editblogcache";
    public static final String EXTRA_FROM_EDITBLOG = "extra_from_editblog";

    /**
     * The three constants after EXTRA_OPEN_FROM hold the short texts all, my_blog and
     * notification. Comparisons against them are case-sensitive, and equals gives the right result
     * whether or not the compared string is the same interned instance, whereas == gives true only
     * when it is.
     */
    public static final String EXTRA_OPEN_FROM = "extra_open_from";
    public static final String EXTRA_OPEN_FROM_ALL = "all";
    public static final String EXTRA_OPEN_FROM_MY_BLOG = "my_blog";
    public static final String EXTRA_OPEN_FROM_NOTIFICATION = "notification";

    public static final String EXTRA_ACTIVITY_IS_NEED_TITLE = "activity_need_title";
    public static final String EXTRA_ACTIVITY_IS_NEED_MENU = "activity_need_menu";
    //用于活动类型
    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    //用于活动标题
    public static final String EXTRA_ACTIVITY_TITLE = "activity_title";
    //用于活动开始时间
    public static final String EXTRA_ACTIVITY_TIME = "activity_time";
    //和服务器当前的时间差
    public static final String EXTRA_ACTIVITY_OFFSET = "activity_offset";
    //活动ID
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String EXTRA_ACTIVITY_IS_NEED_NOTIC = "EXTRA_ACTIVITY_IS_NEED_NOTIC";
    //活动MATCH_GENDER
    public static final String EXTRA_ACTIVITY_MATCH_GENDER = "activity_match_gender";
    //活动玩家id
    public static final String EXTRA_ACTIVITY_PROFILE_ID = "activity_profile_id";
    //进入应用是否直接打开main
    public static final String EXTRA_NEED_OPEN_MAIN = "extra_need_open_main";

    public static final String EXTRA_IS_BACK_TO_PATTERN_PAGE = "is_back_to_pattern_page";
    public static final String EXTRA_SET_LOCK_PATTERN_HELP = "SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP";

    public static final String EXTRA_IS_ALSO_VERIFY_PHOTO = "is_also_verify_photo";
    /**
     * The text open_validate_lock_from_disppatch differs from the constant's name. Both sides must
     * use this constant or this exact text to meet.
     */
    public static final String EXTRA_OPEN_LOCK_FROM_DISPATHER = "open_validate_lock_from_disppatch";

    /**
     * The three location keys share the text prefix extra_intent_location_. They stay distinct
     * because each full text differs.
     */
    public static final String EXTRA_INTENT_LOCATION_LEVEL = "extra_intent_location_level";
    public static final String EXTRA_INTENT_LOCATION_CHOOSEIDORNAME = "extra_intent_location_chooseidorname";
    public static final String EXTRA_INTENT_LOCATION_MUSTACACHE = "extra_intent_location_mustacache";

    public static final String EXTRA_IS_FROM_RANDOM = "is_from_random";

    /**
     * EXTRA_NEED_OPEN_YEAR_PAGE is bound to EXTRA_IS_FROM_RANDOM, so both names resolve to the
     * text is_from_random. In any store keyed by text, writing one and then the other overwrites
     * the first. For example, put true under EXTRA_IS_FROM_RANDOM and then false under
     * EXTRA_NEED_OPEN_YEAR_PAGE, and reading either name gives false.
     */
    public static final String EXTRA_NEED_OPEN_YEAR_PAGE = EXTRA_IS_FROM_RANDOM;

    public static final String EXTRA_IS_FROM_CHAT_PAGE = "is_from_chat_page";

    public static final String EXTRA_TARGET_OPEN_PAGE = "extra_target_open_page";

    public static final String EXTRA_IS_VERIFY_PHOTO = "is_verify_photo";
    public static final String EXTRA_VERIFY_TYPE = "verify_type";
    /**
     * VERIFY_TYPE_PHOTO and VERIFY_TYPE_INCOME are the only int constants here, 0 and 1; they are
     * codes rather than key texts. An int field left unset in Java defaults to 0, so it reads the
     * same as VERIFY_TYPE_PHOTO. Any number other than 0 or 1 matches neither code.
     */
    public static final int VERIFY_TYPE_PHOTO = 0;
    public static final int VERIFY_TYPE_INCOME = 1;
    /**
     * The texts is_step1 and is_step2 carry no prefix, so they are shared with any other key that
     * uses the same short text in the same store.
     */
    public static final String EXTRA_IS_VERIFY_INCOME_STEP1 = "is_step1";
    public static final String EXTRA_IS_VERIFY_INCOME_STEP2 = "is_step2";

    public static final String EXTRA_IS_APPROVE_ACCESS = "is_approve_access";


    /**
     * These two lack the EXTRA_ prefix but are key texts like the rest: is_from_login and
     * is_report.
     */
    public static final String ACTIVITY_INTENT_IS_FROM_LOGIN = "is_from_login";
    public static final String ACTIVITY_INTENT_IS_REPORT = "is_report";

    public static final String EXTRA_OPEN_IS_FROM_REGISTER = "is_from_register";

    //从通知界面点进来
    public static final String EXTRA_ENTER_FROM_NOTIFICATION = "enter_from_notification";

    public static final String EXTRA_FROM_VERIFY_SUSPENDED_USER = "verify_suspended_user";

    public static final String EXTRA_SHOW_TYPE_GUIDE = "extra_show_type_guide";

    public static final String EXTRA_COMMON_ARRAY_BEAN_ID = "common_array_bean_id";

    //忽略隐私限制
    public static final String EXTRA_IS_IGNORE_PROFILE_HIDDEN = "is_ignore_profile_hidden";
    //menu需要清栈
    public static final String EXTRA_CLEAR_BACK_STACK = "clear_back_stack";
    public static final String EXTRA_IS_ONLY_TAKE_PHOTO = "is_only_take_photo";
    //通知id
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    //message footer
    public static final String EXTRA_NEED_FOOTER = "need_footer";
    public static final String EXTRA_IS_NEED_SHOW_USERNAME = "EXTRA_IS_NEED_SHOW_USERNAME";
    //通知点赞的user id
    public static final String EXTRA_NOTIFICATION_LIKE_USERID = "notification_like_userId";
    /**
     * id
     */
    public static final String EXTRA_MOMENTS_COMMENT_ID = "moments_comment_id";

    public static final String EXTRA_IS_FROM_USER_PROFILE = "EXTRA_IS_FROM_USER_PROFILE";

    public static final String EXTRA_CHANGE_NAV_BY_OPTION = "change_nav_by_option";

    public static final String EXTRA_FROM_MY_PROFILE_FRAGMENT = "EXTRA_FROM_MY_PROFILE_FRAGMENT";

    public static final String EXTRA_PROFILE_ABOUT_BEAN = "extra_profile_about_bean";

    public static final String EXTRA_NEED_SHOW_FEATURED_CONTENT = "EXTRA_NEED_SHOW_FEATURED_CONTENT";

    /**
     * Latitude and longitude use two separate keys, so a point takes two entries. A reader that
     * finds only one of them has half a coordinate.
     */
    public static final String EXTRA_MAP_LAT = "EXTRA_MAP_LAT";
    public static final String EXTRA_MAP_LON = "EXTRA_MAP_LON";

    /**
     * 收藏的人
     */
    String EXTRA_SPARK_LIKE_ME_PAGE = "EXTRA_SPARK_LIKE_ME_PAGE";

    /**
     * 举报类型
     */
    public static final String EXTRA_REPORT_TYPE = "reportType";

    /**
     * 举报列表
     */
    public static final String EXTRA_REPORT_LIST = "reportList";

    /**
     * 是否需要直接跳转到 photo verify
     */
    public static final String EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY = "EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY";

    /**
     * 用户是否被hold
     */
    public static final String EXTRA_USER_ON_HOLD = "extra_user_on_hold";

    /**
     * 是否需要滚动
     */
    public static final String EXTRA_MY_PROFILE_NEED_SCROLL = "EXTRA_MY_PROFILE_NEED_SCROLL";

    /**
     * FAQ bean
     */
    public static final String EXTRA_FAQ_ITEM = "extra_faq_item";
    /**
     * block_status is a different text from profile_blocked and messageUserIsBlock, held by
     * EXTRA_PROFILE_BLOCKED and EXTRA_MESSAGE_USER_IS_BLOCK. The three are separate keys even
     * though their names are alike.
     */
    public static final String EXTRA_BLOCK_STATUS = "block_status";
    /**
     * The text EXTRA_CONNECTION_SHOW_PAGE equals the constant's own name, so a reader that uses
     * the literal text and one that uses the constant find the same entry.
     */
    public static final String EXTRA_CONNECTION_SHOW_PAGE = "EXTRA_CONNECTION_SHOW_PAGE";

    /**
     * 用户名
     */
    public static final String EXTRA_USERNAME = "username";
}
