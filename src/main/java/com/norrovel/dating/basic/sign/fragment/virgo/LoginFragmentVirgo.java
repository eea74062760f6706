/*
 * Login screen fragment that fills the account and password fields from the ACache store and sends
 * login requests through the inherited httpLogin. Requests come from the toolbar confirm item, the
 * login button or the keyboard Go action. The agreement checkbox is also the remember-credentials
 * switch: it is ticked when a saved password is found, and after a successful login it decides
 * whether the user name and password are written back or blanked. The text callbacks keep the
 * inherited validity flags isAccountRight and isPassRight in step with what the fields contain.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class LoginFragmentVirgo extends LoginController {

    @BindViewById
    private Button btnLogin;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnFeedback;
    /**
     * When true, every account edit blanks the password field in afterAccountTextChanged.
     */
    private boolean hasOldPassword;

    /**
     * Packs the login type, the opener and a user name into the fragment arguments under fixed
     * keys; null values are stored as given.
     */
    public static LoginFragmentVirgo newInstance(String loginType,String username, String openFrom) {
        LoginFragmentVirgo loginFragment = new LoginFragmentVirgo();
        Bundle args = new Bundle();
        args.putString("login_type", loginType);
        args.putString("extra_open_from", openFrom);
        args.putString("loginUsername", username);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_virgo, menu);
    }

    /**
     *  toolbar点击监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The toolbar confirm item runs the same trimmed-input login as the login button and the
        // Go action; any other item is left to the superclass.
        if (item.getItemId() == R.id.action_confirm) {
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            httpLogin(account, pass);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void onTextChanged(int editAction, CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        //去除末尾空格
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            // Removes only one trailing space per call: "abc " becomes "abc", while "abc  " loses
            // just its last space here.
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // Emptying the account field also clears the cached user name, so viewCreated has no
            // name to refill on the next visit.
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_user_name","");
            }
        }

        // With an old password flagged, any change to the account, even a single character,
        // empties the password field.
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
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_virgo, null);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // 记住密码的情况下,获取当前缓存的用户名和密码
        etAccount.setSelected(false);
        etPassword.setSelected(false);

        // Restores the credentials that displayUIOnLoginSuccess saved; an empty cached name leaves
        // the field blank and unfocused.
        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {

            etAccount.setText(userName);
            etAccount.clearFocus();
        }
        String password = mACache.getAsString("acache_pass_word");
        // A non-empty saved password means the checkbox was ticked at the last successful login,
        // so it is ticked again and the password is refilled.
        if (!TextUtils.isEmpty(password)) {
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            mACache.put("acache_pass_word",password);
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvRegister"})
    public void onClick(View v) {
        // Drops taps that isFastClick reports as too close together, and this includes the
        // programmatic click from onUsernameChanged.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int viewId = v.getId();
        // Tapping the agreement text flips the checkbox, which also decides whether credentials
        // are kept after a successful login.
        if (viewId == R.id.tvAgreement) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (viewId == R.id.btnLogin) {
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            httpLogin(account, pass);
        } else if (viewId == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (viewId == R.id.tvForgotPassword) {
            // Unlike the login paths, this passes the user name untrimmed.
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        } else if (viewId == R.id.tvRegister) {
            AnalyticsHelper.logEvent("Button_Sign Up_Launch");
            // Clears any registration data left in the shared RegisterBean before the Register
            // page opens.
            RegisterBean rb = RegisterBean.getInstance();
            if (rb != null) {
                rb.clear();
            }
            openPage("Register");

        }
    }


    @Override
    protected void dealWithFacebookLoginError(BaseBean errorBean) {
        dismissDialog(loadingDialog);
        // Error code 109 opens Register on tab 0, 107 offers an account restore, and any other
        // code shows the server message; the last two also log out of the Facebook SDK session.
        if (errorBean.getErrcode().equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
        } else if ("107".equals(errorBean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, errorBean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // Marks the password invalid and moves focus to it so the user can retype it.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        btnFeedback.setVisibility(View.INVISIBLE);
        //记住密码、自动登录
        ACache mACache = ACache.get(App.getInstance());
        // When ticked, this stores the entered name and the given password for viewCreated to
        // refill. When unticked, it stores empty strings, which viewCreated treats as nothing
        // saved.
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name",etAccount.getText().toString());
            mACache.put("acache_pass_word",pass);
        } else {
            mACache.put("acache_user_name","");
            mACache.put("acache_pass_word","");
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
        // The password is read first and written back after the account changes, which undoes any
        // blanking by afterAccountTextChanged; performClick then repeats the login through onClick
        // with the new name.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handle = false;
        switch (actionId) {
            // Next moves focus to the password and Go logs in; any other action returns false, so
            // the default editor handling applies.
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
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

    }

    @Override
    protected void bindView() {
        // A non-empty inherited user name fills the account field and marks it valid before any
        // typing.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Copies focus into the selected state so each field's selected look follows
                // focus; viewCreated starts both unselected.
                etAccount.setSelected(hasFocus);
            }
        });
        // Masks the password characters as they are typed.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });

    }
}
