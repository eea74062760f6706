/*
 * Defines string names for activity screens, plus a few lowercase snake_case keys such as
 * intent_username, filter_bean, is_use_facebook_login, is_email_requested, isbelong_advice and
 * feedback_topic. Most values are capitalized screen names. Like every constant here, they are
 * compile-time strings copied into the classes that read them. Two constants holding the same
 * string cannot be told apart wherever only the string is compared.
 */
package com.norrovel.dating.lib.config;

/**
 * 跳转的Activty相关配置
 */
public interface ActivityIntentConfig {

    /**
     * 获取activity
     * UserName
     */
    String ACTIVITY_INTENT_USERNAME = "intent_username";
    /**
     * A lowercase key, unlike the capitalized screen names that follow.
     */
    String ACTIVITY_INTENT_FILTER_BEAN = "filter_bean";

    /**
     * 带启动动画的activity
     */
    String ACTIVITY_INTENT_SPLASH = "Splash";

    /**
     * 找回密码
     */
    String ACTIVITY_INTENT_FORGOT_PSW = "ForgotPsw";

    /**
     * 打开story页面
     */
    String ACTIVITY_INTENT_STORIES = "Stories";

    /**
     * 打开login页面
     */
    String ACTIVITY_INTENT_LOGIN = "Login";

    /**
     * 打开注册页面
     */
    String ACTIVITY_INTENT_REGISTER = "Register";

    /**
     * 打开pay页面
     */
    String ACTIVITY_INTENT_PURCHASE = "Purchase";

    /**
     * 主页面
     */
    String ACTIVITY_INTENT_MAIN_INTERFACE = "Main";
    /**
     * Each of these five values matches its constant's name in capitalized form.
     */
    String ACTIVITY_INTENT_QUIZ = "Quiz";
    String ACTIVITY_INTENT_QUESTION = "Question";
    String ACTIVITY_INTENT_LETSMEET_FILTER = "LetsmeetFilter";
    String ACTIVITY_INTENT_LETSMEET_MATCH = "LetsmeetMatch";
    String ACTIVITY_INTENT_INIT_USER_PROFILE = "InitUserProfile";

    /**
     * 查询是否同意facebook登录政策
     */
    String ACTIVITY_INTENT_IS_AGREED_USE_FACEBOOK_LOGIN = "is_use_facebook_login";
    /**
     * 邮箱获取
     * 字段
     */
    String ACTIVITY_INTENT_IS_EMAIL_REQUESTED = "is_email_requested";
    /**
     * 跳过photo，建议认证头像
     */
    String ACTIVITY_INTENT_ISBELONG_ADVICE = "isbelong_advice";
    /**
     * 反馈
     */
    String ACTIVITY_INTENT_FEEDBACK = "Feedback";
    /**
     * 回馈类型
     */
    String ACTIVITY_INTENT_FEEDBACK_TOPIC = "feedback_topic";
    /**
     * 显示年龄
     */
    String ACTIVITY_INTENT_SHOW_YEAR = "ShowYear";
    /**
     * 升级付费
     */
    String ACTIVITY_INTENT_UPGRADE = "Upgrade";
    /**
     * 升级web
     */
    String ACTIVITY_INTENT_UPGRADE_WEB = "UpgradeWeb";
    /**
     * feature
     */
    String ACTIVITY_FEATURED_CONTENT = "FeaturedContent";
    /**
     * The values "NearByFilter" and "BrowseFilter" differ, so each filter screen is named
     * separately.
     */
    String ACTIVITY_NEARBY_FILTER = "NearByFilter";
    String ACTIVITY_BROWSE_FILTER = "BrowseFilter";
    /**
     * User 页面设置
     */
    String ACTIVITY_INTENT_SETTINGS = "Settings";
    /**
     * User Profile Activity
     */
    String ACTIVITY_INTENT_USER_PROFILE = "UserProfile";
    /**
     * User Profile Activity
     */
    String ACTIVITY_INTENT_USERPROFILE_ACTIVITY = "UserProfileActivity";
    /**
     * The value repeats the constant's suffix, OtherUserBlogActivity, in capitalized form.
     */
    String ACTIVITY_INTENT_OTHER_USER_BLOG_ACTIVITY = "OtherUserBlogActivity";
    String ACTIVITY_INTENT_VERIFY_ID = "ActivityVerifyID";
    String ACTIVITY_INTENT_VERIFY_PREVIEW = "ActivityVerifyPreview";


    /**
     * 我的profile页面
     */
    String ACTIVITY_INTENT_MY_PROFILE = "MyProfileActivity";

    /**
     * 我收到的礼物
     */
    String ACTIVITY_MY_GIFT_LIST = "GiftListActivity";

    String ACTIVITY_INTENT_DETAILS_EDIT = "DetailsEditActivity";

    /**
     * 从service里打开连接
     */
    String ACTIVITY_INTENT_CONNECTION_ACTIVITY = "ConnectionActivity";

    /**
     * The value "ActivityReport" puts Activity first, unlike "MapsActivity" on the next line,
     * which puts it last.
     */
    String ACTIVITY_INTENT_REPORT = "ActivityReport";
    String ACTIVITY_INTENT_USER_MAP = "MapsActivity";

    //rate activity

    String ACTIVITY_RATE_USER = "RateUserActivity";

    //聊天界面

    String ACTIVITY_MESSAGE_CONVERSATION = "Conversation";

    /**
     * Holds "Chat", the same string as ACTIVITY_INTENT_CHAT below, so the two constants are
     * interchangeable as strings.
     */
    String ACTIVITY_MESSAGE_CHAT = "Chat";

    String ACTIVITY_LIKE = "LikesActivity";

    String ACTIVITY_VISITORS = "VisitorsActivity";

    /**
     * 图片选择
     */
    String ACTIVITY_INTENT_IMAGE_SELECTOR = "ImageSelector";
    String ACTIVITY_INTENT_ACTIVITY_CHATROOMSETTING = "ChatroomSettingActivity";

    String ACTIVITY_INTENT_ACTIVITY_NOTIFICATIONS = "Notification";

    String ACTIVITY_SUPER_LIKE = "SuperLikeActivity";

    String ACTIVITY_INTENT_PROFILE_QUESTION = "ProfileQuestion";

    /*密碼忘记*/
    String ACTIVITY_INTENT_MANAGE_ACCESS = "ManageAccess";
    /**
     * Holds "ActivityCommentList", the same string as ACTIVITY_INTENT_COMMENTS further down.
     */
    String ACTIVITY_INTENT_PROFILE_COMMENTS = "ActivityCommentList";

    String ACTIVITY_IMAGE_PICKER = "ImageGridActivity";

    String ACTIVITY_INTENT_CELEBRITY_INTERVIEWS = "CelebrityInterviews";

    /**
     * "ActivityBuyCoins" here and "BuyCoinsActivity" on the next line are different strings, so
     * the two constants are not interchangeable.
     */
    String ACTIVITY_INTENT_BUY_COINS = "ActivityBuyCoins";
    String ACTIVITY_BUY_COINS = "BuyCoinsActivity";
    /**
     * Equal to ACTIVITY_MESSAGE_CHAT, so a match on "Chat" cannot tell which constant produced it.
     */
    String ACTIVITY_INTENT_CHAT = "Chat";

    String ACTIVITY_INTENT_WINKED_AT_ME = "WinkedAtMe";

    String ACTIVITY_INTENT_SHOUTOUT = "Shoutout";

    String ACTIVITY_INTENT_FAV = "Fav";

    String ACTIVITY_INTENT_CERTIFIED_MILLIONAIRES = "CertifiedMillionaires";

    String ACTIVITY_INTENT_PUBLISHBLOG = "PublishBlog";
    /**
     * Equal to ACTIVITY_INTENT_PROFILE_COMMENTS, both "ActivityCommentList".
     */
    String ACTIVITY_INTENT_COMMENTS = "ActivityCommentList";

    String ACTIVITY_INTENT_BLOG_DETAILS = "BlogDetailsActivity";

    String ACTIVITY_INTENT_SET_LOCK_PATTERN = "SetLockPattern";

    String ACTIVITY_INTENT_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";

    String ACTIVITY_INTENT_START_PAGE = "StartPage";

    String ACTIVITY_INTENT_MOMENTS_ACTIVITY = "MomentsActivity";

    String ACTIVITY_VERIFY_BEAUTY = "VerifyBeauty";

    String ACTIVITY_INTENT_MOMENT_DETAILS = "MomentDetails";

    String ACTIVITY_VVERIFY_PHOTO_ACTIVITY = "VerifyPhotoActivity";
    String ACTIVITY_INTENT_MEETUP = "Meetup";

    /**
     * "MEET_ACTIVITY" is upper case, unlike the other screen names. It differs from
     * ACTIVITY_INTENT_MEETUP's "Meetup" above.
     */
    String ACTIVITY_MEET = "MEET_ACTIVITY";

    String ACTIVITY_SETTING_DELETE_ACCOUNT_OTHER = "SettingDeleteAccountOther";
}
