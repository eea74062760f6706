package com.norrovel.dating.lib.constant.im;

/** Kind of chat peer: the site's support accounts or an ordinary member. */
public enum UserType {
    NORMAL, SUPPORT, LIVESUPPORT, MMCOUNSELOR
}
