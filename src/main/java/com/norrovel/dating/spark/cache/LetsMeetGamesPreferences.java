package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.List;

/**
 * The cards of the round in progress, so that a round left unfinished resumes where it stopped.
 */
public final class LetsMeetGamesPreferences {
    private static final String GAMES = "lets_meet_games";

    private LetsMeetGamesPreferences() {
    }

    /** The saved cards; empty, never null, when none are left. */
    public static List<LetsMeetGameBean> fetch(Context context) {
        return SparkPrefs.readList(context, GAMES);
    }

    public static void store(Context context, List<LetsMeetGameBean> list) {
        // Storing an empty list removes the key, so a finished round leaves nothing to resume.
        SparkPrefs.writeList(context, GAMES, list);
    }

    public static void clear(Context context) {
        SparkPrefs.remove(context, GAMES);
    }
}
