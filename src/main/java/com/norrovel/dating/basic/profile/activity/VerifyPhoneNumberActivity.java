/*
 * Runs a two-step check on my number. sendCode() asks for a code for the entered number and
 * country code. verify() writes the country code, number and typed code into the RegisterBean form
 * before calling phoneVerify(). Both steps report to the same status line and show the server's
 * message on error. Only a successful verify posts the verified event.
 */
package com.norrovel.dating.basic.profile.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Verifies my phone number: "Send code" has the server text a code to the number
 * (HttpApiClient.checkPhoneNumberEnableRegister); country code, number and the code received then
 * go into the register form (RegisterBean) that HttpApiClient.phoneVerify sends; the server checks
 * the code. Success is posted as MyProfilePhoneVerifiedSuccessEvent for my profile's verify row.
 */
@BindLayoutById(layoutId = "activity_verify_phone_number")
public class VerifyPhoneNumberActivity extends ToolbarActivity {
    @BindViewById(id = "etVerifyCountryCode")
    private EditText etCountryCode;
    @BindViewById(id = "etVerifyPhone")
    private EditText etPhone;
    @BindViewById(id = "etVerifyCode")
    private EditText etCode;
    @BindViewById(id = "tvVerifyStatus")
    private TextView tvStatus;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.verify_phone_title);
        }
    }

    @Override
    protected void initUI() {
    }

    /** Asks the server to text a code to the number (no verify_code: the availability check that sends one). */
    @OnClickEvent(ids = "btnVerifySendCode")
    private void sendCode() {
        // Only the number is required here; the country code is sent as typed, possibly empty.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            tvStatus.setText(R.string.verify_phone_missing);
            return;
        }
        // The "send" action and the null last argument are passed as they stand; the reply body is
        // not read, only whether the call succeeded.
        HttpApiClient.checkPhoneNumberEnableRegister("send", phone, etCountryCode.getText().toString().trim(), null)
                .enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean bean) {
                tvStatus.setText(R.string.verify_phone_code_sent);
            }

            @Override
            public void onError(BaseBean errorBean) {
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }

    @OnClickEvent(ids = "btnVerifyPhone")
    private void verify() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Both number and code must be present, while the country code again is not checked.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            tvStatus.setText(R.string.verify_phone_missing);
            return;
        }
        // The values must be written into this form before phoneVerify() runs, since that call
        // takes no arguments of its own.
        RegisterBean form = RegisterBean.getInstance();
        form.setCountry_code(etCountryCode.getText().toString().trim());
        form.setPhone_number(phone);
        form.setVerify_code(code);
        HttpApiClient.phoneVerify().enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean bean) {
                tvStatus.setText(R.string.verify_phone_done);
                // Posted only after the server accepts the code, so the event marks a confirmed
                // number only.
                EventUtils.post(new MyProfilePhoneVerifiedSuccessEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A null error bean clears the status line.
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
