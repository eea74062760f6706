/*
 * One click handler serves both the disable and the delete button and sends the typed password and
 * reason to the server. When the server confirms, it opens Login in a fresh task, clears the local
 * cache for the user and closes the app's open activities. On error it shows the server's message.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import android.content.Intent;

import retrofit2.Call;

/**
 * Settings page 264: disable or delete the account (RestClient.disableAccount with the password
 * and an optional reason). The server closes the account's sessions, so on success the local
 * caches are cleared as on sign-out and Login opens in a new task.
 */
public class AccountChangeFragment extends BaseFragment {

    @BindViewById
    EditText etPassword;
    @BindViewById
    EditText etReason;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_account_change, container, false);
    }

    @OnClickEvent(ids = {"btnDisableAccount", "btnDeleteAccount"})
    public void onClickAction(View v) {
        // The button id alone picks delete or disable; the rest of the request is the same.
        boolean delete = v.getId() == R.id.btnDeleteAccount;
        // The trimmed reason fills two arguments of the request; the password is sent as typed,
        // untrimmed.
        String reason = etReason.getText().toString().trim();
        // Needs a current user; the id is read when the request is built.
        RestClient.disableAccount(etPassword.getText().toString(), null, App.getCurrentUser().getUsr_id(),
                reason, delete, reason, "1").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The username is read before clearLocalCache runs, so the right account's cache
                // is cleared.
                String username = App.getCurrentUser().getUsername();
                Bundle b = new Bundle();
                b.putString("extra_open_from", "Splash");
                // Login starts in a new cleared task before the cache is cleared and the tracked
                // activities are removed.
                ActivityUtils.getInstance().openPage(mContext, "Login", b,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Utils.clearLocalCache(true, username);
                App.removeActivitys();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Shows the error bean's message; unlike the other handlers in this document, it
                // has no null check.
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }
}
