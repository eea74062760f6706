/*
 * Drives the account-and-password login screen and the Facebook login entry, on top of
 * LoginController, whose httpLogin, closeKeyBoard and callback hooks it calls or overrides.
 * viewCreated sets the button label from the login type, picks which Facebook button to show, and
 * prefills the account and password from ACache; bindView then attaches watchers, touch and focus
 * listeners. Text changes flow into afterAccountTextChanged and afterPassTextChanged, which update
 * isAccountRight, isPassRight and the field styles. The login button or the keyboard GO action
 * sends trimmed input to httpLogin, and the result hooks restyle fields and update the cache. The
 * flags isLoginError and hasOldPassword are shared by all these paths and change how later edits
 * are styled and handled.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.widget.LoginButton;

/**
 * 已有账号登录
 */
public class LoginFragment extends LoginController {

    /**
     * Hidden by displayUIOnLoginSuccess and shown again by displayUIOnLoginError.
     */
    @BindViewById
    private Button btnFeedback;
    @BindViewById private Button btnLogin;
    @BindViewById private TextInputLayout tilPassword;
    @BindViewById private ImageView ivClearPassword;
    @BindViewById private TextInputEditText etPassword;
    @BindViewById private TextInputLayout tilAccount;
    @BindViewById private ImageView ivClearAccount;
    @BindViewById private TextInputEditText etAccount;
    @BindViewById private TextView tvLoginWithFacebookTips;
    @BindViewById private ImageView ivSeeLoginPd;
    @BindViewById private CheckBox cbAgreement;
    @BindViewById private TextView tvAgreement;
    // 是否登录错误
    private boolean isLoginError;
    // 是否显示密码
    private boolean isShowPassword;
    /**
     * True while the password field holds a password restored from the cache; while set, any
     * account edit empties the password and the show-password toggle stays hidden.
     */
    private boolean hasOldPassword;
    @BindViewById
    private LoginButton btnLoginWithFacebook;
    // 是显示Facebook_btn
    private boolean hasFacebookButton;
    /**
     * Bound by an explicit id rather than the field name; it replaces the stock LoginButton when
     * show_new_facebook_btn is set.
     */
    @BindViewById(id = "custom_facebook_btn") private View mCustomFacebookBtn;


    public LoginFragment() {
    }


    /**
     * @param loginType 进入登录页面的类型， 正常一般登录还是connect facebook
     * @param openFrom  从哪个页面跳出来
     * @param username  用户名，跳到登录界面时直接填入
     * @return 登录界面
     */
    public static LoginFragment newInstance(String loginType, String username, String openFrom) {

        // The arguments go under fixed string keys, so anything reading them must use the same
        // strings.
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        // The account clear icon is only updated while the account field has focus; type 0 marks
        // account text, as registered in bindView.
        if (etAccount.isFocused()) {
            ivClearAccount.setVisibility(type == 0 && s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        // Any change with type other than 1, or to an empty password, hides the password clear
        // icon, so typing in the account field always hides it.
        ivClearPassword.setVisibility(1 == type && s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Only a single trailing space is removed, so a space typed at the end is undone at once:
        // "bob " becomes "bob".
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        // While isLoginError is set, the error hint style wins over the green or gray one.
        if (!TextUtils.isEmpty(s)) {// 输入的时候变成绿色
            isAccountRight = true;
            tilAccount.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint_Right);
        } else {// 输入为空的时候变成灰色
            isAccountRight = false;
            tilAccount.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
            // Emptying the account also wipes the cached user name, so it is not prefilled on the
            // next visit.
            if (s.length() == 0) {
                ACache mACache = ACache.get(App.getInstance());
                mACache.put("acache_user_name", "");
            }
        }
        // Clearing the password here re-enters afterPassTextChanged with empty text, which wipes
        // the cached password and resets hasOldPassword, so only the first account edit clears it.
        if (hasOldPassword) {
            // 修改了用户名，原有密码清空，要用户重新输入密码
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
            // With app_is_bc the gradient background is used whatever the error state.
            if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            } else {
                tilPassword.setBackgroundResource(isLoginError ? R.drawable.shape_user_center_edit_error : R.drawable.shape_user_center_edit_normal);
            }
        } else {
            isPassRight = false;
            tilPassword.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
            if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            } else {
                tilPassword.setBackgroundResource(isLoginError ? R.drawable.shape_user_center_edit_error : R.drawable.shape_user_center_edit_normal);
            }
        }

        // With a restored password the eye toggle stays hidden; once the field is emptied the
        // cached password is wiped, hasOldPassword drops to false and the toggle returns for new
        // input.
        if (!hasOldPassword) {
            ivSeeLoginPd.setVisibility(View.VISIBLE);
        } else {
            if (s.length() == 0) {
                ivSeeLoginPd.setVisibility(View.VISIBLE);
                ACache mACache = ACache.get(App.getInstance());
                mACache.put("acache_pass_word", "");
                hasOldPassword = false;
            } else {
                ivSeeLoginPd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"ivClearAccount", "ivClearPassword", "btnLogin",
            "tvForgotPassword", "btnFeedback", "btnLoginWithFacebook", "ivSeeLoginPd", "tvAgreement", "custom_facebook_btn"})
    public void onClick(View v) {
        // Dispatches on the view id; the ids handled must also appear in the @OnClickEvent list
        // above.
        int i = v.getId();
        if (i == R.id.ivClearAccount) {
            etAccount.setText("");
        } else if (i == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (i == R.id.btnLoginWithFacebook || i == R.id.custom_facebook_btn) {
            loginWithFacebook();
        } else if (i == R.id.btnLogin) {
            // Both values are trimmed before login, so a password typed as " pw " is sent as "pw".
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            httpLogin(account, pass);

        } else if (i == R.id.tvForgotPassword) {
            // Unlike the login path, the account text is passed on untrimmed.
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        } else if (i == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (i == R.id.ivSeeLoginPd) {
            // Switches between masked and plain display; isShowPassword and the icon's selected
            // state are flipped together so they stay in step.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Puts the cursor back at the end of the text after the display mode changes.
            etPassword.setSelection(etPassword.getText().length());
        } else if (i == R.id.tvAgreement) {
            // Tapping the agreement text toggles the checkbox, which decides in
            // displayUIOnLoginSuccess whether credentials are cached.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        // Focus goes to the account layout before the prompt and error styling are applied.
        tilAccount.requestFocus();
        this.showErrorPrompt(R.string.tips_username_request);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilAccount.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilAccount.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
    }

    @Override
    public void onPasswordError() {
        // Clearing isPassRight makes the password focus listener stop choosing the "right" hint
        // style.
        isPassRight = false;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        tilPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        btnFeedback.setVisibility(View.GONE);
        // A checked box stores the current account text and the password handed in by the caller;
        // an unchecked box wipes both entries, so nothing is prefilled next time.
        ACache mACache = ACache.get(App.getInstance());
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name", etAccount.getText().toString());
            mACache.put("acache_pass_word", pass);
        } else {
            mACache.put("acache_user_name", "");
            mACache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        // isLoginError is set here and never cleared in this class, so from now on the hint styles
        // in the watchers and focus listeners stay in error style.
        isLoginError = true;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            tilAccount.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
            tilAccount.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.color_prompt));
        Utils.changeTextInputLayoutLabelColor(tilAccount, ViewUtils.getColor(R.color.color_prompt));
        ivClearPassword.setVisibility(View.GONE);
        // The account clear icon reappears only if there is account text to clear.
        ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onUsernameChanged(String newUserName) {
        // The password is saved before the account is replaced, because the account edit may empty
        // it when hasOldPassword is set; it is then restored and the login click repeated with the
        // new name.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {
        // The Facebook tips line is hidden whenever the error prompt is shown.
        tvLoginWithFacebookTips.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        // NEXT moves focus to the password field; GO logs in like the button, without the
        // closeKeyBoard call. Other actions return false and keep their default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                tilPassword.requestFocus();
                handle = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                String account = etAccount.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                httpLogin(account, pass);
                handle = true;
                break;
        }
        return handle;
    }

    @Override
    protected void onActivityResult() {
        // 修改Facebook Button的文字
        btnLoginWithFacebook.setText(R.string.sign_with_facebook);
    }

    @Override
    public void bindView() {
        // Hint animation is switched off while prefilling so the label takes its floating place
        // without animating; setting the text also runs afterAccountTextChanged.
        if (!TextUtils.isEmpty(username)) {
            // 账户名是正确的
            isAccountRight = true;
            etAccount.clearFocus();
            tilAccount.setHintAnimationEnabled(false);
            etAccount.setText(username);
            tilAccount.setHintAnimationEnabled(true);
        }

        etAccount.setOnEditorActionListener(this);
        // The second argument is the type value that onTextChanged tests: 0 for the account, 1 for
        // the password.
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down switches the clear icons; returning false lets the field still
                // take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus changes the style: error beats right, and an account not
                // marked right gets the plain hint.
                if (b && isAccountRight && !isLoginError) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
                } else if (b && isLoginError) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
                } else if (b && !isAccountRight) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });

        // The password starts masked, matching isShowPassword being false.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    // Focus is requested on the layout so the touched password field gets the
                    // focus styling at once.
                    tilPassword.requestFocus();
                    ivClearPassword.setVisibility(TextUtils.isEmpty(etPassword.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same order as the account listener: error style beats the right style.
                if (b && isPassRight && !isLoginError) {
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
                } else if (b && isLoginError) {
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
                } else if (b && !isPassRight) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        // Any other login type leaves the label and tips view as set in the layout.
        if (loginType.equals("login_type_normal")) {
            tvLoginWithFacebookTips.setVisibility(View.GONE);
            btnLogin.setText(R.string.label_login);
        } else if (loginType.equals("login_type_connect_facebook")) {
            tvLoginWithFacebookTips.setVisibility(View.VISIBLE);
            btnLogin.setText(R.string.label_connect_login);
        }

        // Connect With Facebook
        if (btnLoginWithFacebook != null) {
            // The resource flag decides if any Facebook button shows; when set,
            // show_new_facebook_btn picks the custom one or the stock LoginButton.
            hasFacebookButton = mResources.getBoolean(R.bool.splash_has_face_book_button);
            if (!hasFacebookButton) {
                btnLoginWithFacebook.setVisibility(View.GONE);
            } else {
                // 是否显示新版的Facebook按钮
                if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn)) {
                    btnLoginWithFacebook.setVisibility(View.GONE);
                    mCustomFacebookBtn.setVisibility(View.VISIBLE);
                } else {
                    btnLoginWithFacebook.setVisibility(View.VISIBLE);
                    mCustomFacebookBtn.setVisibility(View.GONE);
                }
            }
        }

        // The account is prefilled before the password while hasOldPassword is still false, so
        // this setText does not empty the password.
        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            tilAccount.getEditText().setText("");
            tilAccount.clearFocus();
        } else {
            tilAccount.setHintAnimationEnabled(false);
            tilAccount.getEditText().setText(userName);
            tilAccount.setHintAnimationEnabled(true);
            tilAccount.clearFocus();
        }

        String password = mACache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(password)) {
            // The flag is set before the text, so afterPassTextChanged sees a restored password
            // and hides the eye toggle.
            hasOldPassword = true;
            // A password is only cached when the box was checked at login success, so the box is
            // checked again to match.
            cbAgreement.setChecked(true);
            tilPassword.setHintAnimationEnabled(false);
            etPassword.setText(password);
            mACache.put("acache_pass_word", password);
            tilPassword.setHintAnimationEnabled(true);
        }

        // The login button is enabled whatever the prefilled state; empty input is left to
        // httpLogin and its callbacks.
        btnLogin.setEnabled(true);
    }
}
