package com.norrovel.dating.spark.cache;

import android.content.Context;

/**
 * Whether the see-who-likes-you upgrade card was already shown to this member (it is shown once).
 */
public final class LetsMeetViewWhoLikeYouPreferences {
    private static final String SEEN = "lets_meet_who_like_you_seen";

    private LetsMeetViewWhoLikeYouPreferences() {
    }

    public static boolean fetch(Context context) {
        // False until store is called for this member; each account has its own flag.
        return SparkPrefs.prefs(context).getBoolean(SparkPrefs.key(SEEN), false);
    }

    public static void store(Context context) {
        // Once set, the flag is never cleared here.
        SparkPrefs.prefs(context).edit().putBoolean(SparkPrefs.key(SEEN), true).apply();
    }
}
