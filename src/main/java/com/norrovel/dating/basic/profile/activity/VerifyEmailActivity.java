package com.norrovel.dating.basic.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

/**
 * Verify the account's email (opened from the profile's VerifyLayout): shows the address, sends
 * the verification mail (HttpApiClient.verifyEmail) or opens Settings on the email page (263)
 * with EXTRA_FROM set to this class's name, so that page closes the screen on back.
 */
public class VerifyEmailActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.settings_verify_email);
    }

    @Override
    protected void initUI() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView email = new TextView(this);
        email.setText(getUser_2() == null ? "" : getUser_2().getEmail());
        root.addView(email);
        Button send = new Button(this);
        send.setText(R.string.settings_send_verification);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpApiClient.verifyEmail(email.getText().toString()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        ToastUtils.textToast(getString(R.string.settings_verification_sent), ToastUtils.TOAST_LEVEL_SUCCESS);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                });
            }
        });
        root.addView(send);
        Button change = new Button(this);
        change.setText(R.string.label_email_reset);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                extra.putInt("extra_target_page", 263);
                extra.putString("EXTRA_FROM", VerifyEmailActivity.class.getSimpleName());
                openPage("Settings", extra);
                finish();
            }
        });
        root.addView(change);
        setContentView(root);
    }
}
