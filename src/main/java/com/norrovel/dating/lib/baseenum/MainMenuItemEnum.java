package com.norrovel.dating.lib.baseenum;

/**
 * Members keep declaration order, so inserting one in the middle shifts ordinal() for every member
 * after it.
 */
public enum MainMenuItemEnum {
    MEET_UP,//找人 Meet Up
    SHOUT_OUT,//喊话 Shout Out
    QUIZ,//问答 Quiz
    STORIES,//故事 Stories
    SETTING,//（设置）
    SETTINGS_FRAGMENT,
    UNHIDE_MY_PROFILE,//（取消隐藏）
    UPGRADE,//升级 Upgrade
    ACTIVITY,//活动 Activity
    LUXURY_SHOW,//尊荣秀
    CONNECTION,//接触 Connection
    CONNECTION_VISITORS,
    CONNECTION_FAVES,
    CONNECTION_FAVED_ME,
    CONTEST,//大赛
    LET_MEET,//Let Me Meet
    LET_MEET_MATCH,//Let Me Match
    MATCH,//配对 Match
    MATCH_RESET,
    RANDOM,//随机 Random
    SEARCH,//搜索 Search
    SPARK_LIKES,//火花 Spark Likes
    SPARK_LIKES_ME,
    SPARK_I_LIKE,
    STAR,
    WINKED_AT_ME,
    MESSAGE,//消息 Message
    MESSAGE_RESET,
    CHAT_ROOM,//聊天室 Chat Room
    BLOG,//聚点 Blog
    PROFILE,
    PROFILE_WITH_SCROLL,
    PROFILE_WITH_SCROLL_TO_PHOTO_VERIFY,
    BLOG_ALL,//所有 All
    BLOG_RECOMMEND(3),//推荐 Recommend
    BLOG_MY_BLOG,//我的 My Blog
    BLOG_COMMENTS,//评论 Comments
    BLOG_MOST_ACTIVIE_POSTS(5),//最热 Most acitive posts
    BLOG_MOST_RECENT_POSTS(2),//最新 most recent
    BLOG_NEARBY(6),//附近 nearby
    BLOG_TO_MY_BLOG,
    BLOG_PUBLISH,//发布 Publish
    GO_TOP, //回到最上
    CERTIFIED_MILLIONAIRES,//百万人
    CELEBRITY_INTERVIEWS,//明星访谈
    LIVE_SUPPORT,//菜单选项 Live Support
    SIGN_OUT,//退出 Sign Out
    CLOSE_MENU,//关闭菜单
    NONE;
    /**
     * Defaults to -1; only BLOG_RECOMMEND, BLOG_MOST_ACTIVIE_POSTS, BLOG_MOST_RECENT_POSTS and
     * BLOG_NEARBY set their own code, and those codes are not in declaration order.
     */
    public int code = -1;

    private MainMenuItemEnum() {
    }

    /**
     * Used only by members declared with an argument; all others go through the no-argument
     * constructor and keep -1.
     */
    private MainMenuItemEnum(int code) {
        this.code = code;
    }
}
