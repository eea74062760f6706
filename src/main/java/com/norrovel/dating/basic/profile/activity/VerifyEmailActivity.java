/*
 * Prefills the email field from the current user, checks the edited address locally against the
 * platform email pattern, and only then sends it. The send button is disabled while the request
 * runs and after success, and is enabled again on error so the member can retry.
 */
package com.norrovel.dating.basic.profile.activity;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Verifies my email: the address (my account's, editable) goes to HttpApiClient.verifyEmail, and
 * the server mails a confirmation link to it. An address that is no email is refused here.
 */
@BindLayoutById(layoutId = "activity_verify_email")
public class VerifyEmailActivity extends ToolbarActivity {
    @BindViewById(id = "etVerifyEmail")
    private EditText etEmail;
    @BindViewById(id = "tvVerifyStatus")
    private TextView tvStatus;
    @BindViewById(id = "btnVerifyEmailSend")
    private Button btnSend;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.verify_email_title);
        }
    }

    @Override
    protected void initUI() {
        // Either a missing user or a missing email leaves the field empty for the member to fill
        // in.
        if (App.getCurrentUser() != null && App.getCurrentUser().getEmail() != null) {
            etEmail.setText(App.getCurrentUser().getEmail());
        }
    }

    @OnClickEvent(ids = "btnVerifyEmailSend")
    private void send() {
        // Trimmed so surrounding spaces neither fail the pattern nor reach the server.
        final String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tvStatus.setText(R.string.verify_email_invalid);
            return;
        }
        btnSend.setEnabled(false);
        HttpApiClient.verifyEmail(email).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // The address is formatted into the sent message; email is final so the callback
                // can read it.
                tvStatus.setText(getString(R.string.verify_email_sent, email));
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnSend.setEnabled(true);
                // A null error bean clears the status text.
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
