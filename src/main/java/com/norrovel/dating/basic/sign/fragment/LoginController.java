package com.norrovel.dating.basic.sign.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the log-in pages (LoginFragment, LoginFragmentTaurus, LoginFragmentVirgo): checks the
 * typed account and password, logs in (with the captcha the server asks for after failed tries),
 * or logs in with a Facebook token; on success stores the user, starts the IM service and opens
 * Main. Subclasses supply the UI through the hooks below.
 */
public abstract class LoginController extends AccountController {

    /** Server error codes of the login call. */
    public static final String ERR_WRONG_PASSWORD = "101";
    public static final String ERR_CAPTCHA_NEEDED = "102";
    public static final String ERR_CAPTCHA_WRONG = "103";
    public static final String ERR_ACCOUNT_DISABLED = "107";
    /**
     * 109 after a Facebook log-in leads to Register; see dealWithFacebookLoginError.
     */
    public static final String ERR_FACEBOOK_NOT_REGISTERED = "109";

    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    public static final String LOGIN_TYPE_CONNECT_FACEBOOK = "login_type_connect_facebook";

    /**
     * Set by subclasses from their field checks.
     */
    protected boolean isAccountRight;
    protected boolean isPassRight;
    /**
     * Set to true by any login error except 107, and cleared by onLoginSuccess.
     */
    protected boolean isLoginError;
    /** Username to fill in (argument "loginUsername"). */
    protected String username;
    /** "login_type_normal" or "login_type_connect_facebook" (argument "login_type"). */
    protected String loginType = LOGIN_TYPE_NORMAL;
    /** The page that opened this one (argument "extra_open_from"). */
    protected String openFrom;

    /**
     * Shared by the password login, the account restore and the Facebook login. Each start
     * replaces it, so onDestroy cancels only the latest.
     */
    protected Call<UserBean> loginCall;
    protected Call<VerifyCodeBean> captchaCall;
    private CallbackManager mFacebookCallbackManager;
    /** Account and password of the last login attempt, used to restore a disabled account. */
    private String mLastAccount;
    private String mLastPassword;

    /**
     * Forwards each edit of the field to onTextChanged (tagged 0 for the account, 1 for the
     * password) and the end of each edit to afterAccountTextChanged / afterPassTextChanged.
     */
    public class CustomTextWatcher {

        /**
         * type 0 marks the account field; any other value is treated as the password field.
         */
        public CustomTextWatcher(EditText editText, final int type) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LoginController.this.onTextChanged(type, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (type == 0) {
                        afterAccountTextChanged(s);
                    } else {
                        afterPassTextChanged(s);
                    }
                }
            });
        }
    }

    protected abstract void afterAccountTextChanged(Editable s);

    protected abstract void afterPassTextChanged(Editable s);

    protected abstract void onAccountInvalid(String account);

    protected abstract void onPasswordError();

    /** Login succeeded with this password (remember-me is handled here). */
    protected abstract void displayUIOnLoginSuccess(String pass);

    protected abstract void displayUIOnLoginError();

    protected abstract void onLoginError();

    protected abstract void onUsernameChanged(String newUserName);

    /** Called before an error message is shown. */
    protected abstract void onShowErrorPrompt();

    /** Called after the Facebook SDK's activity result has been handled. */
    protected abstract void onActivityResult();

    /** Binds listeners to the injected views; runs once the view exists. */
    protected abstract void bindView();

    /** The server wants a captcha: url is the image to show. */
    protected void onShowVerifyCode(String url) {
    }

    /** Headers of the captcha reply (GDSI-Key / GDSI-Time to send back with the code). */
    protected void onResponseHeadGot(Headers head) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            username = args.getString("loginUsername");
            openFrom = args.getString("extra_open_from");
            String type = args.getString("login_type");
            // A missing or empty "login_type" keeps LOGIN_TYPE_NORMAL.
            if (!TextUtils.isEmpty(type)) {
                loginType = type;
            }
        }
        setHasOptionsMenu(true);
        // Created before registering the callback. onActivityResult feeds it the SDK's result, and
        // without that the callback never fires.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so this callback is removed again in onDestroy
        // to drop the reference to this fragment.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.textToast(mContext, error.getMessage());
            }
        });
    }

    @Override
    protected void initUI() {
        bindView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFacebookCallbackManager != null) {
            // Must run before the onActivityResult() hook so the Facebook callback has already
            // seen the result.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        onActivityResult();
    }

    @Override
    public void onDestroy() {
        if (mFacebookCallbackManager != null) {
            LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager);
        }
        if (loginCall != null) {
            // Cancelled calls end in onFailure with isCanceled() true, and those handlers then
            // show nothing.
            loginCall.cancel();
        }
        if (captchaCall != null) {
            captchaCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void showErrorPrompt(String message) {
        // The hook runs before the message, so a subclass can reset its UI first.
        onShowErrorPrompt();
        super.showErrorPrompt(message);
    }

    protected void showErrorPrompt(int resId) {
        showErrorPrompt(ViewUtils.getString(resId));
    }

    protected void closeKeyBoard() {
        if (mActivity == null) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void dismissDialog(Dialog dialog) {
        Utils.dismissDialog(dialog);
    }

    protected void onForgotPasswordClick(String username) {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("extra_open_from", "Login");
        openPage("ForgotPsw", bundle);
    }

    protected void onFeedbackClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_email_requested", true);
        openPage("Feedback", bundle);
    }

    // ------------------------------------------------------------------ username / password

    protected void httpLogin(String account, String pass) {
        // A first try sends an empty captcha code, key and time.
        httpLogin(account, pass, "", "", "");
    }

    /**
     * Checks the fields, then logs in with the device location (empty when none comes) and, when
     * the server asked for one, the captcha code with the GDSI-Key / GDSI-Time it was issued with.
     */
    protected void httpLogin(final String account, final String pass, final String confirmNumber,
                             final String gdsiKey, final String gdsiTime) {
        // The account is not trimmed here; only an empty one is rejected.
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
            return;
        }
        if (!checkLoginPassword(pass)) {
            return;
        }
        // Saved before the request so that restoreAccount can use this attempt, even when its
        // answer is 107.
        mLastAccount = account;
        mLastPassword = pass;
        // The dialog stays up through the location lookup. LoginCallBack's onFinish closes it.
        showLoading();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int resultCode, LocationBean bean) {
                // The location answer can come after the page has gone; nothing is sent then.
                if (!isAdded()) {
                    return;
                }
                // A missing location or coordinate is sent as "" rather than null.
                String lat = bean == null || bean.getGps_latitude() == null ? "" : bean.getGps_latitude();
                String lon = bean == null || bean.getGps_longitude() == null ? "" : bean.getGps_longitude();
                loginCall = RestClient.login(account, pass, lat, lon, confirmNumber, gdsiKey, gdsiTime);
                loginCall.enqueue(new LoginCallBack(account, pass));
            }
        });
    }

    /** Same password rules as the captcha request: required, 6 to 30 characters. */
    private boolean checkLoginPassword(String pass) {
        // 0 means no error, since no string resource id is 0. For example, "abc12" (5 characters)
        // gives tips_password_less, and 31 characters give tips_password_too_long.
        int error = 0;
        if (TextUtils.isEmpty(pass)) {
            error = R.string.tips_password_request;
        } else if (pass.length() < 6) {
            error = R.string.tips_password_less;
        } else if (pass.length() > 30) {
            error = R.string.tips_password_too_long;
        }
        if (error != 0) {
            showErrorPrompt(error);
            // onPasswordError is called on every failed check, not only on a wrong password.
            onPasswordError();
            return false;
        }
        return true;
    }

    /** Asks the server for a captcha image for this account; its reply headers identify it. */
    protected void getCaptcha(String account, String pass) {
        captchaCall = HttpApiClient.getCaptcha(account, pass);
        captchaCall.enqueue(new CustomCallBack<VerifyCodeBean>() {
            @Override
            public void onResponse(Call<VerifyCodeBean> call, Response<VerifyCodeBean> response) {
                if (isAdded()) {
                    // Called ahead of super.onResponse, so the GDSI-Key and GDSI-Time reach the
                    // subclass before the captcha image is handed on.
                    onResponseHeadGot(response.headers());
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess(Call<VerifyCodeBean> call, VerifyCodeBean bean) {
                if (isAdded()) {
                    onShowVerifyCode(bean.getData());
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isAdded()) {
                    showErrorPrompt(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeBean> call, Throwable t) {
                super.onFailure(call, t);
                // A call cancelled by onDestroy stays silent.
                if (isAdded() && !call.isCanceled()) {
                    showErrorPrompt(R.string.tips_network_unreachable);
                }
            }
        });
    }

    private class LoginCallBack extends CustomCallBack<UserBean> {
        private final String account;
        private final String pass;

        LoginCallBack(String account, String pass) {
            this.account = account;
            this.pass = pass;
        }

        @Override
        public void onSuccess(Call<UserBean> call, UserBean bean) {
            // Not guarded by isAdded: the user is stored and Main is opened even if this page has
            // gone. onLoginSuccess guards its own UI step.
            onLoginSuccess(bean, pass);
        }

        @Override
        public void onError(BaseBean errorBean) {
            if (!isAdded()) {
                return;
            }
            String code = errorBean.getErrcode();
            // 107 only opens the restore dialog. isLoginError and the error UI are left as they
            // are.
            if (ERR_ACCOUNT_DISABLED.equals(code)) {
                showDialogRestoreAccount();
                return;
            }
            isLoginError = true;
            onLoginError();
            displayUIOnLoginError();
            showErrorPrompt(errorBean.getErrmsg());
            if (ERR_CAPTCHA_NEEDED.equals(code) || ERR_CAPTCHA_WRONG.equals(code)) {
                // a new code is needed after each try
                getCaptcha(account, pass);
            } else if (ERR_WRONG_PASSWORD.equals(code)) {
                // A plain wrong password also lets the subclass mark the password field.
                onPasswordError();
            }
        }

        @Override
        public void onFailure(Call<UserBean> call, Throwable t) {
            super.onFailure(call, t);
            if (isAdded() && !call.isCanceled()) {
                showErrorPrompt(R.string.tips_network_unreachable);
                displayUIOnLoginError();
            }
        }

        @Override
        public void onFinish(Call<UserBean> call) {
            // Closes the dialog opened by showLoading, whatever the outcome.
            dismissDialog(loadingDialog);
        }
    }

    /**
     * Keeps the password with the user (for the automatic re-login), stores the user, starts the
     * IM service and opens Main in a fresh task.
     */
    protected void onLoginSuccess(UserBean bean, String pass) {
        // A Facebook login passes null, so the stored user keeps no password.
        if (pass != null) {
            bean.setPassword(pass);
        }
        saveUser(bean);
        // A log-in ends an app-lock lock-out: later signed-out starts show Splash again (TransferActivity).
        ACache.get(App.getInstance()).remove("invalid_pattern_achieve_max_time");
        isLoginError = false;
        if (isAdded()) {
            displayUIOnLoginSuccess(pass);
        }
        AnalyticsHelper.logEvent("login_successful");
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        // Falls back to mContext when the fragment is no longer attached to an activity.
        Context context = mActivity != null ? mActivity : mContext;
        ActivityUtils.getInstance().openPageMain(context, true,
                ViewUtils.getBoolean(R.bool.app_support_pattern_lock));
        if (mActivity != null) {
            // Finishing the login activity keeps Back from returning to it after Main opens.
            mActivity.finish();
        }
    }

    private void showLoading() {
        // If there is no dialog, the request runs with no spinner. One already showing is left
        // alone.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The account is disabled: offers to restore it, which enables it on the server (with the
     * password of the last try) and logs in.
     */
    protected void showDialogRestoreAccount() {
        // The dialog needs a live activity; otherwise the offer is dropped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        new CustomAlertDialog(mActivity).builder()
                .setTitle(R.string.restore_account_title)
                .setMsg(R.string.restore_account_message)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.restore_account_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restoreAccount();
                    }
                }).show();
    }

    private void restoreAccount() {
        // Only a password login fills these. After a Facebook 107 with no earlier password try on
        // this page, the user is told a password is needed.
        if (TextUtils.isEmpty(mLastAccount) || TextUtils.isEmpty(mLastPassword)) {
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.restore_account_needs_password));
            return;
        }
        showLoading();
        final String pass = mLastPassword;
        loginCall = RestClient.enableAccount(mLastAccount, pass);
        // The restore goes through LoginCallBack. Success logs in as usual, and another 107 brings
        // the dialog back.
        loginCall.enqueue(new LoginCallBack(mLastAccount, pass));
    }

    // ------------------------------------------------------------------ Facebook

    /** The Facebook button of a log-in page that binds none of its own (LoginFragmentTaurus). */
    @OnClickEvent(ids = "custom_facebook_btn")
    public void onFacebookButtonClick() {
        loginWithFacebook();
    }

    /** Starts the Facebook SDK's log-in; its answer comes back through onFacebookToken. */
    protected void loginWithFacebook() {
        // The SDK already holds a valid token (an earlier Facebook log-in on this device): use it.
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && !current.isExpired()) {
            onFacebookToken(current);
            return;
        }
        // The result arrives through the callback registered in onCreate, then onFacebookToken.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /** The SDK gave a token: log in with it on our server. */
    protected void onFacebookToken(AccessToken token) {
        if (token == null || !isAdded()) {
            return;
        }
        // Kept on the singleton so Register can send the id and token after a 109.
        FacebookBean.getInstance().setFacebook_id(token.getUserId());
        FacebookBean.getInstance().setFacebook_token(token.getToken());
        showLoading();
        loginCall = HttpApiClient.loginFB(token.getUserId(), token.getToken(), "", "");
        loginCall.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean bean) {
                onLoginSuccess(bean, null);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isAdded()) {
                    dealWithFacebookLoginError(errorBean);
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isAdded() && !call.isCanceled()) {
                    showErrorPrompt(R.string.tips_network_unreachable);
                }
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * 109: the Facebook account has no member yet, so sign up with it (FacebookBean keeps its id
     * and token for the register call); 107: the account is disabled; otherwise the message.
     */
    protected void dealWithFacebookLoginError(BaseBean errorBean) {
        // Closes the dialog here as well as in onFinish, before any dialog or page is opened.
        dismissDialog(loadingDialog);
        if (ERR_FACEBOOK_NOT_REGISTERED.equals(errorBean.getErrcode())) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
        } else if (ERR_ACCOUNT_DISABLED.equals(errorBean.getErrcode())) {
            showDialogRestoreAccount();
            // Logging out of the SDK drops its token, so the next try goes through Facebook again
            // instead of reusing it at loginWithFacebook. After 109 the token is kept for
            // Register.
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, errorBean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }
}
