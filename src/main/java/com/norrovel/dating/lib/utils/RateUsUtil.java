package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.dialog.RateUsStarDialog;

/**
 * When to ask for a Play Store rating, and the asking (RateUsStarDialog). The request is offered once the app has
 * been used for three days; "later" puts it off for 30 days, and rating or refusing ends it.
 */
public final class RateUsUtil {
    private static final String PREFS = "rate_us";
    private static final String KEY_SHOW_AFTER = "show_after";
    private static final String KEY_DONE = "done";
    /**
     * This is a long so that 30 * DAY (about 2.6 billion ms) does not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private RateUsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller read and write the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences p = prefs(context);
        // Once setDone has run, no later call ever asks again.
        if (p.getBoolean(KEY_DONE, false)) {
            return false;
        }
        long showAfter = p.getLong(KEY_SHOW_AFTER, 0);
        // The first call only starts the three-day clock and answers false. The clock counts from
        // that call, not from install.
        if (showAfter == 0) {
            p.edit().putLong(KEY_SHOW_AFTER, System.currentTimeMillis() + 3 * DAY).apply();
            return false;
        }
        // This compares wall-clock time, so changing the device clock moves the date.
        return System.currentTimeMillis() >= showAfter;
    }

    /** Puts the request off for 30 days. */
    public static void setShowAfter30(Context context) {
        // Only the date is overwritten. A stored done flag still wins in shouldShow.
        prefs(context).edit().putLong(KEY_SHOW_AFTER, System.currentTimeMillis() + 30 * DAY).apply();
    }

    public static void setDone(Context context) {
        prefs(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    public static void showRateUsDialog(Context context, String title) {
        showRateUsDialog(context, title, "");
    }

    /**
     * Shows the star rating (RateUsStarDialog) with the given text: 1 to 3 stars lead to Feedback,
     * 4 and 5 to the store's page.
     */
    public static void showRateUsDialog(final Context context, String title, String appName) {
        RateUsStarDialog dialog = new RateUsStarDialog(context);
        if (title != null && !title.isEmpty()) {
            dialog.setContent(title);
        }
        dialog.show();
    }
}
