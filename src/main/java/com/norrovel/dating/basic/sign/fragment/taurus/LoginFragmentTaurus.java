/*
 * A login screen that reads an account, a password and, once the server asks for one, a captcha
 * code, then hands login and captcha requests to the inherited httpLogin and getCaptcha. The
 * controller reports back through the overridden hooks, which toggle the feedback button, show
 * error tips, reveal the captcha row and store response headers. Remembered credentials live in
 * ACache: viewCreated prefills them, and a successful login writes them or blanks them depending
 * on the agreement checkbox. After onShowVerifyCode sets isShowVerify, every login sends the typed
 * code with the two header values kept by onResponseHeadGot.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import okhttp3.Headers;

public class LoginFragmentTaurus extends LoginController {

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private EditText etVerifyCode;
    @BindViewById
    private TextView tvVerifyLabel;
    @BindViewById
    private LinearLayout lnlVerify;
    @BindViewById
    private SimpleDraweeView sdvVerify;
    @BindViewById
    private ImageView ivProgress;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private TextView tvLoginTips;
    @BindViewById
    private TextView tvAgreement;

    private boolean isShowVerify = false;
    private Animation progressRoateAnimation;
    /**
     * Filled from response headers in onResponseHeadGot and sent only with a captcha login; they
     * stay null until a response carries them.
     */
    private String GDSIKey, GDSITime;
    /**
     * True when viewCreated prefilled a cached password; while set, any account edit empties the
     * password field, and emptying the password blanks the cached copy and clears this flag.
     */
    private boolean hasOldPassword;
    /**
     * Field text captured when focus arrives, compared when focus leaves to detect an edit while
     * the captcha is shown.
     */
    private String accountStr;
    private String passStr;


    /**
     * Packs the three values under the bundle keys the controller side is expected to read back.
     */
    public static LoginFragmentTaurus newInstance(String loginType, String username, String openFrom) {

        LoginFragmentTaurus loginFragment = new LoginFragmentTaurus();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from",openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }


    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        // Any edit in a watched field hides the current error tip.
        tvLoginTips.setVisibility(View.GONE);
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Drops only a trailing space, so typing "ab " leaves "ab"; a space in the middle is kept.
        if (s != null && s.length() > 0 &&
                ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // An emptied account field also blanks the remembered username.
            if(s.length()==0) {
                ACache.get(App.getInstance()).put("acache_user_name" , "");
            }
        }
        // Keeps a restored password from staying in the field once the account text changes.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        // The cache is blanked only the first time a restored password is emptied, because the
        // flag is cleared here.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(App.getInstance()).put("acache_pass_word" , "");
            hasOldPassword = false;
        }
    }


    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvSignUp", "ivClearPassword", "ivClearAccount"})
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if(ViewUtils.isFastClick()){
            return;
        }
        int viewID = v.getId();
        if(viewID == R.id.tvAgreement){
            // Tapping the agreement text flips the checkbox, whose state later decides whether
            // credentials are cached.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }else if (viewID == R.id.btnLogin) {
            super.closeKeyBoard();
            doLogin();
        } else if (viewID == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (viewID == R.id.tvForgotPassword) {
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        } else if (viewID == R.id.tvSignUp) {
            AnalyticsHelper.logEvent("Button_Sign Up_Launch");
            // The shared registration data is cleared before opening Register so sign-up starts
            // empty; the null check skips the clear when no instance exists.
            RegisterBean rb = RegisterBean.getInstance();
            if(rb!=null){
                rb.clear();
            }
            openPage("Register");
        } else if (viewID == R.id.ivClearAccount) {
            etAccount.setText("");
            ivClearAccount.setVisibility(View.GONE);
        } else if (viewID == R.id.ivClearPassword) {
            etPassword.setText("");
            ivClearPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Trims all three fields; before the captcha appears it sends only account and password,
     * afterwards an empty code shows a prompt and sends nothing, e.g. isShowVerify true with code
     * "" gives tips_verify_code_request.
     */
    private void doLogin() {
        String account = etAccount.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        String confirmNumber = etVerifyCode.getText().toString().trim();
        if (!isShowVerify) {
            httpLogin(account, pass);
        } else {
            if (TextUtils.isEmpty(confirmNumber)) {
                showErrorPrompt(R.string.tips_verify_code_request);
            } else {
                httpLogin(account, pass, confirmNumber, GDSIKey, GDSITime);
            }
        }
    }


    /**
     * Validates in a fixed order before asking for a captcha: empty account, empty password, then
     * length, so "12345" (5 chars) gets tips_password_less, 31 chars gets tips_password_too_long,
     * and 6 to 30 chars passes. The view argument is unused, which lets the focus listeners call
     * this with null.
     */
    @OnClickEvent(ids = "sdvVerify")
    public void getVerifyCode(View view) {
        if(ViewUtils.isFastClick()){
            return;
        }
        String account = etAccount.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
        } else if (TextUtils.isEmpty(pass)) {
            showErrorPrompt(R.string.tips_password_request);
            onPasswordError();
        } else if (pass.length() < 6) {
            showErrorPrompt(R.string.tips_password_less);
            onPasswordError();
        } else if (pass.length() > 30) {
            showErrorPrompt(R.string.tips_password_too_long);
            onPasswordError();
        } else {
            // The spinner started here is stopped in onShowVerifyCode.
            ivProgress.setVisibility(View.VISIBLE);
            ivProgress.startAnimation(progressRoateAnimation);
            getCaptcha(account, pass);
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache mACache = ACache.get(App.getInstance());
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name" , etAccount.getText().toString());
            mACache.put("acache_pass_word" , pass);
        } else {
            mACache.put("acache_user_name" , "");
            mACache.put("acache_pass_word" , "");
        }

    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String newUserName) {
        // The password is read first because setting the account text clears the password when a
        // restored one is shown; it is then put back and the login button is clicked again, which
        // still passes through the fast-click guard.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void showErrorPrompt(String content){
        // The hook runs before the tip becomes visible; the tip stays until the next text change
        // hides it.
        onShowErrorPrompt();
        tvLoginTips.setVisibility(View.VISIBLE);
        tvLoginTips.setText(content);
    }
    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        boolean handle = false;
        // Only the GO action is consumed; other actions return false so the keyboard's default,
        // such as moving on for NEXT, still happens.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                doLogin();
                handle = true;
                break;
        }
        return handle;
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    protected void bindView() {

        // A username passed in is shown and counted as a valid account without being typed.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();

            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The field's selected state mirrors its focus, which the layout can use for
                // styling.
                etAccount.setSelected(hasFocus);
            }
        });

        // Masks the password characters in the field.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });
        etVerifyCode.setOnEditorActionListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout parameters from XML are not
        // applied here.
        return inflater.inflate(R.layout.fragment_login_taurus, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Both fields start unselected; focus listeners change this later.
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        // Both branches clear focus so neither field grabs it on open; an empty cache just leaves
        // the field blank.
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(userName);
            etAccount.clearFocus();
        }
        String password = mACache.getAsString("acache_pass_word");
        // hasOldPassword and the checkbox are set before the text, and the same password is
        // written back into the cache.
        if (!TextUtils.isEmpty(password)) {
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            mACache.put("acache_pass_word" , password);
        }

        // A view holds a single focus listener, so this one and the one set in bindView replace
        // each other and whichever is set later is used. With the captcha shown, leaving the field
        // after changing non-empty text requests a fresh captcha, e.g. "anna" on focus and "anna2"
        // on leaving; text that was empty on focus never triggers it.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountStr = etAccount.getText().toString();
                } else {
                    if (isShowVerify && !TextUtils.isEmpty(accountStr)
                            && !accountStr.equals(etAccount.getText().toString())) {
                        getVerifyCode(null);
                    }
                }
            }
        });

        // Same refresh rule as the account field, applied to the password.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passStr = etPassword.getText().toString();
                } else {
                    if (isShowVerify && !TextUtils.isEmpty(passStr)
                            && !passStr.equals(etPassword.getText().toString())) {
                        getVerifyCode(null);
                    }
                }
            }
        });

        // Loaded once and reused by every captcha request.
        progressRoateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);

    }

    @Override
    protected void onShowVerifyCode(String data){
        // The old code is cleared so it is never sent against the new image.
        etVerifyCode.setText("");
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);// 当请求验证码时，输入框由GO键改成NEXT键
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        tvVerifyLabel.setVisibility(View.VISIBLE);
        lnlVerify.setVisibility(View.VISIBLE);
        // Once set, the flag is never cleared in this class, so every later login needs a code.
        isShowVerify = true;
        // The data string is loaded as an image URI into the drawee view.
        sdvVerify.setImageURI(data);
    }

    @Override
    protected void onResponseHeadGot(Headers head) {
        // OkHttp's Headers.get returns null for an absent name; a null headers object leaves the
        // previous values in place.
        if (head != null) {
            GDSIKey = head.get("GDSI-Key");
            GDSITime = head.get("GDSI-Time");
        }
    }

}
