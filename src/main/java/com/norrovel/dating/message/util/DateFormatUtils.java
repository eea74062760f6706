package com.norrovel.dating.message.util;

import android.text.TextUtils;

import com.norrovel.dating.message.im.IMManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chat times. The chat server writes times as "yyyy-MM-dd HH:mm:ss" in UTC (or as epoch
 * milliseconds); stringToDateLocal reads either into a Date. Sent messages are dated with the
 * device clock corrected by the offset to the server clock (IMManager.TimeDifference).
 */
public class DateFormatUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new formatter on each call, because SimpleDateFormat keeps parse state and is not
     * thread-safe. It uses UTC because the server writes UTC. Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat f = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The server time string as a Date; null for an empty or unreadable one. */
    public static Date stringToDateLocal(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        // A string of 10 or more digits and nothing else is read as epoch milliseconds, not as a
        // formatted date.
        if (t.matches("\\d{10,}")) {
            return new Date(Long.parseLong(t));
        }
        try {
            // Replacing 'T' with a space and dropping 'Z' lets the ISO-style form parse with the
            // same pattern.
            return serverFormat().parse(t.replace('T', ' ').replace("Z", ""));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The Date as the server writes it (UTC), e.g. for the history paging bound. */
    public static String dateToServerString(Date date) {
        return date == null ? "" : serverFormat().format(date);
    }

    /** Now, on the server's clock. */
    public static Date getMessageSendDate() {
        // The result is the device time shifted by IMManager.TimeDifference milliseconds.
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference);
    }
}
