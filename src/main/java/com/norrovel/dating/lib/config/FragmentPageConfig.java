/*
 * Defines string names for fragment pages, one per constant, covering areas such as messages,
 * browse, settings, blog, moments and the starting profile steps. They are compile-time constants
 * copied into the code that reads them. Several values repeat another constant's value or one in
 * ActivityIntentConfig.
 */
package com.norrovel.dating.lib.config;

public interface FragmentPageConfig {

    /**
     * 聊天页面
     */
    String FRAGMENT_PAGE_MESSAGE = "Message";

    /**
     * 浏览页面
     */
    String FRAGMENT_PAGE_BROWSE = "Browse";

    /**
     * let me meet页面
     */
    String FRAGMENT_PAGE_LETSMEET = "LetsMeet";

    /**
     * Likes页面跳转
     */
    String FRAGMENT_PAGE_LIKES = "Likes";

    /**
     * 连接任务消息
     */
    String FRAGMENT_PAGE_CONNECTION = "Connection";
    /**
     * 我的Moments页面
     */
    String FRAGMENT_PAGE_MOMENTS = "Moments";
    String FRAGMENT_PAGE_MY_PROFILE = "MyProfile";
    /**
     * "Settings" is also the value of ActivityIntentConfig.ACTIVITY_INTENT_SETTINGS, while
     * FRAGMENT_PAGE_SETTINGS_FRAGMENT below holds the different string "SettingsFragment".
     */
    String FRAGMENT_PAGE_SETTINGS = "Settings";
    String FRAGMENT_PAGE_USER_SUSPENDED = "UserSuspended";

    String FRAGMENT_PAGE_VISITORS = "Visitors";

    String FRAGMENT_PAGE_PRIVACY = "Privacy";

    String FRAGMENT_PAGE_SETTINGS_OPTIONS = "SettingsOptions";

    String FRAGMENT_PAGE_EMAIL_RESET = "EmailReset";

    String FRAGMENT_PAGE_PASSWORD_RESET = "PasswordReset";

    /**
     * Holds the same "UserProfileFragment" string as FRAGMENT_USER_PROFILE, so the two are
     * interchangeable.
     */
    String FRAGMENT_PAGE_USER_PROFILE = "UserProfileFragment";

    /*blog模块*/
    String FRAGMENT_PAGE_BLOG_MAIN = "BlogMain";
    String FRAGMENT_PAGE_BLOG_ALL = "BlogAll";
    String FRAGMENT_PAGE_BLOG_MOSTACTIVE = "BlogMostActive";
    String FRAGMENT_PAGE_BLOG_MOSTRECENT = "BlogMostRecent";
    String FRAGMENT_PAGE_MY_BLOG = "MyBlog";

    //LuxuryShow
    String FRAGMENT_PAGE_LUXURY_SHOW = "LuxuryShow";

    /**
     * Equal to FRAGMENT_PAGE_USER_PROFILE.
     */
    String FRAGMENT_USER_PROFILE = "UserProfileFragment";

    String FRAGMENT_PAGE_RANDOM_MATCH = "RandomMatch";

    //聊天室
    String FRAGMENT_PAGE_CHAT_ROOM = "Chatroom";

    String FRAGMENT_PAGE_SEARCH = "Search";
    String FRAGMENT_NEARBY = "NearByFragment";

    /**
     * These two values begin in lower case, unlike most page names here.
     */
    String FRAGMENT_PAGE_INIT_PROFILES_COMPLETE = "initProfileComplete";
    String FRAGMENT_PAGE_INIT_PROFILES_PHOTO = "initProfilesPhoto";

    //竞赛
    String FRAGMENT_PAGE_CONTEST = "Contest";

    String FRAGMENT_PAGE_QUIZ = "QuizFragment";

    String FRAGMENT_PAGE_CERTIFIED = "CertifiedFragment";

    String FRAGMENT_START_AND_VERIFIED = "StartAndVerified";

    String FRAGMENT_PAGE_MOMENT = "AllMoments";
    /**
     * "GeminiAllMoments" is a separate string from FRAGMENT_PAGE_MOMENT's "AllMoments", so it
     * names a different page.
     */
    String FRAGMENT_PAGE_MOMENT_GEMINI = "GeminiAllMoments";
    /*账号切换*/
    String FRAGMENT_PAGE_ACCOUNT_CHANGE = "AccountChange";

    String FRAGMENT_PAGE_SETTINGS_FRAGMENT = "SettingsFragment";
}
