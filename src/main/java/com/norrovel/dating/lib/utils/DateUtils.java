package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True if at least 24 hours have passed since the given time (milliseconds).
     */
    public static boolean isPassAtLeastADay(long time) {
        // A time in the future gives a negative difference, so the result is false.
        return System.currentTimeMillis() - time >= DAY_MILLIS;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The time, in milliseconds, of this moment the given number of years ago.
     */
    public static long getTimeMillisBeforeYear(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /**
     * Label of a date relative to today: "Today", "Yesterday", the weekday name for an earlier day
     * of this week, "Last week", or "A few weeks ago" (string resources).
     * The date may be "yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd" or a Unix time (seconds or milliseconds). Returns "" when it cannot be read.
     */
    public static String getWeekDay(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return "";
        }
        Calendar day = startOfDay(parsed.getTime());
        Calendar today = startOfDay(System.currentTimeMillis());
        // Rounding absorbs daylight-saving days of 23 or 25 hours. 23 h / 24 h = 0.96, which
        // rounds to 1.
        long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) DAY_MILLIS);
        // Future dates are also labelled today.
        if (days <= 0) {
            return ViewUtils.getString(R.string.date_today);
        } else if (days == 1) {
            return ViewUtils.getString(R.string.Yesterday);
        }
        Calendar weekStart = (Calendar) today.clone();
        // This moves to the locale's first day of the same week. It can land after today, which is
        // then moved back a week.
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        if (weekStart.after(today)) {
            weekStart.add(Calendar.DAY_OF_MONTH, -7);
        }
        if (!day.before(weekStart)) {
            // The index is Calendar.DAY_OF_WEEK - 1 with SUNDAY = 1. The array needs seven entries
            // starting at Sunday.
            return ViewUtils.getStringArray(R.array.week_days)[day.get(Calendar.DAY_OF_WEEK) - 1];
        }
        Calendar lastWeekStart = (Calendar) weekStart.clone();
        lastWeekStart.add(Calendar.DAY_OF_MONTH, -7);
        if (!day.before(lastWeekStart)) {
            return ViewUtils.getString(R.string.date_last_week);
        }
        return ViewUtils.getString(R.string.date_few_weeks_ago);
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String value = date.trim();
        if (value.matches("\\d+")) {
            long time = Long.parseLong(value);
            // Numbers below 100000000000 are taken as seconds, and larger ones as milliseconds.
            return new Date(time < 100000000000L ? time * 1000 : time);
        }
        // Longest pattern first. parse(String) accepts a matching prefix, so "yyyy-MM-dd" would
        // read a full timestamp and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignore) {
                // try the next format
            }
        }
        return null;
    }
}
