package com.norrovel.dating.lib.utils;

import android.util.Log;

/**
 * App log with a fixed tag.
 */
public class Flog {
    private static final String TAG = "Flog";

    public static void e(String msg) {
        // Log.e throws on a null message, so a literal is logged instead.
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
