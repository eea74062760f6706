package com.norrovel.dating.basic.profile.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;

import retrofit2.Call;

/**
 * Verifies my email: the address (my account's, editable) goes to HttpApiClient.verifyEmail, and
 * the server mails a confirmation link to it. An address that is no email is refused here.
 */
public class VerifyEmailActivity extends ToolbarActivity {
    private EditText etEmail;
    private TextView tvStatus;
    private Button btnSend;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etEmail = new EditText(this);
        etEmail.setId(R.id.etVerifyEmail);
        etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (App.getUser_2() != null && App.getUser_2().getEmail() != null) {
            etEmail.setText(App.getUser_2().getEmail());
        }
        root.addView(etEmail);
        btnSend = new Button(this);
        btnSend.setId(R.id.btnVerifyEmailSend);
        btnSend.setText(R.string.verify_email_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(btnSend);
        tvStatus = new TextView(this);
        tvStatus.setId(R.id.tvVerifyStatus);
        root.addView(tvStatus);
        setContentView(root);
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.verify_email_title);
        }
    }

    @Override
    protected void initUI() {
    }

    private void send() {
        final String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tvStatus.setText(R.string.verify_email_invalid);
            return;
        }
        btnSend.setEnabled(false);
        HttpApiClient.verifyEmail(email).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                tvStatus.setText(getString(R.string.verify_email_sent, email));
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnSend.setEnabled(true);
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
