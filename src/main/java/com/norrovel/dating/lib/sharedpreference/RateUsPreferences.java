package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;

/**
 * Remembers that the user answered the "rate us" prompt (either way), so it is not shown again.
 */
public class RateUsPreferences {

    private static final String PREFS_NAME = "rate_us_preferences";
    private static final String KEY_ANSWERED = "answered";

    public static void store(Context context) {
        // Not per user: one answer covers every account on the device. context must not be null.
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ANSWERED, true).apply();
    }

    public static boolean isStored(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ANSWERED, false);
    }
}
