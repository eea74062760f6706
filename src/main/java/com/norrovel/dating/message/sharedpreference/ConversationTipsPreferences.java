package com.norrovel.dating.message.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

/** Which tips of the conversation page the signed-in member has closed (kept per member). */
public final class ConversationTipsPreferences {
    private static final String FILE = "conversation_tips";

    private ConversationTipsPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String key(String tip) {
        UserBean user = App.getCurrentUser();
        // Keys are "<usr_id>_<tip>", so each member keeps their own set of closed tips.
        return (user == null ? "" : user.getUsr_id()) + "_" + tip;
    }

    /** Marks the tip as closed. */
    public static void store(Context context, String tip) {
        if (context != null) {
            // apply writes to disk in the background, but a fetch right after already returns
            // true.
            prefs(context).edit().putBoolean(key(tip), true).apply();
        }
    }

    /** True once the tip has been closed. */
    public static boolean fetch(Context context, String tip) {
        // A null context reads as "not closed".
        return context != null && prefs(context).getBoolean(key(tip), false);
    }
}
