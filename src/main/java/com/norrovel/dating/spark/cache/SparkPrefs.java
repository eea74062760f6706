/*
 * Backs every Spark cache with one private SharedPreferences file. prefs resolves the file, and
 * key suffixes each entry name with the signed-in member's id, so each member has separate values.
 * readList and writeList store card lists as fastjson arrays. Together they keep one rule: an
 * absent, unreadable or empty list always reads back as an empty list.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared-preferences file behind the Spark caches. Keys are kept per signed-in member, so one
 * account's game state never leaks into another's.
 */
final class SparkPrefs {
    private static final String NAME = "lets_meet_preferences";

    private SparkPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        // Uses the application context so that no Activity is held. A null context falls back to
        // the App singleton.
        Context c = context != null ? context.getApplicationContext() : App.getInstance();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static String key(String name) {
        UserBean user = App.getCurrentUser();
        // With no signed-in member or no id, the id part is left out. All such callers then share
        // a single key per name.
        String id = user == null || user.getUsr_id() == null ? "" : user.getUsr_id();
        return name + "_" + id;
    }

    static List<LetsMeetGameBean> readList(Context context, String name) {
        String text = prefs(context).getString(key(name), null);
        List<LetsMeetGameBean> list = null;
        if (text != null) {
            try {
                list = JSON.parseArray(text, LetsMeetGameBean.class);
            } catch (RuntimeException e) {
                list = null;
            }
        }
        // A missing key or text fastjson cannot parse both yield a new empty list. Callers never
        // see null.
        return list == null ? new ArrayList<LetsMeetGameBean>() : list;
    }

    static void writeList(Context context, String name, List<LetsMeetGameBean> list) {
        // An empty or null list removes the key instead of storing an empty array, which readList
        // reads back as an empty list anyway.
        if (list == null || list.isEmpty()) {
            prefs(context).edit().remove(key(name)).apply();
        } else {
            prefs(context).edit().putString(key(name), JSON.toJSONString(list)).apply();
        }
    }

    static void remove(Context context, String name) {
        prefs(context).edit().remove(key(name)).apply();
    }
}
