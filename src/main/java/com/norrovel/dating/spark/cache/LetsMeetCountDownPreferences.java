package com.norrovel.dating.spark.cache;

import android.content.Context;

/**
 * Counts the finished Spark rounds and remembers when the last one ended.
 */
public final class LetsMeetCountDownPreferences {
    private static final String TIMES = "lets_meet_round_times";
    private static final String LAST = "lets_meet_round_last";

    private LetsMeetCountDownPreferences() {
    }

    /** A round ended for a standard member: counts it and stamps the time. */
    public static void store(Context context) {
        // Example: with 2 rounds stored the count becomes 3, and the stamp moves to now.
        SparkPrefs.prefs(context).edit()
                .putInt(SparkPrefs.key(TIMES), getRoundTimes(context) + 1)
                .putLong(SparkPrefs.key(LAST), System.currentTimeMillis()).apply();
    }

    /** A round ended for a gold member: counts it. */
    public static void storeTimes(Context context) {
        // No time stamp is written, so getLastRoundTime keeps the time of the last standard round.
        SparkPrefs.prefs(context).edit().putInt(SparkPrefs.key(TIMES), getRoundTimes(context) + 1).apply();
    }

    public static int getRoundTimes(Context context) {
        // 0 before any round and after clear.
        return SparkPrefs.prefs(context).getInt(SparkPrefs.key(TIMES), 0);
    }

    public static long getLastRoundTime(Context context) {
        // 0 when no round was stamped.
        return SparkPrefs.prefs(context).getLong(SparkPrefs.key(LAST), 0);
    }

    /**
     * Removes both keys for the signed-in member only.
     */
    public static void clear(Context context) {
        SparkPrefs.prefs(context).edit().remove(SparkPrefs.key(TIMES)).remove(SparkPrefs.key(LAST)).apply();
    }
}
