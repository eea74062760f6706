package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when this install first signed up (for retention figures): the first call of
 * setFirstInTime stores the time, later calls keep it.
 */
public final class RetentionCache {

    private static final String PREFS = "retention_cache";
    private static final String KEY_FIRST_IN_TIME = "first_in_time";

    private RetentionCache() {
    }

    public static void setFirstInTime(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the first call writes. Later calls leave the stored time alone, so it keeps the
        // earliest sign-up on this install.
        if (!sp.contains(KEY_FIRST_IN_TIME)) {
            sp.edit().putLong(KEY_FIRST_IN_TIME, System.currentTimeMillis()).apply();
        }
    }

    /** The stored first sign-up time in ms, 0 when none. */
    public static long getFirstInTime(Context context) {
        // Returns 0 until setFirstInTime has run once.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(KEY_FIRST_IN_TIME, 0L);
    }
}
