package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.List;

/**
 * Likes and passes the server has not received yet (the request failed). They are sent again with
 * the next like or pass, and cleared once a request succeeds.
 */
public final class LetsMeetGameUploadCachePreferences {
    private static final String LIKES = "lets_meet_upload_likes";
    private static final String PASSES = "lets_meet_upload_passes";

    private LetsMeetGameUploadCachePreferences() {
    }

    public static boolean checkLikeNeedToHttp(Context context) {
        // True only while failed likes are stored; writeList removes the key for an empty list.
        return !fetchLike(context).isEmpty();
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        return !fetchDisLike(context).isEmpty();
    }

    public static List<LetsMeetGameBean> fetchLike(Context context) {
        return SparkPrefs.readList(context, LIKES);
    }

    public static List<LetsMeetGameBean> fetchDisLike(Context context) {
        return SparkPrefs.readList(context, PASSES);
    }

    /** Keeps likes that failed to reach the server. */
    public static void storeLike(Context context, List<LetsMeetGameBean> list) {
        // A null or empty list removes the stored likes, the same as clear.
        SparkPrefs.writeList(context, LIKES, list);
    }

    /** Keeps passes that failed to reach the server. */
    public static void storeFailed(Context context, List<LetsMeetGameBean> list) {
        // Passes are kept under their own key; likes and passes are stored and cleared separately.
        SparkPrefs.writeList(context, PASSES, list);
    }

    /** The likes were delivered. */
    public static void clear(Context context) {
        // Only the likes; stored passes stay until clearFailed.
        SparkPrefs.remove(context, LIKES);
    }

    /** The passes were delivered. */
    public static void clearFailed(Context context) {
        SparkPrefs.remove(context, PASSES);
    }
}
