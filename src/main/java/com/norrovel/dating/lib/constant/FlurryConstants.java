/*
 * Holds fixed string names for events and parameter keys that other code sends or compares. The
 * names are grouped by comment headers: app open and login, registration steps, search and profile
 * visits, gifts, payment, matches, moments, group chat, upgrade prompts, and desktop menus. Every
 * member is a public static final String set from a literal, and there are no methods or mutable
 * state. Java therefore inlines each value into the callers at compile time, and those callers
 * keep the old text until they are recompiled. String equality is exact and case sensitive, and
 * several pairs of constants below share one value.
 */
package com.norrovel.dating.lib.constant;

/**
 * Callers read the fields directly through the class name, and no method needs to run first,
 * because the class holds nothing but constants.
 */
public class FlurryConstants {

    /**
     * Values here come in three spellings: lower snake case as on this line, upper case that
     * repeats the field name, and readable phrases with spaces. Because comparison is exact, any
     * consumer treats each spelling as a different name.
     */
    public static final String EVENT_SWITCH_BOTTOM_TAB = "event_switch_bottom_tab";//切换底部的TAB
    /**
     * By its name, this KEY_ string is a parameter name that goes with the tab-switch event above,
     * not an event of its own. Its value is simply the field name in lower case.
     */
    public static final String KEY_SWITCH_BOTTOM_TAB = "key_switch_bottom_tab";
    /* APP打开 */
    public static final String EVENT_FIRST_OPEN_APP = "First_open";
    /* 登陆页面进入注册 */
    public static final String EVENT_REGISTER_CLICK = "register_click";
    /* 邮箱登录成功 */
    public static final String EVENT_REGISTER_SUCCESSFUL = "register_successful";
    /* 邮箱登录用户名 user name enter success并点击 NEXT*/
    public static final String EVENT_EMAIL_REGISTER_USERNAME = "Email_username_success";
    /* 邮箱登录密码 password enter success并点击 NEXT*/
    public static final String EVENT_EMAIL_REGISTER_PASSWORD = "Email_password_success";
    /**注册 性别设置 TAB*/
    public static final String EVENT_EMAIL_REGISTER_GENDER = "Email_gender_success";
    /**注册 年龄设置 TAB 点击OK*/
    public static final String EVENT_EMAIL_REGISTER_AGE = "Email_age_success";
    /**注册 位置设置*/
    public static final String EVENT_EMAIL_REGISTER_LOCATION = "Email_location_success";
    /**注册 照片设置*/
    public static final String EVENT_EMAIL_REGISTER_PHOTO = "Email_photos_success";
    /**注册 条款同意*/
    public static final String EVENT_EMAIL_REGISTER_TERMS = "Email_terms_success";
    /**注册 邮箱输入 点击NEXT*/
    public static final String EVENT_EMAIL_REGISTER_EMAIL = "Email_address_success";
    /* LOG IN进入facebook登录 */
    public static final String EVENT_FACEBOOK_LOGIN = "Facebook_login";
    /**
     * Unlike the Facebook event values around it, this key begins with a capital K
     * ("Key_Facebook_login"). Any lookup has to match that case exactly.
     */
    public static final String KEY_FACEBOOK_LOGIN = "Key_Facebook_login";
    /* facebook授权成功 */
    public static final String EVENT_FACEBOOK_AUTHORIZE = "Facebook_auth_success";
    /* facebook用户名设置 点击OK */
    public static final String EVENT_FACEBOOK_REGISTER_USERNAME = "Facebook_username_success";
    /**注册 性别设置 TAB*/
    public static final String EVENT_FACEBOOK_REGISTER_GENDER = "Facebook_gender_success";
    /* facebook用户LOCATION设置 点击OK */
    public static final String EVENT_FACEBOOK_REGISTER_LOCATION = "Facebook_location_success";
    /* facebook/手机相册 点击OK */
    public static final String EVENT_FACEBOOK_REGISTER_PHOTO = "Facebook_photos_success";
    // 用户信息编辑
    // Edit Profile  点击提交（保存）
    public static final String EVENT_COMPLETE_PROFILE_IN_QUESTION = "EVENT_COMPLETE_PROFILE_IN_QUESTION";

    //  用户信息编辑
    //Improve Information 点击提交（保存）
    public static final String EVENT_IMPROVE_INFORMATION_DONE = "event_improve_information_done";
    //  用户信息编辑
    //Improve Information 注册成功调后台接口成功
    public static final String EVENT_IMPROVE_INFORMATION_SUCCESS = "event_improve_information_success";

    //  登录注册相关 注册页面返回到 spash page
    public static final String EVENT_LOGON_PAGE_BACK_TO_SPLASH = "Login_page_back_to_splash_page";
    //  登录注册相关 进入注册页面点击SignIn 按钮
    public static final String EVENT_LOGON_PAGE_BUTTON_SIGN_IN = "Login_page_button:Sign In";
    //  登录注册相关 进入注册页面点击 ForgotPassword 按钮
    public static final String EVENT_LOGON_PAGE_BUTTON_FORGOT_PASSWORD = "Login_page_button:Forgot Password";
    //  登录注册相关 进入注册页面点击 SignUp 按钮
    public static final String EVENT_LOGON_PAGE_BUTTON_SIGN_UP = "Login_page_button:Sign Up";


    // 新用户注册流程
    //点击注册 成功进入 one step注册
    public static final String EVENT_REGISTER_ONE_STEP_ACCOUNT = "register_first_step_account: email_username_password";
    //one step注册页面返回 进入splash page
    public static final String EVENT_REGISTER_ONE_STEP_ACCOUNT_BACK_TO_SPLASH_PAGE = "register_one_step_account_back_to_splash_page";
    //点击continue后 进入 second step注册
    public static final String EVENT_REGISTER_SECOND_STEP_BASIC_INFO = "register_second_step_basic_info: gender_age_location_etc..";
    //second step 注册页面返回 进入one step注册页面
    public static final String EVENT_REGISTER_SECOND_STEP_BASIC_INFO_BACK_TO_REGISTER_ONE_STEP_ACCOUNT = "register_second_step_basic_info_back_to_register_one_step_account";
    //点击continue后 进入 third step注册
    public static final String EVENT_REGISTER_THIRD_STEP_UPLOAD_AVATAR = "register_third_step: upload_avatar";
    //third step 注册页面 点击跳过
    public static final String EVENT_REGISTER_THIRD_STEP_UPLOAD_AVATAR_SKIP = "register_third_step: skip_upload_avatar";
    //点击continue后 进入 4 step注册
    public static final String EVENT_REGISTER_FOUR_STEP_COMPLETE_PROFILE_SUBMIT = "register_four_step: complete_profile_submit";

    // 注册开始 / 完成
    public static final String EVENT_REGISTER_START = "event_register_start";
    /**
     * These two values start with "event_register_". They differ from the earlier "register_..."
     * step values, so the start and done names never collide with the step names even where the
     * steps overlap in meaning.
     */
    public static final String EVENT_REGISTER_DONE = "event_register_done";
    // 注册 性别 / 密码 步骤
    public static final String EVENT_REGISTER_STEP_GENDER_CONTINUE = "event_register_step_gender_continue";
    /**
     * Each continue step has a plain name and a variant whose value differs only by a trailing
     * "_success". A caller that records both the tap and its result gets two separate names for
     * the same step.
     */
    public static final String EVENT_REGISTER_STEP_GENDER_CONTINUE_SUCCESS = "event_register_step_gender_continue_success";
    public static final String EVENT_REGISTER_STEP_PASSWORD_CONTINUE = "event_register_step_password_continue";
    public static final String EVENT_REGISTER_STEP_PASSWORD_CONTINUE_SUCCESS = "event_register_step_password_continue_success";
    /**
     * The four reg_ keys only name the registration choices. Any range rule for the values sent
     * under them, such as min not above max for the two age keys, lives in the calling code.
     */
    public static final String KEY_REG_MY_GENDER = "reg_my_gender";
    public static final String KEY_REG_SEEKING_GENDER = "reg_seeking_gender";
    public static final String KEY_REG_SEEKING_AGE_MIN = "reg_seeking_age_min";
    public static final String KEY_REG_SEEKING_AGE_MAX = "reg_seeking_age_max";


    //点击关键字搜索
    public static final String EVENT_SEARCH_VIEW = "search_view";
    //点击进入档案
    public static final String EVENT_USER_PROFILE_VIEW = "user_profile_view";
    /**
     * VALUE_USER_PROFILE_VIEW_FROM_SEARCH on the next line is the only VALUE_ constant in the
     * class. Any other source value paired with this key comes from outside this class.
     */
    public static final String KEY_USER_PROFILE_VIEW_FROM = "key_user_profile_view_from";
    public static final String VALUE_USER_PROFILE_VIEW_FROM_SEARCH = "value_user_profile_view_from_search";


    // Browse Tab
    public static final String EVENT_VISIT_PROFILE_FROM_BROWSE = "event_visit_profile_from_browse";

    // ------------- gifts
    public static final String EVENT_SHOW_PAY_COIN_PAGE = "event_show_pay_coin_page";
    /**
     * Paid and free gift sends have separate values, so the caller chooses the name that matches
     * the gift it sent. The buy-coin-from-gift name is separate again.
     */
    public static final String EVENT_SEND_PAID_GIFT = "event_send_paid_gift";
    public static final String EVENT_SEND_FREE_GIFT = "event_send_free_gift";
    public static final String EVENT_GOTO_BUY_COIN_FROM_GIFT = "event_goto_buy_coin_from_gift";

    // ---------------------------new --------------------------------
    //付费成功
    public static final String EVENT_PAY_SUCCESSFUL = "pay_successful";
    /**
     * By its name, this key carries where a payment started. It pairs with the pay_successful
     * event above, not with the gift names.
     */
    public static final String KEY_PAYMENT_SUCCESS_FROM = "key_payment_success_from";

    /**
     * The match event uses a short lowercase value, like first-open and the register_ names. It
     * does not follow the upper-case style of the upgrade names further down.
     */
    public static final String EVENT_MATCH_SUCCESSFUL = "match_successful";

    // ----------------------------- moments -----------------------------------
    // moments点击
    public static final String EVENT_MOMENTS_CLICK = "moments_click";
    /**
     * KEY_MOMENTS_TYPE here and KEY_MOMENTS_ID three lines down both hold "moments_id". Anything
     * reading the parameter by its string cannot tell which constant the caller used.
     */
    public static final String KEY_MOMENTS_TYPE = "moments_id";
    // moments点赞
    public static final String EVENT_MOMENTS_LIKE = "moments_like";
    /**
     * Each of the two equal literals is written separately. Editing one changes only that field,
     * and only in callers compiled after the edit.
     */
    public static final String KEY_MOMENTS_ID = "moments_id";
    // moments评论
    public static final String EVENT_MOMENTS_COMMENT = "moments_comment";

    // ----------------------------- certified -----------------------------------
    public static final String EVENT_VISIT_CERTIFIED = "event_visit_certified";

    // ----------------------------- group chat -----------------------------------
    public static final String EVENT_CREATE_GROUP_CHAT = "EVENT_CREATE_GROUP_CHAT";
    /**
     * Both group chat values repeat their field names in upper case. Renaming a field without
     * editing its string leaves the sent name unchanged.
     */
    public static final String EVENT_OPEN_GROUP_CHAT = "EVENT_OPEN_GROUP_CHAT";


    // ----------------------------- upgrade -----------------------------------
    // 付费升级
    public static final String EVENT_UPGRADE_LEFT_MENU_UPGRADE = "EVENT_UPGRADE_LEFT_MENU_UPGRADE";
    /**
     * Each upgrade constant from here names the place where an upgrade prompt was opened. Most
     * repeat the field name as their value, so a search for either the field or the text lands on
     * the same line.
     */
    public static final String EVENT_UPGRADE_MYPROFILE_UPGRADE = "EVENT_UPGRADE_MYPROFILE_UPGRADE";
    public static final String EVENT_UPGRADE_BROWSE_LEARN_MORE = "EVENT_UPGRADE_BROWSE_LEARN_MORE";
    public static final String EVENT_UPGRADE_FILTER_UPGRADE = "EVENT_UPGRADE_FILTER_UPGRADE";
    public static final String EVENT_UPGRADE_GIALOG_UPGRADE = "EVENT_UPGRADE_GIALOG_UPGRADE";
    public static final String EVENT_UPGRADE_SETTING_UPGRADE = "EVENT_UPGRADE_SETTING_UPGRADE";
    //lets meet
    public static final String EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE = "EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE";
    /**
     * Field and value share the same spelling, as does the CAED constant on the next line. Search
     * for usages by that exact text.
     */
    public static final String EVENT_UPGRADE_LETSMEET_COOLING_PLAY_MORE = "EVENT_UPGRADE_LETSMEET_COOLING_PLAY_MORE";
    public static final String EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU = "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU";
    public static final String EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU = "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU";

    // data of upgrade
    public static final String EVENT_UPGRADE_DISTANCE_25_MILES = "EVENT_UPGRADE_DISTANCE_25_MILES";
    /**
     * The filter upgrade values from here through KINKS are all distinct. Each filter prompt
     * therefore stays separate wherever its name is recorded.
     */
    public static final String EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES = "EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES";
    public static final String EVENT_UPGRADE_FILTER_PHOTO_ONLY = "EVENT_UPGRADE_FILTER_PHOTO_ONLY";
    /**
     * The identifier has mixed case (Last_Online), but its value is fully upper case
     * ("..._LAST_ONLINE"). Code must use the mixed-case identifier, while consumers see only the
     * upper-case string.
     */
    public static final String EVENT_UPGRADE_FILTER_Last_Online = "EVENT_UPGRADE_FILTER_LAST_ONLINE";
    public static final String EVENT_UPGRADE_FILTER_ROLE = "EVENT_UPGRADE_FILTER_ROLE";
    public static final String EVENT_UPGRADE_FILTER_LIVING_WITH = "EVENT_UPGRADE_FILTER_LIVING_WITH";
    public static final String EVENT_UPGRADE_FILTER_BODY_TYPE = "EVENT_UPGRADE_FILTER_BODY_TYPE";
    public static final String EVENT_UPGRADE_FILTER_HEIGHT = "EVENT_UPGRADE_FILTER_HEIGHT";
    public static final String EVENT_UPGRADE_FILTER_BIKE_TYPE = "EVENT_UPGRADE_FILTER_BIKE_TYPE";
    public static final String EVENT_UPGRADE_FILTER_ETHNICITY = "EVENT_UPGRADE_FILTER_ETHNICITY";
    public static final String EVENT_UPGRADE_FILTER_INCOME = "EVENT_UPGRADE_FILTER_INCOME";
    public static final String EVENT_UPGRADE_FILTER_SMOKE = "EVENT_UPGRADE_FILTER_SMOKE";
    public static final String EVENT_UPGRADE_FILTER_RELIGION = "EVENT_UPGRADE_FILTER_RELIGION";
    public static final String EVENT_UPGRADE_FILTER_PERSONALITY = "EVENT_UPGRADE_FILTER_PERSONALITY";
    public static final String EVENT_UPGRADE_FILTER_KINKS = "EVENT_UPGRADE_FILTER_KINKS";
    /**
     * The setting upgrade values keep the SETTING_ segment from their field names. The six privacy
     * ones also share the "EVENT_UPGRADE_SETTING_PRIVACY_" prefix, which a consumer can match to
     * group them.
     */
    public static final String EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS = "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY = "EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS = "EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY";
    public static final String EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY = "EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY";
    public static final String EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER = "EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER";
    public static final String EVENT_UPGRADE_SETTING_CHANGE_USERNAME = "EVENT_UPGRADE_SETTING_CHANGE_USERNAME";
    public static final String EVENT_UPGRADE_CHATROOM_SEND = "EVENT_UPGRADE_CHATROOM_SEND";
    public static final String EVENT_UPGRADE_CHATROOM_INVISIBLE = "EVENT_UPGRADE_CHATROOM_INVISIBLE";
    /**
     * The message upgrade names (PHOTO, INPUT, IMAGE, UNLOCK_FEATURES) are distinct strings, even
     * though PHOTO and IMAGE name similar places.
     */
    public static final String EVENT_UPGRADE_MESSAGE_PHOTO = "EVENT_UPGRADE_MESSAGE_PHOTO";
    public static final String EVENT_UPGRADE_MESSAGE_INPUT = "EVENT_UPGRADE_MESSAGE_INPUT";
    public static final String EVENT_UPGRADE_MESSAGE_IMAGE = "EVENT_UPGRADE_MESSAGE_IMAGE";
    public static final String EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES = "EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES";
    public static final String EVENT_UPGRADE_RECENT_GOLD_UPGRADE = "EVENT_UPGRADE_RECENT_GOLD_UPGRADE";
    public static final String EVENT_UPGRADE_PENDING_UPGRADE = "EVENT_UPGRADE_PENDING_UPGRADE";
    public static final String EVENT_UPGRADE_PROFILEGALLERY_DIALOG = "EVENT_UPGRADE_PROFILEGALLERY_DIALOG";
    public static final String EVENT_UPGRADE_USERPROFILE_REQUEST_PHOTO = "EVENT_UPGRADE_USERPROFILE_REQUEST_PHOTO";
    public static final String EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS = "EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS";
    public static final String EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP = "EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP";
    /**
     * The who-visited and who-liked events use short lowercase values instead of the upper-case
     * style around them. Their keys start with "Key_" and a capital K.
     */
    public static final String EVENT_UPGRADE_WHO_VISITED_ME = "upgrade_view";
    public static final String KEY_UPGRADE_WHO_VISITED_ME = "Key_upgrade_view";
    public static final String EVENT_UPGRADE_WHO_LIKED_ME = "upgrade_like";
    /**
     * The identifier is spelled LIkED with a lower-case k, and references must use that exact
     * spelling. The string value is "Key_upgrade_like".
     */
    public static final String KEY_UPGRADE_WHO_LIkED_ME = "Key_upgrade_like";
    /**
     * EVENT_UPGRADE_SEND_MESSAGE and EVENT_UPGRADE_MESSAGE_SEND_UPGRADE, two lines down, both hold
     * "upgrade_send". The two sources arrive under one name and cannot be separated by their
     * string.
     */
    public static final String EVENT_UPGRADE_SEND_MESSAGE = "upgrade_send";
    /**
     * "upgrade_receive" is also the start of the _list and _lock values below. A consumer matching
     * by prefix instead of equality would count all three together.
     */
    public static  final String EVENT_UPGRADE_RECEIVE_MESSAGE = "upgrade_receive";
    public static  final String EVENT_UPGRADE_MESSAGE_SEND_UPGRADE = "upgrade_send";
    public static final String EVENT_UPGRADE_MESSAGE_WINK = "EVENT_UPGRADE_MESSAGE_WINK";
    public static final String EVENT_UPGRADE_MESSAGE_SEND = "EVENT_UPGRADE_MESSAGE_SEND";
    /**
     * The lowercase "receive" in these two field names does not show in their values, which are
     * fully lowercase ("upgrade_receive_list", "upgrade_receive_lock").
     */
    public static final String EVENT_UPGRADE_MESSAGE_receive_LIST_UPGRADE = "upgrade_receive_list";
    public static final String EVENT_UPGRADE_MESSAGE_receive_LOCK_UPGRADE = "upgrade_receive_lock";
    public static final String EVENT_UPGRADE_GROUPCHAT_SEND = "EVENT_UPGRADE_GROUPCHAT_SEND";
    public static final String EVENT_UPGRADE_CREATE_GROUP_CHAT = "EVENT_UPGRADE_CREATE_GROUP_CHAT";
    public static final String EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM = "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM";
    public static final String EVENT_UPGRADE_CONNECTING_FAVED_ME_LEARN_MORE = "EVENT_UPGRADE_CONNECTING_FAVED_ME_LEARN_MORE";
    public static final String EVENT_UPGRADE_CONNECTING_VISITOR_ITEM = "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM";
    public static final String EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE = "EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE";
    public static final String EVENT_UPGRADE_FQA_STD = "EVENT_UPGRADE_FQA_STD";

    /**
     * EVENT_UPGRADE_BROWSE_NEARBY_UPGRADE repeats this literal instead of referring to this field.
     * Editing only one of them makes the two names drift apart.
     */
    public static final String EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE = "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE";
    // browse nearby shares the main activity left-top upgrade event name
    public static final String EVENT_UPGRADE_BROWSE_NEARBY_UPGRADE = "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE";
    /**
     * This constant has a value of its own. It does not share a string with the main-activity
     * constant the way the nearby-browse constant does.
     */
    public static final String EVENT_UPGRADE_USER_PROFILE_UPGRADE = "EVENT_UPGRADE_USER_PROFILE_UPGRADE";

    /**
     * This constant and EVENT_UPGRADE_MY_PROFILE on the next line both hold "upgrade_home". Both
     * sources are recorded under that single name.
     */
    public static final String EVENT_UPGRADE_MYPROFILE_UPGRADE_HOME = "upgrade_home";//付费升级首页
    public static final String EVENT_UPGRADE_MY_PROFILE = "upgrade_home";//我的档案
    /**
     * The button variant differs from the next constant only by its trailing "_BTN", so the two
     * stay separate names.
     */
    public static final String EVENT_UPGRADE_FRIENDALL_UPGRADE_BTN= "EVENT_UPGRADE_FRIENDALL_UPGRADE_BTN";//friend all 升级按钮
    public static final String EVENT_UPGRADE_FRIENDALL_UPGRADE = "EVENT_UPGRADE_FRIENDALL_UPGRADE";//friend all 升级
    /**
     * Field and value both begin with "EVNET", so a search for usages must use that exact
     * spelling.
     */
    public static final String EVNET_UPGRADE_SPARK_UNDO = "EVNET_UPGRADE_SPARK_UNDO";// spark undo 升级

    public static final String EVENT_VISIT_GIFTS_PAGE = "event_visit_gifts_page";

    /**
     * This value is in lower snake case like the gifts page name above. It does not match the
     * "pay_successful" style used for completed payments.
     */
    public static final String EVENT_SHOW_PAYMENT_PAGE= "event_show_payment_page";// 付费按钮

    //------------desktop top menu-------------
    public static final String EVENT_BUTTON_SIGN_UP_LAUNCH="Button_Sign Up_Launch";
    /**
     * From here on, desktop values are readable phrases with spaces. The part after the last
     * underscore matches the end of the field name, for example Launch here and RS1 below.
     */
    public static final String EVENT_BUTTON_SIGN_UP_WITH_FACEBOOK_LAUNCH="Button_Sign Up With FaceBook_Launch";
    public static final String EVENT_BUTTON_SIGN_IN_LAUNCH="Button_Sign In_Launch";
    public static final String EVENT_BUTTON_OK_FACEBOOK="Button_OK_FaceBook";
    public static final String EVENT_BUTTON_CANCEL_FACEBOOK="Button_Cancel_FaceBook";
    public static final String EVENT_BUTTON_DONE_FACEBOOK="Button_Done_FaceBook";
    /**
     * "accunt" is spelled the same way in both the identifier and the value.
     */
    public static final String EVENT_BUTTON_ALREADY_HAVE_AN_ACCUNT_RS1="Button_Already have an accunt_RS1";
    public static final String EVENT_SELECT_I_AM_A_RS1="Select_I am a_RS1";
    public static final String EVENT_SELECT_AGE_RS1="Select_Age_RS1";
    public static final String EVENT_SELECT_SEEKING_A_RS1="Select_Seeking a_RS1";
    public static final String EVENT_BUTTON_CONTINUE_RS1="Button_Continue_RS1";
    /**
     * Button_Blank_ values exist for RS1S1, RS1S2, RS1S3, RS2S1, RS2S2, RS2S3, RS2S4 and RS4S1,
     * eight in all. They differ only in that suffix.
     */
    public static final String EVENT_BUTTON_BLANK_RS1S1="Button_Blank_RS1S1";
    public static final String EVENT_BUTTON_MAN_RS1S1="Button_Man_RS1S1";
    public static final String EVENT_BUTTON_WOMAN_RS1S1="Button_Woman_RS1S1";
    public static final String EVENT_BUTTON_COUPLE_RS1S1="Button_Couple_RS1S1";
    public static final String EVENT_BUTTON_NEXT_RS1S1="Button_Next_RS1S1";
    public static final String EVENT_BUTTON_BLANK_RS1S2="Button_Blank_RS1S2";
    public static final String EVENT_BUTTON_MAN_RS1S2="Button_Man_RS1S2";
    public static final String EVENT_BUTTON_WOMAN_RS1S2="Button_Woman_RS1S2";
    public static final String EVENT_BUTTON_COUPLE_RS1S2="Button_Couple_RS1S2";
    /**
     * The RS1 steps do not share one set of buttons. RS1S1 has only Next, RS1S2 has Pre and Next,
     * and RS1S3 has Pre and Save.
     */
    public static final String EVENT_BUTTON_PRE_RS1S2="Button_Pre_RS1S2";
    public static final String EVENT_BUTTON_NEXT_RS1S2="Button_Next_RS1S2";
    public static final String EVENT_BUTTON_BLANK_RS1S3="Button_Blank_RS1S3";
    public static final String EVENT_SELECT_AGE_MIN_RS1S3="Select_Age min_RS1S3";
    public static final String EVENT_SELECT_AGE_MAX_RS1S3="Select_Age max_RS1S3";
    public static final String EVENT_BUTTON_PRE_RS1S3="Button_Pre_RS1S3";
    public static final String EVENT_BUTTON_SAVE_RS1S3="Button_Save_RS1S3";
    public static final String EVENT_BUTTON_CONTINUE_RS2="Button_Continue_RS2";
    public static final String EVENT_BUTTON_BLANK_RS2S1="Button_Blank_RS2S1";
    public static final String EVENT_SELECT_YEAR_RS2S1="Select_Year_RS2S1";
    public static final String EVENT_SELECT_MONTH_RS2S1="Select_Month_RS2S1";
    public static final String EVENT_SELECT_DAY_RS2S1="Select_Day_RS2S1";
    public static final String EVENT_BUTTON_NEXT_RS2S1="Button_Next_RS2S1";

    public static final String EVENT_BUTTON_BLANK_RS2S2="Button_Blank_RS2S2";
    public static final String EVENT_BUTTON_NEXT_RS2S2="Button_Next_RS2S2";
    public static final String EVENT_BUTTON_PRE_RS2S2="Button_Pre_RS2S2";
    /**
     * Spaces and digits sit in the middle of this value, so a consumer that splits names on spaces
     * or underscores would break it apart.
     */
    public static final String EVENT_SELECT_12_ROWS_RS2S2="Select_12 Rows_RS2S2";

    public static final String EVENT_BUTTON_BLANK_RS2S3="Button_Blank_RS2S3";
    public static final String EVENT_BUTTON_NEXT_RS2S3="Button_Next_RS2S3";
    public static final String EVENT_BUTTON_PRE_RS2S3="Button_Pre_RS2S3";
    public static final String EVENT_SELECT_14_ROWS_RS2S3="Select_14 Rows_RS2S3";

    /**
     * RS2S4 ends with Save and Cancel, while RS2S2 and RS2S3 use Next and Pre and RS2S1 has only
     * Next.
     */
    public static final String EVENT_SELECT_COUNTRY_RS2S4="Select_Country_RS2S4";
    public static final String EVENT_SELECT_STATE_RS2S4="Select_State_RS2S4";
    public static final String EVENT_BUTTON_BLANK_RS2S4="Button_Blank_RS2S4";
    public static final String EVENT_INPUT_ZIP_CODE_RS2S4="Input_Zip Code_RS2S4";
    public static final String EVENT_BUTTON_SAVE_RS2S4="Button_Save_RS2S4";
    public static final String EVENT_BUTTON_CANCEL_RS2S4="Button_Cancel_RS2S4";

    /**
     * RS4 and RS4S1 names are mixed together here rather than grouped by suffix. Check both
     * suffixes when looking for the photo-step names.
     */
    public static final String EVENT_BUTTON_AVATAR_SCOPE_RS4="Button_Avatar Scope_RS4";
    public static final String EVENT_BUTTON_CHOOSE_FROM_LIBRARY_RS4S1="Button_Choose from library_RS4S1";
    public static final String EVENT_BUTTON_TAKE_A_PHOTO_RS4S1="Button_Take a photo_RS4S1";
    public static final String EVENT_BUTTON_BLANK_RS4S1="Button_Blank_RS4S1";
    public static final String EVENT_BUTTON_SKIP_RS4="Button_Skip_RS4";
    public static final String EVENT_BUTTON_UPLOAD_A_PHOTO_RS4="Button_Upload a photo_RS4";
    public static final String EVENT_BUTTON_CANCEL_RS4S1="Button_Cancel_RS4S1";

    /**
     * The RS3 names stand for entering a field or ticking the agreement. Whatever data is sent
     * alongside them is decided by the callers.
     */
    public static final String EVENT_INPUT_USERNAME_RS3="Input_UserName_RS3";
    public static final String EVENT_INPUT_PASSWORD_RS3="Input_Password_RS3";
    public static final String EVENT_INPUT_EMAIL_RS3="Input_Email_RS3";
    public static final String EVENT_CHECKBOX_AGREEMENT_RS3="CheckBox_Agreement_RS3";
    public static final String EVENT_BUTTON_DONE_RS3="Button_Done_RS3";

    /**
     * The RS5 values contain spaces ("About me", "About my match"), in the same phrase style as
     * the other desktop names.
     */
    public static final String EVENT_INPUT_ABOUT_ME_RS5="Input_About me_RS5";
    public static final String EVENT_INPUT_ABOUT_MY_MATCH_RS5="Input_About my match_RS5";
    public static final String EVENT_INPUT_HEADLINE_RS5="Input_Headline_RS5";
    public static final String EVENT_BUTTON_SUBMIT_RS5="Button_Submit_RS5";

    //------------desktop LEFT menu-------------
    public static final String EVENT_BUTTON_BROWSE_UF="Button_Browse_UF";
    /**
     * The left-menu values end in UF, UL, UC, UC2, UC3 or UF3, each matching the end of its field
     * name. The identifier therefore shows which suffix is sent.
     */
    public static final String EVENT_BUTTON_LIKES_YOU_UL="Button_Likes you_UL";
    public static final String EVENT_BUTTON_YOU_LIKE_UL="Button_You like_UL";
    public static final String EVENT_BUTTON_MATCHES_UL="Button_Matches_UL";
    /**
     * "Chatrom" is spelled the same way in the identifier and the value.
     */
    public static final String EVENT_BUTTON_CHATROM_UC="Button_Chatrom_UC";
    public static final String EVENT_BUTTON_MESSAGES_UC="Button_Messages_UC";
    public static final String EVENT_BUTTON_OPTIONS_UC2="Button_Options_UC2";
    public static final String EVENT_BUTTON_SEND_MESSAGE_IN_CHATROOM_UC2="Button_Send message in chatroom_UC2";
    public static final String EVENT_BUTTON_VIEW_PROFILE_UC2="Button_View profile_UC2";
    public static final String EVENT_BUTTON_VISITORS_UC3="Button_Visitors_UC3";
    public static final String EVENT_BUTTON_WINKED_AT_ME_UC3="Button_Winked at me_UC3";
    /**
     * This value contains an apostrophe ("Fave'd"). Together with the spaces, colons and
     * parentheses elsewhere, any consumer that limits the characters in names has to allow these.
     */
    public static final String EVENT_BUTTON_FAVED_ME_UC3="Button_Fave'd me_UC3";
    public static final String EVENT_BUTTON_MY_FAVES_UC3="Button_My faves_UC3";
    public static final String EVENT_BUTTON_MY_PROFILE_UF="Button_My Profile_UF";
    public static final String EVENT_BUTTON_CONNECTION_UF="Button_Connection_UF";
    public static final String EVENT_BUTTON_BLOGS_UF="Button_Blogs_UF";
    public static final String EVENT_BUTTON_CHAT_UF="Button_Chat_UF";
    /**
     * Button_Chat_UF and Button_Chat_UF3 differ only in the final digit, so they are recorded
     * separately.
     */
    public static final String EVENT_BUTTON_CHAT_UF3="Button_Chat_UF3";

    //------------desktop my profile-------------
    public static final String EVENT_UPGRADE_MYPROFILE_INCOME="EVENT_UPGRADE_MYPROFILE_INCOME";
    /**
     * These two use the upper-case EVENT_UPGRADE_ style, even though they sit under the desktop
     * my-profile header.
     */
    public static final String EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME="EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME";
    public static final String EVENT_BUTTON_BASICS_UM4="Button_Basics_UM4";
    public static final String EVENT_BUTTON_DETAILS_UM4="Button_Details_UM4";
    public static final String EVENT_BUTTON_SETTINGS_UM4="Button_Settings_UM4";
    public static final String EVENT_BUTTON_CHAT_UM3="Button_Chat_UM3";
    public static final String EVENT_BUTTON_INITIATE_PRIVATE_CHAT_UM2="Button_Initiate private chat_UM2";
    public static final String EVENT_BUTTON_VIEW_PROFILE_UM2="Button_View profile_UM2";
    /**
     * "Button_View profile_" appears seven times with the suffixes UC2, UM2, UM, UW, UB2M, UB2B
     * and UY. Only the suffix tells them apart.
     */
    public static final String EVENT_BUTTON_VIEW_PROFILE_UM="Button_View profile_UM";
    /**
     * These RS2 names have no step marker, so they differ from the RS2S1 to RS2S4 values. Some
     * join words with underscores (Body_Type) and others with a space (Annual income).
     */
    public static final String EVENT_BUTTON_BIRTHDAY_RS2="Button_Birthday_RS2";
    public static final String EVENT_BUTTON_REGION_RS2="Button_Region_RS2";
    public static final String EVENT_BUTTON_HEIGHT_RS2="Button_Height_RS2";
    public static final String EVENT_BUTTON_BODY_TYPE_RS2="Button_Body_Type_RS2";
    public static final String EVENT_BUTTON_ETHNICITY_RS2="Button_Ethnicity_RS2";
    public static final String EVENT_BUTTON_BIKE_TYPE_RS2="Button_Bike_Type_RS2";
    public static final String EVENT_BUTTON_LIVING_WITH_RS2="Button_Living_With_RS2";
    public static final String EVENT_BUTTON_ANNUAL_INCOME_RS2="Button_Annual income_RS2";
    public static final String EVENT_BUTTON_POSITIVE_FOR_RS2="Button_Positive_For_RS2";
    public static final String EVENT_BUTTON_VERIFY_INCOME_UM4B="Button_Verify income_UM4B";

    //------------desktop friends and favoites-------------
    public static final String EVENT_BUTTON_SEARCH_UB="Button_Search_UB";
    /**
     * Button_Search_UB shares its UB suffix with Button_Spark_UB in the newsfeed section. The two
     * are still separate strings.
     */
    public static final String EVENT_BUTTON_FILTER_US="Button_Filter_US";
    public static final String EVENT_BUTTON_LIST_US2="Button_List_US2";
    public static final String EVENT_BUTTON_PROFILE_US="Button_Profile_US";
    public static final String EVENT_BUTTON_UPGRADE_US3="Button_Upgrade_US3";
    public static final String EVENT_BUTTON_PRIVACY_US3="Button_Privacy_US3";
    /**
     * The value contains parentheses and the phrase "After the 3rd rounds". It is compared as a
     * single exact string.
     */
    public static final String EVENT_BUTTON_PLAY_CARD_AFTER_THE_3RD_ROUNDS_US2="Button_Play card (After the 3rd rounds)_US2";

    //------------desktop friends images-------------
    public static final String EVENT_BUTTON_CHAT_UVP="Button_Chat_UVP";
    /**
     * The three UVP names share one suffix and differ only in the button text before it.
     */
    public static final String EVENT_BUTTON_SEND_A_MESSAGE_UVP="Button_Send a message_UVP";
    public static final String EVENT_BUTTON_REQUEST_PRIVATE_PHOTO_UVP="Button_Request private photo_UVP";

    //------------desktop favorites images-------------
    public static final String EVENT_BUTTON_FAVORITES_ONLY_UP="Button_Favorites only_UP";
    /**
     * This value has a colon ("Status:Invisible") and ends in UO, while the names on either side
     * end in UP.
     */
    public static final String EVENT_BUTTON_STATUS_INVISIBLE_UO="Button_Status:Invisible_UO";
    public static final String EVENT_BUTTON_BROWSING_ANONYMOUS_UP="Button_Browsing anonymous_UP";
    public static final String EVENT_BUTTON_VIEW_PROFILE_UW="Button_View profile_UW";
    public static final String EVENT_BUTTON_CHAT_UW="Button_Chat_UW";

    //------------desktop moments-------------
    public static final String EVENT_BUTTON_MOMENTS_UB2="Button_Moments_UB2";
    /**
     * Button_Blogs_UB2 is a different string from Button_Blogs_UF in the left-menu section.
     */
    public static final String EVENT_BUTTON_BLOGS_UB2="Button_Blogs_UB2";
    public static final String EVENT_BUTTON_VIEW_PROFILE_UB2M="Button_View profile_UB2M";
    public static final String EVENT_BUTTON_VIEW_PROFILE_UB2B="Button_View profile_UB2B";

    //------------desktop newsfeed-------------
    public static final String EVENT_BUTTON_SPARK_UB="Button_Spark_UB";
    /**
     * The newsfeed view-profile name ends in UY and is one of the seven "View profile" variants.
     */
    public static final String EVENT_BUTTON_VIEW_PROFILE_UY="Button_View profile_UY";

    //------------desktop filter--------------

    public static final String EVENT_BUTTON_PHOTO_ONLY_UF2="Button_Photo only_UF2";
    /**
     * The filter button values end in UF2 and use spaces, as in "Body type". This differs from the
     * "Body_Type" spelling in the RS2 names.
     */
    public static final String EVENT_BUTTON_BODY_TYPE_UF2="Button_Body type_UF2";
    public static final String EVENT_BUTTON_ETHNICITY_UF2="Button_Ethnicity_UF2";
    public static final String EVENT_BUTTON_LIVING_WITH_UF2="Button_Living with_UF2";
    public static final String EVENT_BUTTON_SMOKING_UF2="Button_Smoking_UF2";
    /**
     * This constant sits under the filter header but ends in UM4D. It differs from "Button_Annual
     * income_RS2" only in that final suffix.
     */
    public static final String EVENT_BUTTON_ANNUAL_INCOME_UM4D="Button_Annual income_UM4D";
}
