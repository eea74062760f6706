package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.spark.model.LetsMeetFilterBean;

/** Keeps the Spark filter of the signed-in member; getLetsMeetGames sends it with each round. */
public final class LetsMeetFilterPreferences {
    private static final String FILTER = "lets_meet_filter";

    private LetsMeetFilterPreferences() {
    }

    /** The saved filter, or a default one (my profile's gender, any age and distance). */
    public static LetsMeetFilterBean fetch(Context context) {
        String text = SparkPrefs.prefs(context).getString(SparkPrefs.key(FILTER), null);
        LetsMeetFilterBean bean = null;
        // A missing or unreadable filter gives a default bean, never null, so callers read its
        // fields without checks.
        if (text != null) {
            try {
                bean = JSON.parseObject(text, LetsMeetFilterBean.class);
            } catch (RuntimeException e) {
                bean = null;
            }
        }
        return bean == null ? new LetsMeetFilterBean() : bean;
    }

    public static void save(Context context, LetsMeetFilterBean bean) {
        // Stored under the signed-in member's key, so each account keeps its own filter.
        SparkPrefs.prefs(context).edit().putString(SparkPrefs.key(FILTER), JSON.toJSONString(bean)).apply();
    }
}
