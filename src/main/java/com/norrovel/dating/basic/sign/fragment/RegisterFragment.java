/*
 * Runs the sign-up form and fills the shared RegisterBean singleton before any server call. submit
 * runs the device checks in a fixed order and stops at the first failure, which is shown in
 * tvRegisterTips. Only after every check passes does it store gender, birthday and age bounds, ask
 * check_account, and call doRegister when that succeeds. The photo picker's result also goes into
 * RegisterBean. The AccountController error hooks overridden here all report through showError.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Profile;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.Utils;

import java.io.InputStream;
import java.util.Calendar;

import retrofit2.Call;

/**
 * The "Register" page: the sign-up form over AccountController (email, username, password, gender,
 * birthday, an optional photo, the agreement). The fields are checked on the device, then with
 * check_account on the server, then AccountController registers and opens InitUserProfile. After a
 * Facebook log-in that found no member (109), FacebookBean holds the id and token sent along, and
 * the SDK's current profile suggests the username.
 */
public class RegisterFragment extends AccountController {
    /**
     * Request code that lets onActivityResult tell the photo picker's result from any other.
     */
    static final int REQUEST_PHOTO = 4101;

    private EditText etEmail, etUsername, etPassword, etBirthYear, etBirthMonth, etBirthDay;
    private RadioButton rbMan, rbWoman;
    private CheckBox cbAgreement;
    private TextView tvRegisterTips;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    protected void initUI() {
        etEmail = bindViewById(R.id.etEmail);
        etUsername = bindViewById(R.id.etUsername);
        etPassword = bindViewById(R.id.etPassword);
        etBirthYear = bindViewById(R.id.etBirthYear);
        etBirthMonth = bindViewById(R.id.etBirthMonth);
        etBirthDay = bindViewById(R.id.etBirthDay);
        rbMan = bindViewById(R.id.rbMan);
        rbWoman = bindViewById(R.id.rbWoman);
        cbAgreement = bindViewById(R.id.cbAgreement);
        tvRegisterTips = bindViewById(R.id.tvRegisterTips);
        // onClick handles the clicks of these two buttons.
        bindViewById(R.id.btnRegister, true);
        bindViewById(R.id.btnAddPhoto, true);
        initAgreement((TextView) bindViewById(R.id.tvAgreement));
        etUsername.setFilters(new android.text.InputFilter[]{userNameFilter});
        Profile profile = Profile.getCurrentProfile();
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id()) && profile != null
                && profile.getFirstName() != null) {
            // Strips every character outside letters, digits and underscore from the Facebook
            // first name, so "Anne-Marie" becomes "AnneMarie". This runs only when FacebookBean
            // holds an id.
            etUsername.setText(profile.getFirstName().replaceAll("[^A-Za-z0-9_]", ""));
        }
    }

    @Override
    protected void onTextChanged(int type, CharSequence charSequence, int i, int i1, int i2) {
        // Any edit in a watched field clears the last error message.
        tvRegisterTips.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
        // Returning false leaves each editor action to the default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddPhoto) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, REQUEST_PHOTO);
        } else if (v.getId() == R.id.btnRegister) {
            submit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, and a result without a content URI.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            RegisterBean.getInstance().setPhotoBitmap(bitmap);
            // decodeStream gives null for data it cannot decode. In that case the button stays
            // enabled so another photo can be picked; a decoded bitmap disables it.
            bindViewById(R.id.btnAddPhoto).setEnabled(bitmap == null);
        } catch (Exception e) {
            // Reached when the URI cannot be opened or reading fails; RegisterBean keeps its
            // previous photo.
            showError(getString(R.string.register_photo_unreadable));
        }
    }

    /** Device checks, then the server's check_account, then the register call. */
    private void submit() {
        final String email = etEmail.getText().toString().trim();
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Each check runs only while no earlier one has failed, so the first error in field order
        // is the one shown.
        String error = checkEmail(email);
        if (TextUtils.isEmpty(error)) error = checkUserName(username);
        if (TextUtils.isEmpty(error)) error = checkPassword(password);
        if (TextUtils.isEmpty(error) && !rbMan.isChecked() && !rbWoman.isChecked()) {
            error = getString(R.string.register_choose_gender);
        }
        // A blank or non-numeric field parses to 0. Month or day 0 fails the range check, and year
        // 0 fails the 1900 limit.
        int year = parse(etBirthYear.getText().toString());
        int month = parse(etBirthMonth.getText().toString());
        int day = parse(etBirthDay.getText().toString());
        Calendar birthday = Calendar.getInstance();
        // Day 1 and the zero-based month let getActualMaximum give that month's length. For month
        // 2 this is 29 in 2004 and 28 in 2003, so 2003-02-29 is rejected.
        birthday.set(year, month - 1, 1);
        // The month bounds are tested before the day, so an out-of-range month never decides the
        // result through the lenient calendar.
        boolean realDate = month >= 1 && month <= 12 && day >= 1 && day <= birthday.getActualMaximum(Calendar.DAY_OF_MONTH);
        int age = Utils.calculateAge(year, month, day);
        if (TextUtils.isEmpty(error) && !realDate) {
            error = getString(R.string.register_birthday_invalid);
        }
        // age is computed even for an invalid date, but it is only tested once realDate has
        // passed.
        if (TextUtils.isEmpty(error) && (year < 1900 || age < 18)) {
            error = getString(R.string.register_age_limit);
        }
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            return;
        }
        // Stores the checkbox state for AccountController; submit itself does not block on it.
        isAgreedAgreement = cbAgreement.isChecked();
        RegisterBean bean = RegisterBean.getInstance();
        // Man is 1 and woman is 2, and lookingfor is set to the other value.
        int gender = rbMan.isChecked() ? 1 : 2;
        bean.setGender(gender);
        bean.setLookingfor(gender == 1 ? 2 : 1);
        bean.setAge(age);
        bean.setAge_year(String.valueOf(year));
        bean.setAge_month(String.valueOf(month));
        bean.setAge_day(String.valueOf(day));
        // The default search range sent with the sign-up is 18 to 99.
        bean.setMinage(18);
        bean.setMaxage(99);
        HttpApiClient.check_account(email, username).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                if (isAdded()) {
                    doRegister(email, username, password, null);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isAdded()) return;
                // Prefers the first entry of the per-field error list, and falls back to the
                // top-level message when that list is null or empty.
                String message = errorBean.getErrs() != null && !errorBean.getErrs().isEmpty()
                        ? errorBean.getErrs().get(0).getErrmsg() : errorBean.getErrmsg();
                showError(message);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isAdded()) showError(getString(R.string.tips_network_unreachable));
            }
        });
    }

    @Override
    protected String checkUserInput(String email, String username, String pass) {
        // Shows any error from the superclass's check and returns it unchanged.
        String res = super.checkUserInput(email, username, pass);
        if (!TextUtils.isEmpty(res)) showError(res);
        return res;
    }

    private void showError(String message) {
        tvRegisterTips.setText(message);
    }

    @Override
    protected void onUserNameAndEmailError(String error) {
        showError(error);
    }

    @Override
    protected void onEmailError(String error) {
        // The flag, which lives in AccountController, is set before the message is shown; the two
        // hooks below do the same.
        isEmailRight = false;
        showError(error);
    }

    @Override
    protected void onUserNameError(String error) {
        isUserNameRight = false;
        showError(error);
    }

    @Override
    protected void onPasswordError(String error) {
        isPasswordNone = true;
        showError(error);
    }

    /**
     * Trims the text before parsing and returns 0 instead of throwing for empty or non-numeric
     * input.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
