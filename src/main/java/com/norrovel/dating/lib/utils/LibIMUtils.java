package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.constant.im.UserType;

/** Recognises the site's system chat accounts by user name. */
public class LibIMUtils {

    public static boolean isSupport(String username) {
        return username != null && username.equalsIgnoreCase("support");
    }

    public static boolean isLiveSupport(String username) {
        return "LiveSupport".equals(username);
    }

    public static boolean isMMCounselor(String username) {
        return "MMCounselor".equals(username);
    }

    public static boolean isSystemUser(String username) {
        return isSupport(username) || isLiveSupport(username) || isMMCounselor(username);
    }

    /** MMCounselor counts as a system user only where the site shows it (showMMCounselor). */
    public static UserType getImUserType(String username, boolean showMMCounselor) {
        if (isSupport(username)) {
            return UserType.SUPPORT;
        }
        if (isLiveSupport(username)) {
            return UserType.LIVESUPPORT;
        }
        if (showMMCounselor && isMMCounselor(username)) {
            return UserType.MMCOUNSELOR;
        }
        return UserType.NORMAL;
    }
}
