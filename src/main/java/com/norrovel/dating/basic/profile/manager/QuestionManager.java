/*
 * Decides whether a profile question may be asked today, asks one in a write dialog, and saves the
 * answer. The caller first uses isMatched to check that the server's action names a written
 * Question, and canAskQuestion to check the per-user, per-day counter in SharedPreferences. It
 * then calls showDialog and increaseAskTimes. The dialog sends the answer under the question's
 * profileKey and, on success, closes and posts an event. The counter is shared through the prefs
 * file, and showDialog neither reads nor raises it.
 */
package com.norrovel.dating.basic.profile.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.QuestionWriteDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

/**
 * Profile questions: while I look at profiles the server (RestClient.question) names a part of my
 * profile that is still empty (its action, a Question name); the manager asks it in a
 * QuestionWriteDialog, saves the answer with RestClient.updateProfile and posts
 * UpdateMyProfileEvent(action, answer). Questions are asked at most MAX_ASKS_PER_DAY times a day.
 */
public class QuestionManager {
    /**
     * Only canAskQuestion compares against this limit, and only increaseAskTimes raises the count,
     * so the caller enforces the limit.
     */
    public static final int MAX_ASKS_PER_DAY = 3;
    private static final String PREFS = "profile_questions";

    /** The profile parts a question can ask for; the written ones carry their profile key. */
    public enum Question {
        /**
         * These four constants are the only ones with a profileKey; maxLength becomes the dialog's
         * character limit.
         */
        Title("title", 120), About("about", 2000), MatchAbout("match_about", 2000), PerfectDate("perfect_date", 2000),
        /**
         * Constants with a null key and length 0 fail isMatched and make showDialog return at
         * once.
         */
        Marital(null, 0), Height(null, 0), Ethnicity(null, 0), Eyes(null, 0), Hair(null, 0), Body(null, 0),
        Smoker(null, 0), Drinker(null, 0), HaveChildren(null, 0), WantChildren(null, 0), Pets(null, 0),
        Language(null, 0), Education(null, 0), Occupation(null, 0), Religion(null, 0), PoliticalBeliefs(null, 0),
        Distance(null, 0), Income(null, 0);

        /** The updateProfile key of a written answer (null: answered on the profile's pickers). */
        public final String profileKey;
        public final int maxLength;

        Question(String profileKey, int maxLength) {
            this.profileKey = profileKey;
            this.maxLength = maxLength;
        }

        /**
         * Matches the constant name, ignoring case; for example "perfectdate" gives PerfectDate. A
         * null, empty or unknown action gives null.
         */
        public static Question of(String action) {
            if (!TextUtils.isEmpty(action)) {
                for (Question q : values()) {
                    if (q.name().equalsIgnoreCase(action)) {
                        return q;
                    }
                }
            }
            return null;
        }
    }

    private final Context mContext;

    public QuestionManager(Context context) {
        mContext = context;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String todayKey() {
        // With no current user the user part is empty, so every signed-out count shares one key
        // per day.
        String user = App.getCurrentUser() == null ? "" : App.getCurrentUser().getUsr_id();
        // The day number is epoch milliseconds divided by 86,400,000, so the count restarts at
        // midnight UTC, not local midnight; for example 172,800,000 ms gives "asks_<id>_2".
        return "asks_" + user + "_" + (System.currentTimeMillis() / (24L * 3600 * 1000));
    }

    /** False once today's questions have all been asked. */
    public boolean canAskQuestion(Context context) {
        // A missing key reads as 0, so the first check of a day is true; after three increments it
        // is false.
        return prefs(context).getInt(todayKey(), 0) < MAX_ASKS_PER_DAY;
    }

    public void increaseAskTimes() {
        SharedPreferences p = prefs(mContext);
        // apply() updates the in-memory prefs at once and writes to disk later, so an immediate
        // canAskQuestion already sees the new count.
        p.edit().putInt(todayKey(), p.getInt(todayKey(), 0) + 1).apply();
    }

    /** Whether this app can ask the question named by action (a written one). */
    public boolean isMatched(String action) {
        Question q = Question.of(action);
        return q != null && q.profileKey != null;
    }

    public void showDialog(QuestionBean questionBean) {
        // Re-checks what isMatched checks, so a QuestionBean passed without that check shows
        // nothing.
        final Question question = Question.of(questionBean.getAction());
        if (question == null || question.profileKey == null) {
            return;
        }
        final QuestionWriteDialog dialog = new QuestionWriteDialog(mContext);
        dialog.setTitle(mContext.getString(titleOf(question)));
        dialog.setMaxNum(question.maxLength);
        dialog.setButtonText(mContext.getString(R.string.label_ok));
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String answer = dialog.getContent();
                // An empty answer only shows a toast; the dialog stays open.
                if (TextUtils.isEmpty(answer)) {
                    ToastUtils.textToast(mContext, mContext.getString(R.string.question_answer_empty));
                    return;
                }
                RestClient.updateProfile(question.profileKey, answer).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                        // The dialog is dismissed only on success; after an error it stays open
                        // with the typed text, so the user can retry.
                        dialog.dismiss();
                        // The event carries the enum's name, such as "PerfectDate", not the
                        // server's action string with its original casing.
                        EventUtils.post(new UpdateMyProfileEvent(question.toString(), answer));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A null error bean gives an empty toast.
                        ToastUtils.textToast(mContext, errorBean == null ? "" : errorBean.getErrmsg());
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Only keyed questions reach here, so default stands for PerfectDate.
     */
    private static int titleOf(Question q) {
        switch (q) {
            case Title:
                return R.string.label_headline;
            case About:
                return R.string.label_about_me;
            case MatchAbout:
                return R.string.About_my_match;
            default:
                return R.string.label_first_date_ideas;
        }
    }
}
