package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Remembers, per user, when the "complete your profile" prompt was last shown, so the main page
 * shows it at most once a day.
 */
public final class ProfileCompletionPreferences {

    private static final String FILE = "profile_completion";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The leading 24L keeps the product in long.
     */
    private static final long INTERVAL_MS = 24L * 60 * 60 * 1000;

    private ProfileCompletionPreferences() {
    }

    /** True when the prompt was never shown to the signed-in user, or last shown a day ago or more. */
    public static boolean shouldShow(Context context) {
        long last = prefs(context).getLong(key(), 0L);
        // A missing key reads as 0, so a user never prompted always qualifies. If the clock is set
        // back below the stored time, the difference is negative and the prompt waits.
        return System.currentTimeMillis() - last >= INTERVAL_MS;
    }

    /** Records that the prompt was shown now. */
    public static void store(Context context) {
        prefs(context).edit().putLong(key(), System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String key() {
        UserBean user = App.getCurrentUser();
        // Each user has their own key. With no user or no id, everyone shares "last_shown_guest".
        return "last_shown_" + (user == null || user.getUsr_id() == null ? "guest" : user.getUsr_id());
    }
}
