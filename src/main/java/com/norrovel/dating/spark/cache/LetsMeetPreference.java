package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.spark.model.LetsMeetStatus;

/**
 * Keeps the Spark game status (rounds played, cool-down start, first-visit flags) on the device.
 */
public final class LetsMeetPreference {
    private static final String STATUS = "lets_meet_status";

    private LetsMeetPreference() {
    }

    /** The saved status, or null when none was saved yet. */
    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        String text = SparkPrefs.prefs(context).getString(SparkPrefs.key(STATUS), null);
        if (text == null) {
            return null;
        }
        try {
            // Unreadable JSON counts as no saved status.
            return JSON.parseObject(text, LetsMeetStatus.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus status) {
        // Null removes the status, so the next read returns null.
        if (status == null) {
            SparkPrefs.remove(context, STATUS);
        } else {
            SparkPrefs.prefs(context).edit().putString(SparkPrefs.key(STATUS), JSON.toJSONString(status)).apply();
        }
    }
}
