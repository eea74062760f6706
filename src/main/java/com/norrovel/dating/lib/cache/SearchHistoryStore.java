package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members the user looked up by name (search history), kept per account in the ACache of the
 * logged-in user, newest first, at most MAX_SIZE entries.
 */
public class SearchHistoryStore {

    protected static final String KEY_HISTORY = "search_history";
    public static final int MAX_SIZE = 20;

    protected static ACache cache(Context context) {
        // Keying by user id keeps each account's history apart; with no signed-in user or an empty
        // id, all share the "guest" cache.
        String userId = App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : null;
        return ACache.get(context, TextUtils.isEmpty(userId) ? "guest" : userId);
    }

    /** The stored history; an empty list when nothing was stored. */
    public static List<UserProfileItemBean> fetch(Context context) {
        String json = cache(context).getAsString(KEY_HISTORY);
        List<UserProfileItemBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            // Unreadable stored text counts as no history instead of failing the caller.
            try {
                list = JSON.parseArray(json, UserProfileItemBean.class);
            } catch (Exception e) {
                list = null;
            }
        }
        return list != null ? list : new ArrayList<UserProfileItemBean>();
    }

    /** Replaces the stored history with list (cut to MAX_SIZE). */
    public static void store(Context context, List<UserProfileItemBean> list) {
        // Copies at most MAX_SIZE entries, so 25 entries are stored as 20; the copy also detaches
        // kept from the caller's list.
        List<UserProfileItemBean> kept = list == null ? new ArrayList<UserProfileItemBean>()
                : new ArrayList<UserProfileItemBean>(list.subList(0, Math.min(MAX_SIZE, list.size())));
        cache(context).put(KEY_HISTORY, JSON.toJSONString(kept));
    }

    /** Puts item first in the history, dropping an older entry of the same member. */
    public static void add(Context context, UserProfileItemBean item) {
        List<UserProfileItemBean> list = fetch(context);
        // Walks backwards so a removal doesn't shift entries still to check, and every older entry
        // of the member is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUsr_id(), item.getUsr_id())) {
                list.remove(i);
            }
        }
        // With 20 other members stored, the list holds 21 here and store drops the last, the
        // oldest.
        list.add(0, item);
        store(context, list);
    }
}
