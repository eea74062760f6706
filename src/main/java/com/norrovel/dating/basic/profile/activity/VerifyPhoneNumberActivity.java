package com.norrovel.dating.basic.profile.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import retrofit2.Call;

/**
 * Verifies my phone number: "Send code" has the server text a code to the number
 * (HttpApiClient.checkPhoneNumberEnableRegister); country code, number and the code received then
 * go into the register form (RegisterBean) that HttpApiClient.phoneVerify sends; the server checks
 * the code. Success is posted as MyProfilePhoneVerifiedSuccessEvent for my profile's verify row.
 */
public class VerifyPhoneNumberActivity extends ToolbarActivity {
    private EditText etCountryCode;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvStatus;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etCountryCode = field(root, R.id.etVerifyCountryCode, R.string.verify_phone_country_code);
        etPhone = field(root, R.id.etVerifyPhone, R.string.verify_phone_number);
        button(root, R.id.btnVerifySendCode, R.string.verify_phone_send_code);
        etCode = field(root, R.id.etVerifyCode, R.string.verify_phone_code);
        button(root, R.id.btnVerifyPhone, R.string.verify_phone_verify);
        tvStatus = new TextView(this);
        tvStatus.setId(R.id.tvVerifyStatus);
        root.addView(tvStatus);
        setContentView(root);
    }

    private void button(LinearLayout root, int id, int text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnVerifySendCode) {
                    sendCode();
                } else {
                    verify();
                }
            }
        });
        root.addView(button);
    }

    private EditText field(LinearLayout root, int id, int hint) {
        EditText et = new EditText(this);
        et.setId(id);
        et.setHint(hint);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(et);
        return et;
    }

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
    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            tvStatus.setText(R.string.verify_phone_missing);
            return;
        }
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

    private void verify() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            tvStatus.setText(R.string.verify_phone_missing);
            return;
        }
        RegisterBean form = RegisterBean.getInstance();
        form.setCountry_code(etCountryCode.getText().toString().trim());
        form.setPhone_number(phone);
        form.setVerify_code(code);
        HttpApiClient.phoneVerify().enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean bean) {
                tvStatus.setText(R.string.verify_phone_done);
                EventUtils.post(new MyProfilePhoneVerifiedSuccessEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
