package com.norrovel.dating.lib.constant.im;

/**
 * Kind of chat partner, told from the username (see LibIMUtils): a member, the support account,
 * the live-support account, or the dating counselor.
 */
public enum UserType {
    NORMAL,
    SUPPORT,
    LIVESUPPORT,
    MMCOUNSELOR
}
