/*
 * Abstract base for sign-up fragments: it checks the email, username and password input, keeps
 * flags for whether each is valid, turns the agreement text into clickable links, and runs
 * registration. doRegister checks the input and writes it into the shared RegisterBean singleton,
 * then sends the register request. On success it copies the sign-up answers into the returned
 * UserBean and saves it. It then takes one of three paths (upload an avatar from a URL, post the
 * about texts, or finish at once), and each ends in registerDone, which opens the next page,
 * clears RegisterBean, starts login and logs analytics. Subclasses supply initUI and
 * onTextChanged, and may override the error hooks that server errors route to.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.cache.RetentionCache;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public abstract class AccountController extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig,
        PageConfig, ACacheKeyConfig, TextView.OnEditorActionListener {

    /**
     * Holds the register request so onDetach can cancel it if the fragment leaves while the
     * request is running.
     */
    protected Call call;
    /**
     * Holds whichever follow-up request started last: the avatar upload or the about-text profile
     * update.
     */
    protected Call call1;

    protected CustomProgressDialog loadingDialog;
    /**
     * Set by the check methods and by server errors; subclasses read these flags. isPasswordNone
     * being true means the password is not yet valid, not only that it is empty.
     */
    protected boolean isEmailRight = false;
    protected boolean isUserNameRight = false;
    protected boolean isPasswordNone = true;
    protected boolean isAgreedAgreement = false;
    protected boolean isEmailAndNameSame = false;

    /**
     * Upper bound read from a resource; userNameFilter uses it to cut pasted text.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);

    /**
     * These type codes are passed to CustomTextWatcher and handed back through onTextChanged, so
     * one subclass method can tell which field changed.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    /**
     * True while the about-text update runs. While it is set, the register callback's finish step
     * leaves the loading dialog open.
     */
    private boolean isUpdateAbout = false;

    protected void checkEmailAndNameIsSame(String email, String name) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(name)) {
            isEmailAndNameSame = false;
            return;
        }

        String[] split = email.split("@");
        if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
            isEmailAndNameSame = name.equals(split[0]);
        }
    }

    /**
     * Creating an instance is all it takes; the constructor attaches a listener to the field, and
     * the object holds no state of its own.
     */
    public class CustomTextWatcher {

        public CustomTextWatcher(EditText mEditText, final int type) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Forwards only onTextChanged, tagged with the field type; the before and
                    // after callbacks do nothing.
                    AccountController.this.onTextChanged(type, charSequence, i, i1, i2);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Receives the field type code and the raw TextWatcher arguments (start, count replaced, count
     * inserted) for each edit.
     */
    protected abstract void onTextChanged(int type, CharSequence charSequence, int i, int i1, int i2);

    /**
     * Follows InputFilter rules: returning null keeps the inserted text unchanged, returning ""
     * drops it, and any other value replaces it.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            // A character class of ASCII and full-width punctuation; a single match anywhere in
            // the inserted text rejects the whole insertion.
            String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.toString());
            // When the edit ends at or past the limit, the inserted text is cut to userNameMaxLen
            // characters instead of being checked. For example, with a limit of 20, a 25-character
            // paste keeps its first 20 characters.
            if (dend >= userNameMaxLen) {
                //防止粘贴过长文字超过允许的最大长度
                return source.length() >= userNameMaxLen ? source.toString()
                        .substring(0, userNameMaxLen) : source.toString().substring(0, source.length());
            }
            // The space test matches only an insertion that is exactly one space; a pasted string
            // with spaces inside it is not caught by this test.
            if (matcher.find() || " ".contentEquals(source)) {
                return "";
            }

            return null;
        }
    };

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    protected abstract void initUI();

    /**
     * Both agreement listeners open the Settings page with the same target page code and differ
     * only in the tab code.
     */
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };

    /**
     * A span that sends clicks to the given listener and draws its text in the given color, with
     * or without an underline.
     */
    public class Clickable extends ClickableSpan {

        private final View.OnClickListener mListener;
        private int color;
        private boolean isShowUnderline;

        public Clickable(View.OnClickListener l, int color, boolean isShowUnderline) {
            mListener = l;
            this.color = color;
            this.isShowUnderline = isShowUnderline;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the color and underline set below replace the default link
            // style.
            super.updateDrawState(ds);
            ds.setUnderlineText(isShowUnderline);
            ds.setColor(color);
        }
    }


    /**
     * Makes the first occurrence of each agreement label in the view's current text clickable. The
     * text must already contain both labels; if one is missing, indexOf gives -1 and setSpan
     * rejects that range.
     */
    public void initAgreement(TextView tvAgreement, int color, boolean isShowUnderline) {
        String str = tvAgreement.getText().toString();
        SpannableString spannableInfo = new SpannableString(str);
        String serviceAgreement = ViewUtils.getString(R.string.label_service_agreement);
        String privacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);

        spannableInfo.setSpan(new Clickable(onServiceAgreementClick, color, isShowUnderline),
                str.indexOf(serviceAgreement), str.indexOf(serviceAgreement) + serviceAgreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new Clickable(onPrivacyPolicyClick, color, isShowUnderline), str.indexOf(privacyPolicy),
                str.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(spannableInfo);
        // Without LinkMovementMethod the spans draw but do not get clicks; using the span color as
        // the highlight keeps the pressed state in the same color.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(color);
    }

    public void initAgreement(TextView tvAgreement, int color) {
        initAgreement(tvAgreement, color, false);

    }

    /**
     * The overloads chain down: no color means the theme color, a boolean picks the theme color or
     * white, and any form without an underline argument draws no underline.
     */
    protected void initAgreement(TextView tvAgreement, boolean needThemeColor) {
        initAgreement(tvAgreement, ViewUtils.getColor(needThemeColor ? R.color.text_theme : R.color.white));
    }

    public void initAgreement(TextView tvAgreement) {
        initAgreement(tvAgreement, true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is created before the view is built, so it already exists when doRegister
        // runs.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * onSuccess comes from registerDone, onFailure from a network failure of the register call,
     * onFinish from the end of the register call, and onError only from server errors that matched
     * no email, username or password handler.
     */
    public interface NewWorkCallback {
        void onSuccess();

        void onFailure();

        void onError();

        void onFinish();
    }

    protected void doRegister(String email, String username, String pass, final NewWorkCallback newWorkCallback) {
        // checkUserInput also stores the input in RegisterBean, even when it returns an error
        // message.
        String checkRes = checkUserInput(email, username, pass);
        if (!TextUtils.isEmpty(checkRes)) {
            showErrorPrompt(checkRes);
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        call = HttpApiClient.register();
        call.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {

                // A successful register means the server accepted all three fields, so the flags
                // are marked valid.
                isPasswordNone = false;
                isEmailRight = true;
                isUserNameRight = true;
                // Values gathered during sign-up and held in RegisterBean are written over the
                // response's fields, so the saved user holds what was entered.
                userBean.setUsername(RegisterBean.getInstance().getUsername());
                userBean.setPassword(RegisterBean.getInstance().getPassword());
                userBean.setAge_day(RegisterBean.getInstance().getAge_day());
                userBean.setAge_month(RegisterBean.getInstance().getAge_month());
                userBean.setAge_year(RegisterBean.getInstance().getAge_year());
                userBean.setCity(RegisterBean.getInstance().getCity());
                userBean.setCity_name(RegisterBean.getInstance().getCityName());
                userBean.setState(RegisterBean.getInstance().getState());
                userBean.setState_name(RegisterBean.getInstance().getStateName());
                userBean.setState_short_name(RegisterBean.getInstance().getStateShortName());
                userBean.setCountry(RegisterBean.getInstance().getCountry());
                userBean.setCountry_name(RegisterBean.getInstance().getCountryName());
                userBean.setGender(String.valueOf(RegisterBean.getInstance().getGender()));
                userBean.setAge(String.valueOf(RegisterBean.getInstance().getAge()));
                // isGuest becomes 1 when the app_has_gold resource is true, else 0.
                if (getResources().getBoolean(R.bool.app_has_gold)) {
                    userBean.setIsGuest(1);
                } else {
                    userBean.setIsGuest(0);
                }
                userBean.setFacebookId(FacebookBean.getInstance().getFacebook_id());
                userBean.setMatch_age_max(StringUtils.toInt(RegisterBean.getInstance().getMaxage()));
                userBean.setMatch_age_min(StringUtils.toInt(RegisterBean.getInstance().getMinage()));
                userBean.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                userBean.setState(RegisterBean.getInstance().getState());
                userBean.setEmail(RegisterBean.getInstance().getEmail());
                userBean.setMessage_notice_on("1");
                // The zip is set only when one was gathered, so an empty value never replaces the
                // response's zip.
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                    userBean.setZip(RegisterBean.getInstance().getGps_zip());
                }
                // The user is saved before any follow-up request starts.
                saveUser(userBean);
                // The avatar check comes first; when an avatar URL exists, that path ends in
                // registerDone and the about texts are not posted.
                if (FacebookBean.getInstance() != null &&
                        !TextUtils.isEmpty(FacebookBean.getInstance().getAvator())) {

                    uploadPublicPhotos(FacebookBean.getInstance().getAvator(),
                            userBean, newWorkCallback);
                } else if (!TextUtils.isEmpty(RegisterBean.getInstance().getHeadline()) ||
                        !TextUtils.isEmpty(RegisterBean.getInstance().getAbout_me()) ||
                        !TextUtils.isEmpty(RegisterBean.getInstance().getAbout_my_match())) {
                    postAbout(userBean, newWorkCallback);
                } else {
                    registerDone(userBean, newWorkCallback);
                }

            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                //register failed
                showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
                if (newWorkCallback != null) {
                    newWorkCallback.onFailure();
                }

            }

            @Override
            public void onFinish(Call<UserBean> call) {
                super.onFinish(call);
                // Skipped while the about update runs; registerDone closes the dialog later.
                if (loadingDialog != null && !isUpdateAbout) {
                    loadingDialog.cancel();
                }
                if (newWorkCallback != null) {
                    newWorkCallback.onFinish();
                }

            }

            @Override
            public void onError(BaseBean errorBean) {
                //if email address is wrong or username is wrong or psw is wrong
                if (errorBean.getErrs() != null && !TextUtils.isEmpty(errorBean.getErrs().get(0).getErrmsg())) {
                    String error = errorBean.getErrs().get(0).getErrmsg();

                    if (newWorkCallback != null) {
                        showErrorPrompt(error);
                    }

                    if (error.toLowerCase().contains("email") && error.toLowerCase().contains("username")) {
                        isEmailAndNameSame = true;
                        onUserNameAndEmailError(error);
                        return;
                    } else if (error.toLowerCase().contains("email")) {
                        isEmailRight = false;
                        onEmailError(error);
                        return;
                    } else if (error.toLowerCase().contains("username")) {
                        isUserNameRight = false;
                        onUserNameError(error);
                        return;
                    } else if (error.toLowerCase().contains("password")) {
                        isPasswordNone = true;
                        onPasswordError(error);
                        return;
                    }

                } else if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    if (newWorkCallback != null) {
                        showErrorPrompt(errorBean.getErrmsg());
                    }
                    onEmailError(errorBean.getErrmsg());

                }

                if (newWorkCallback != null) {
                    newWorkCallback.onError();
                }

            }

        });
    }

    /**
     * Later checks overwrite earlier messages, so only the last failing check is returned:
     * too-long password over VPN over agreement. For example, not agreed plus a 31-character
     * password returns the too-long message. An empty result means every check passed.
     */
    protected String checkUserInput(String email, String username, String pass) {
        String checkRes = "";
        if (!isAgreedAgreement) {
            checkRes = ViewUtils.getString(R.string.tips_agreement_is_requested);
        }

        if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
            checkRes = ViewUtils.getString(R.string.tips_vpn_register);
        }

        RegisterBean.getInstance().setEmail(email);
        RegisterBean.getInstance().setUsername(username);
        RegisterBean.getInstance().setPassword(pass);
        // pass must be non-null here, because its length is read.
        if (pass.length() > 30) {
            checkRes = ViewUtils.getString(R.string.tips_password_too_long);
        }
        return checkRes;
    }

    /**
     * Sends only the about texts that are non-empty. If none are set, it finishes registration at
     * once without a request.
     */
    private void postAbout(final UserBean userBean, final NewWorkCallback newWorkCallback) {

        final RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean != null) {
            Map<String, Object> params = new HashMap<>(16);
            if (!TextUtils.isEmpty(registerBean.getHeadline())) {
                params.put("title", StringUtils.deleteUselessEnter(registerBean.getHeadline()));
            }
            if (!TextUtils.isEmpty(registerBean.getAbout_me())) {
                params.put("about", StringUtils.deleteUselessEnter(registerBean.getAbout_me()));
            }
            if (!TextUtils.isEmpty(registerBean.getAbout_my_match())) {
                params.put("match_about", StringUtils.deleteUselessEnter(registerBean.getAbout_my_match()));
            }
            if (params.size() == 0) {
                registerDone(userBean, newWorkCallback);
                return;
            }

            // Set before enqueue so the register callback's finish step sees it and leaves the
            // dialog open.
            isUpdateAbout = true;
            call1 = RestClient.updateProfile(params);
            call1.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // Creates the profile and about objects when the current user has none. It
                    // stores the RegisterBean texts as entered, not the cleaned copies that were
                    // sent.
                    UserProfileBean u = getUser().getComplete_profile_info();
                    if (u == null) {
                        u = new UserProfileBean();
                        u.setAbout(new UserProfileAboutBean());
                        getUser().setComplete_profile_info(u);
                    }
                    UserProfileAboutBean aboutBean = u.getAbout();
                    aboutBean.setHeadline(registerBean.getHeadline());
                    aboutBean.setAbout_me(registerBean.getAbout_me());
                    aboutBean.setAbout_my_match(registerBean.getAbout_my_match());
                    getUser().getComplete_profile_info().setAbout(aboutBean);
                    saveUser();
                    registerDone(userBean, newWorkCallback);

                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    // A failed about update still completes registration; the account already
                    // exists.
                    super.onFailure(call, t);
                    registerDone(userBean, newWorkCallback);

                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    // Cleared after every outcome, so a later register call closes its own dialog.
                    isUpdateAbout = false;

                }

                @Override
                public void onError(BaseBean errorBean) {
                    registerDone(userBean, newWorkCallback);
                }
            });

        }

    }

    /**
     * Asks the server to fetch a photo from the given URL and append the returned pictures to the
     * new user's list.
     */
    private void uploadPublicPhotos(String urlStr, final UserBean userBean, final NewWorkCallback newWorkCallback) {
        call1 = RestClient.uploadPhotoFromUrl(urlStr);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                // The user's complete profile info and its pictures list must be non-null here.
                userBean.getComplete_profile_info().getPictures().addAll(response.getPicture());
                saveUser(userBean);
                registerDone(userBean, newWorkCallback);
                // The avatar event is posted after registerDone, and only if the current user then
                // has at least one picture.
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null &&
                        App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            // Upload failure or error still completes registration, only without the photo.
            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                registerDone(userBean, newWorkCallback);
            }

            @Override
            public void onError(BaseBean errorBean) {
                registerDone(userBean, newWorkCallback);
            }
        });
    }

    /**
     * Finishes every registration path in a fixed order. It saves the user, closes the dialog,
     * opens the next page, clears and drops the shared RegisterBean, starts the login service,
     * records the login event with the user id, and then reports success.
     */
    protected void registerDone(UserBean userBean, NewWorkCallback newWorkCallback) {
        saveUser(userBean);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        openNextPage();
        // clear empties the singleton's data, and setRegisterBean(null) drops it, so the next
        // sign-up starts from a fresh instance.
        RegisterBean.getInstance().clear();
        RegisterBean.setRegisterBean(null);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        Map<String, Object> eventValue = new HashMap<>(16);
        eventValue.put("af_success", "Yes");
        eventValue.put("af_param_1", userBean.getUsr_id());
        AppsFlyerLib.getInstance().trackEvent(App.getInstance(), "af_login", eventValue);
        AnalyticsHelper.logEvent("register_successful");

        // The first-entry time is recorded only when the app_need_save_data_after_reg resource
        // flag is set.
        if (ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)) {
            RetentionCache.setFirstInTime(mContext);
        }
        if (newWorkCallback != null) {
            newWorkCallback.onSuccess();
        }

    }

    /**
     * Opens InitUserProfile with an empty about object; subclasses can override this to go
     * elsewhere.
     */
    protected void openNextPage() {
        UserProfileAboutBean aboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", aboutBean);
        openPage("InitUserProfile", bundle);
    }

    /**
     * Default error hooks show a toast and clear the matching flag; subclasses override them to
     * mark the field in the UI.
     */
    protected void onUserNameAndEmailError(String error) {
        ToastUtils.textToast(error);
    }

    protected void onEmailError(String error) {
        ToastUtils.textToast(error);
        isEmailRight = false;
    }

    protected void onUserNameError(String error) {
        ToastUtils.textToast(error);
        isUserNameRight = false;
    }

    protected void onPasswordError(String error) {
        ToastUtils.textToast(error);
        isPasswordNone = true;
    }

    /**
     * Returns "" when valid. Otherwise it returns the "required" message for an empty email and
     * the format message for a non-empty email that fails emailFormat.
     */
    protected String checkEmail(String email) {
        String errorString = "";
        if (!TextUtils.isEmpty(email) && (StringUtils.emailFormat(email))) {
            isEmailRight = true;
        } else {
            isEmailRight = false;
            if (TextUtils.isEmpty(email)) {
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_email_address));
            } else {
                errorString = ViewUtils.getString(R.string.tips_email_format_invalid);
            }
        }
        return errorString;
    }

    /**
     * Only emptiness and length produce a message. A name of six or more characters that fails
     * usernameFormat still sets the flag to true and returns "". For example, "abc" returns
     * tips_username_Less.
     */
    protected String checkUserName(String userName) {
        String errorString = "";
        if (!TextUtils.isEmpty(userName) && StringUtils.usernameFormat(userName) && userName.length() >= 6) {
            isUserNameRight = true;
        } else {
            isUserNameRight = false;
            if (TextUtils.isEmpty(userName)) {
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_username));
            } else {
                if (userName.length() >= 6) {
                    isUserNameRight = true;
                } else {
                    errorString = ViewUtils.getString(R.string.tips_username_Less);
                }
            }
        }

        return errorString;
    }

    /**
     * passwordFormat alone decides validity. On failure the message depends on length: 0 gives
     * "required", under 6 gives too short, over 30 gives too long, and any other length gives
     * tips_password_blank. For example, a 10-character password that fails passwordFormat gets the
     * blank message.
     */
    protected String checkPassword(String pass) {
        String errorString = "";
        if (StringUtils.passwordFormat(pass)) {
            isPasswordNone = false;
        } else {
            if (pass.length() == 0) {
                isPasswordNone = true;
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.Password));
            } else {
                isPasswordNone = true;
                if (pass.length() < 6) {
                    errorString = ViewUtils.getString(R.string.tips_password_less);
                } else if (pass.length() > 30) {
                    errorString = ViewUtils.getString(R.string.tips_password_too_long);
                } else {
                    errorString = ViewUtils.getString(R.string.tips_password_blank);
                }
            }
        }

        return errorString;
    }

    /**
     * Unregisters from the event bus and cancels the register request, so its callbacks do not
     * touch a detached fragment.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        if (call != null) {
            call.cancel();
        }
        super.onDetach();
    }
}
