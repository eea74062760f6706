/*
 * Shared keys and numeric type codes for push handling. The String constants are the key names
 * "bundle_extra", "match_id", "type" and "sender". The int constants name message types by code,
 * and many of them share numbers with the string codes in FCMFirebaseMessagingService, such as 3,
 * 5, 6, 12 to 24, 27 and 28. Codes 1, 2 and 7 here are WINK, MESSAGE and LETSMEET.
 */
package com.norrovel.dating.lib.google.fcm;

public class FCMMessageConstant {

    public static final String BUNDLE_EXTRA = "bundle_extra";
    public static final String MATCH_ID = "match_id";
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_USER_ID = "sender";

    /**
     * The value -1 is outside every listed code, so it can mark a message whose type is unknown or
     * absent.
     */
    public static final int MESSAGE_TYPE_null = -1;
    public static final int MESSAGE_TYPE_WINK = 1;
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    public static final int MESSAGE_TYPE_FAVORITE = 3;

    public static final int MESSAGE_TYPE_LETSMEET = 7;
    public static final int MESSAGE_TYPE_PRIVACY5 = 5;
    public static final int MESSAGE_TYPE_PRIVACY6 = 6;
    public static final int MESSAGE_TYPE_VERIFY = 12;
    public static final int MESSAGE_TYPE_GIFT = 13;
    public static final int MESSAGE_TYPE_LIKE_ME = 14;
    public static final int MESSAGE_TYPE_CHATUSER_ONLINE = 16;
    public static final int MESSAGE_TYPE_FOLLOWING_BLOG = 17;
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY = 18;
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY_MY = 19;
    public static final int MESSAGE_TYPE_UNHIDE_PROFILE = 20;
    public static final int MESSAGE_TYPE_VISITOR = 22;

    public static final int MESSAGE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = 24;

    public static final int NOTICE_TYPE_MOMENTS = 23;
    /**
     * Codes 27 and 28 match the payment strings that FCMFirebaseMessagingService passes to
     * NotifyUtil.
     */
    public static final int MESSAGE_TYPE_PAYMENT_GRACE_PERIOD = 27;
    public static final int MESSAGE_TYPE_PAYMENT_HOLD_ON = 28;

}
