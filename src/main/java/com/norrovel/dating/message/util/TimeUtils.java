package com.norrovel.dating.message.util;

import java.util.Date;

/** Chat-room times: the same server time format as DateFormatUtils. */
public class TimeUtils {

    /**
     * Same rules as DateFormatUtils: epoch digits or the UTC server format, and null for empty or
     * unreadable input.
     */
    public static Date stringToDateLocal(String time) {
        return DateFormatUtils.stringToDateLocal(time);
    }
}
