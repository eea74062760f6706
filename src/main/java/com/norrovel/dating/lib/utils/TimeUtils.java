/*
 * Turns Date values into display strings for messages, gifts and other dates, and builds a send
 * time adjusted by a shared offset. The two message formatters measure the gap from the current
 * device clock and pick a bucket by whole 24-hour periods. They fill that bucket using a shared
 * SimpleDateFormat and localized words from App resources: just now, yesterday, and the weekday
 * and month name arrays. Most formatters are static fields reused across calls, so getDateFormat8
 * and transformTimeGift lock the instance they use, while the others format without a lock.
 */
package com.norrovel.dating.lib.utils;

import android.net.ParseException;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Public shared formatter with Locale.US and no time zone set, so it formats in the device
     * default zone; the quoted 'Z' is printed as a literal letter and does not come from any zone.
     */
    public static DateFormat format = new SimpleDateFormat(time_format_time_zone, Locale.US);

    /**
     * 时间格式
     */
    private static String time_format1 = "h:mm a";
    /**
     * sdf1, sdf2 and sdf3 share the same 12-hour pattern, so 14:07 becomes "2:07 PM".
     */
    private static SimpleDateFormat sdf1 = new SimpleDateFormat(time_format1, Locale.US);
    private static String time_format2 = "h:mm a";
    private static SimpleDateFormat sdf2 = new SimpleDateFormat(time_format2, Locale.US);
    private static String time_format3 = "h:mm a";
    private static SimpleDateFormat sdf3 = new SimpleDateFormat(time_format3, Locale.US);
    /**
     * The message formatters split these month/day outputs on "/", keep only the part after the
     * slash, and prefix it with a month name from resources.
     */
    private static String time_format4 = "M/d h:mm a";
    private static SimpleDateFormat sdf4 = new SimpleDateFormat(time_format4, Locale.US);
    private static String time_format6 = "M/d";

    private static SimpleDateFormat sdf6 = new SimpleDateFormat(time_format6, Locale.US);
    private static String time_format8 = "MMM d, yyyy";
    private static final SimpleDateFormat sdf8 = new SimpleDateFormat(time_format8, Locale.US);
    private static String time_format9 = "MMM d";
    private static final SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9, Locale.US);
    private static String time_format10 = "M/d, yyyy";
    private static SimpleDateFormat sdf10 = new SimpleDateFormat(time_format10, Locale.US);
    private static String time_format12 = "M/d, yyyy h:mm a";
    private static SimpleDateFormat sdf12 = new SimpleDateFormat(time_format12, Locale.US);

    //礼物时间
    private static String time_format13 = "HH:mm MMM.dd";
    /**
     * Gift pattern puts 24-hour time before the month and a zero-padded day, e.g. "14:07 Mar.05".
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT_13 = new SimpleDateFormat(time_format13, Locale.US);

    //消息发送时间相对本地时间的偏移量
    public static long TIME_DIFFERENCE = 0L;

    public static long getTimeMillis(Date date) {
        return date.getTime();
    }
    /**
     * inside message use
     */
    public static String transformTimeInside(Date date) {
        if (date == null) {
            return "";
        } else {
            try {


                long tempTime = System.currentTimeMillis();

                // A date in the future gives a negative difference; integer division truncates
                // toward zero, so anything less than a day ahead still lands in the first bucket
                // and reads as just now.
                long difference = tempTime - date.getTime();
                // Counts whole days elapsed at 86,400,000 ms per day, so 30 hours ago gives 1 and
                // 6 days 23 hours ago gives 6.
                if (difference / (24 * 60 * 60 * 1000) == 0) {//一天之内

                    // Under 180 seconds, i.e. three minutes, reads as just now.
                    if (difference < 180 * 1000) {
                        return App.getInstance().getResources()
                                .getString(R.string.Message_Just_Now);
                    } else {
                        // Under 24 hours can still cross midnight, so the day of month of the
                        // message and of now are compared; a message from 23:50 viewed at 00:20
                        // gives "Yesterday" with its time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
                        if (day2 != day1) {
                            return App.getInstance().getResources()
                                    .getString(R.string.Yesterday) + " " + sdf2.format(date);
                        } else {
                            return sdf1.format(date);
                        }
                    }
                } else if (difference / (24 * 60 * 60 * 1000) == 1) {//昨天
                    return App.getInstance().getResources()
                            .getString(R.string.Yesterday) + " " + sdf2.format(date);
                } else if (difference / (24 * 60 * 60 * 1000) <= 6) {//最近一周
                    // Two to six whole days back gives the weekday name plus the time, e.g.
                    // weekday then "2:07 PM".
                    return getWeekOfDate(date) + " " + sdf3.format(date);
                } else {
                    // Seven or more days back, where the year decides whether the year is shown;
                    // subtracting 1900 on both sides does not change the comparison.
                    Date today = new Date();
                    Calendar calendarToday = Calendar.getInstance();
                    calendarToday.setTime(today);
                    int todayGetYear = calendarToday.get(Calendar.YEAR) - 1900;

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int dateGetYear = cal.get(Calendar.YEAR) - 1900;


                    if (dateGetYear == todayGetYear) {
                        // "M/d h:mm a" gives "3/5 2:07 PM"; the piece after "/" is "5 2:07 PM",
                        // which follows the month name taken from the month array.
                        return getMonthOfDate(date)
                                + " " + sdf4.format(date).split("/")[1];
                    } else {
                        // "M/d, yyyy h:mm a" gives "3/5, 2021 2:07 PM", so "5, 2021 2:07 PM"
                        // follows the month name.
                        return getMonthOfDate(date)
                                + " " + sdf12.format(date).split("/")[1];
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * outside message use
     */
    public static String transformTimeOutSide(Date date) {
        if (date == null) {
            return "";
        } else {
            try {
                long tempTime = System.currentTimeMillis();
                // Uses the same day buckets as transformTimeInside, but the labels carry no time
                // of day.
                long differebce = tempTime - date.getTime();
                //一天之内
                if (differebce / (24 * 60 * 60 * 1000) == 0) {
                    if (differebce < 180 * 1000) {
                        return App.getInstance().getResources()
                                .getString(R.string.Message_Just_Now);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
                        // A midnight crossing within 24 hours shows only the Yesterday word.
                        if (day2 != day1) {
                            return App.getInstance().getResources()
                                    .getString(R.string.Yesterday);
                        } else {
                            return sdf1.format(date);
                        }
                    }
                } else if (differebce / (24 * 60 * 60 * 1000) == 1) {//昨天
                    return App.getInstance().getResources()
                            .getString(R.string.Yesterday);
                } else if (differebce / (24 * 60 * 60 * 1000) <= 6) {
                    return getWeekOfDate(date);
                } else {
                    // Date.getYear counts from 1900 for both values, so equality means the same
                    // calendar year in the default zone.
                    Date today = new Date();
                    //同一年
                    if (date.getYear() == today.getYear()) {
                        // "M/d" gives "3/5" and leaves "5"; for another year, "M/d, yyyy" leaves
                        // "5, 2021".
                        return getMonthOfDate(date)
                                + " " + sdf6.format(date).split("/")[1];
                    } else {
                        //不同一年
                        return getMonthOfDate(date)
                                + " " + sdf10.format(date).split("/")[1];
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * 格式化今天的礼物时间
     */
    public static String transformTimeGift(Date date) {
        if (date == null) {
            return "";
        } else {
            // Locks the shared formatter because SimpleDateFormat keeps its working calendar in
            // the instance.
            synchronized (SIMPLE_DATE_FORMAT_13) {
                try {
                    return SIMPLE_DATE_FORMAT_13.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }






    /***
     * 获取单前时间的是星期几
     */
    public static String getWeekOfDate(Date dt) {
        String[] weeks = App.getInstance().getResources().getStringArray(R.array.week);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the array is read at index 0 to 6 with Sunday
        // first.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weeks[w];
    }

    /***
     * 获取单前时间的是月
     */
    public static String getMonthOfDate(Date dt) {
        String[] weeks = App.getInstance().getResources().getStringArray(R.array.month);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // MONTH is zero-based, with January as 0, so it indexes the month array directly; the
        // local named weeks holds that month array.
        int w = cal.get(Calendar.MONTH);
        if (w < 0)
            w = 0;

        return weeks[w];
    }

    /**
     * 时间格式8
     */
    public static String getDateFormat8(String originDateStr) {
        // Input is a day, a short English month and a two-digit year read in GMT, e.g.
        // "05-Mar-21"; a string that fails to parse is logged and yields "".
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = format.parse(originDateStr);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            // Current-year dates drop the year ("Mar 5"), others keep it ("Mar 5, 2021"); both
            // outputs use GMT, so the day matches the GMT input.
            if (isCurrentYear(date)) {
                synchronized (sdf9) {
                    sdf9.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return sdf9.format(date);
                }
            } else {
                synchronized (sdf8) {
                    sdf8.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return sdf8.format(date);
                }
            }
        }
        return "";
    }


    /**
     * 是不是本年
     */
    private static boolean isCurrentYear(Date date) {
        // The year is taken in the device default zone, not in GMT.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return year == currentYear;
    }

    /**
     * 获取发送消息时间
     */
    public static Date getMessageSendDate() {
        // With TIME_DIFFERENCE at its initial 0 this is the device clock; an offset of 5000 gives
        // a time five seconds ahead.
        Date date = new Date(System.currentTimeMillis() + TIME_DIFFERENCE);
        return date;
    }


    /**
     * 将Date值转化成字符串
     */
    public static String dateToString(Date time) {
        String result = null;
        if (time == null) {
            result = null;
        } else {
            // No locale is passed here, unlike the shared field format, so digits follow the
            // device default locale; a null input returns null. The time is given in UTC, as the
            // 'Z' suffix says.
            SimpleDateFormat formatter = new SimpleDateFormat(time_format_time_zone);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = formatter.format(time);
        }
        return result;
    }
}
