package com.norrovel.dating.lib.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

/**
 * Renews an expired session: when a reply says errcode "100", logs in again with the stored
 * username and password (as basic.http.HttpApiClient.login does), stores the new user with its
 * session and posts ReLoginEvent, on which the pages that got "100" load again. One renewal at a
 * time; without stored credentials nothing is sent.
 */
public final class SessionRenewer {
    public static final String ERRCODE_SESSION_EXPIRED = "100";

    /**
     * Guarded by the class lock and cleared in done() whatever the login outcome.
     */
    private static boolean renewing;

    private SessionRenewer() {
    }

    static boolean isSessionExpired(BaseBean bean) {
        return bean != null && bean.errcode != null && ERRCODE_SESSION_EXPIRED.equals(bean.errcode.trim());
    }

    /** Starts a re-login unless one is running; returns whether one is now running. */
    public static synchronized boolean renew() {
        // A second expired reply during a renewal joins it. No extra login is sent, and that
        // caller also waits for the one ReLoginEvent.
        if (renewing) {
            return true;
        }
        UserBean user = App.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUsername()) || TextUtils.isEmpty(user.getPassword())) {
            return false;
        }
        // Kept aside and put back on the saved user, so the stored user can log in again at the
        // next renewal.
        final String password = user.getPassword();
        renewing = true;
        RestClient.login(user.getUsername(), password).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean bean) {
                bean.setPassword(password);
                App.saveUser(bean);
                done(true);
            }

            @Override
            public void onError(BaseBean errorBean) {
                done(false);
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                done(false);
            }
        });
        return true;
    }

    private static void done(boolean ok) {
        synchronized (SessionRenewer.class) {
            renewing = false;
        }
        // Posted after the flag is cleared and outside the lock, so a handler that hits "100"
        // again can start a new renewal.
        EventUtils.post(new ReLoginEvent(ok));
    }
}
