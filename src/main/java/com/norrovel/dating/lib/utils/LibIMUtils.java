package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.constant.im.UserType;

/**
 * Tells the app's own chat accounts (support, live support, dating counselor) from members by
 * username; the account names are the string resources im_*_username. Case is ignored.
 */
public final class LibIMUtils {

    private LibIMUtils() {
    }

    /** The kind of chat partner; the counselor counts as such only when showMMCounselor is set. */
    public static UserType getImUserType(String username, boolean showMMCounselor) {
        if (isSupport(username)) {
            return UserType.SUPPORT;
        }
        if (isLiveSupport(username)) {
            return UserType.LIVESUPPORT;
        }
        // Checks run in this order and the first match wins. The counselor is matched only when
        // enabled.
        if (showMMCounselor && isMMCounselor(username)) {
            return UserType.MMCOUNSELOR;
        }
        return UserType.NORMAL;
    }

    public static boolean isSupport(String username) {
        return same(username, R.string.im_support_username);
    }

    public static boolean isLiveSupport(String username) {
        return same(username, R.string.im_live_support_username);
    }

    public static boolean isMMCounselor(String username) {
        return same(username, R.string.im_mm_counselor_username);
    }

    /** Any of the app's own accounts. */
    public static boolean isSystemUser(String username) {
        return isSupport(username) || isLiveSupport(username) || isMMCounselor(username);
    }

    private static boolean same(String username, int nameRes) {
        // Only the username is trimmed, not the resource string. Null or empty never matches.
        return !TextUtils.isEmpty(username) && username.trim().equalsIgnoreCase(ViewUtils.getString(nameRes));
    }
}
