/*
 * A themed dialog that asks the user to re-enter their account password before a pattern lock is
 * cleared. The constructor inflates the layout, binds the annotated fields by injection and sizes
 * the card to 80% of screen width. show() then focuses the input and raises the keyboard after a
 * short delay. All clicks go through onButtonClick: Done checks the typed text against the current
 * user's stored password and reports through OnRequestResultCallback, Cancel and Back post
 * CancelPatternDialogEvent, and the forgot link opens the ForgotPsw page carrying the
 * isBackToPatternPage flag. The callback and that flag are read only at click time, so they must
 * be set before the user acts.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ClearPatternDialog extends Dialog {
    /**
     * Fields marked BindViewById are null until MasonViewUtils.inject runs in the constructor, so
     * initView and initPos can only run after injection.
     */
    @BindViewById
    private ThemeImageView ivClearPassword, ivSeeLoginPd;
    @BindViewById
    private TextView tvClearPatternTitle;
    @BindViewById
    private Button btnClearPatternDone;
    @BindViewById
    private FrameLayout rlClearPatternRootView;
    @BindViewById
    private LinearLayout lnlClearPatternPassInput;
    @BindViewById
    private EditText etClearPatternPassword;
    @BindViewById
    private ImageView ivClearPatternLoading;
    /**
     * Forwarded to the ForgotPsw page as "is_back_to_pattern_page"; it stays false unless
     * setBackToPatternPage is called before the user taps the forgot link.
     */
    private boolean isBackToPatternPage = false;
    /**
     * Tracks whether the password field currently shows plain text; it starts false to match the
     * masked default and is flipped only by the ivSeeLoginPd branch.
     */
    private boolean isShowPassword;
    private Context mContext;

    public void setBackToPatternPage(boolean backToPatternPage) {
        isBackToPatternPage = backToPatternPage;
    }

    public void setOnRequestResultCallback(OnRequestResultCallback onRequestResultCallback) {
        mOnRequestResultCallback = onRequestResultCallback;
    }

    /**
     * Optional listener; each call site checks it for null, so leaving it unset just skips the
     * notification.
     */
    private OnRequestResultCallback mOnRequestResultCallback;

    public ClearPatternDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ClearPatternDialog(Context context,
                              int theme) {
        super(context, theme);
        this.mContext = context;

        // Set on the window attributes before any content is shown, so the dialog's enter and exit
        // use the ClearPatternAnim style.
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_clear_pattern, null);
        setContentView(root);
        // Injection fills both the BindViewById fields and the OnClickEvent handler from the
        // inflated root, so it must follow setContentView and come before initView and initPos,
        // which use those fields.
        MasonViewUtils.getInstance(context).inject(this, root);

        initView();
        initPos();

    }

    private void initView() {

        // The clear icon is visible only while the field holds text: typing "a" shows it, and
        // deleting back to empty hides it with INVISIBLE, so the layout keeps its space.
        etClearPatternPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initPos() {
        // The width is 80% of the screen width in pixels, truncated by the int cast; a 1080 px
        // wide display gives 864 px, and the height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        rlClearPatternRootView.setLayoutParams(layoutParams);
    }


    @Override
    public void setTitle(int titleId) {
        tvClearPatternTitle.setText(titleId);
    }

    public void setTitle(String title) {
        tvClearPatternTitle.setText(title);
    }

    public void setMsg(int msgId) {
    }

    public void setMsg(String msg) {
    }


    /**
     * Ids are given as strings and matched by the injector, while the body compares view ids; a
     * click on the password field itself matches no branch and does nothing.
     */
    @OnClickEvent(ids = {"etClearPatternPassword",
            "btnClearPatternCancel", "btnClearPatternDone",
            "tvClearPatternForgotPass", "ivClearPassword",
            "ivSeeLoginPd"})
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            dismiss();
        } else if (id == R.id.btnClearPatternDone) {
            // Done is disabled first so that repeated taps are ignored, and httpValidatePass
            // re-enables it on each outcome.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.tvClearPatternForgotPass) {
            Bundle bundle4 = new Bundle();
            bundle4.putString("extra_open_from", "ValidateLockPattern");
            bundle4.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle4.putBoolean("is_back_to_pattern_page", isBackToPatternPage);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle4);
            dismiss();
        } else if (id == R.id.ivClearPassword) {
            etClearPatternPassword.setText("");
        } else if (id == com.norrovel.dating.basic.R.id.ivSeeLoginPd) {
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etClearPatternPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etClearPatternPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }

            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            etClearPatternPassword.setSelection(etClearPatternPassword.getText().length());
        }

    }


    private void httpValidatePass() {
        // A fast repeat click aborts the check but still re-enables the button; without this, Done
        // would stay disabled.
        if (ViewUtils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
        } else {

            String currPass = etClearPatternPassword.getText().toString();
            // Only input of at least six characters is compared; "12345" shows the input-error
            // toast, and the spinner never starts.
            if (TextUtils.isEmpty(currPass) || currPass.length() < 6) {
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.clear_pattern_pass_input_error), 1, ToastUtils.TOAST_LEVEL_FAIL);
                btnClearPatternDone.setEnabled(true);
            } else {
                Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation);
                ivClearPatternLoading.startAnimation(operatingAnim);
                ivClearPatternLoading.setVisibility(View.VISIBLE);

                String passWord = App.getCurrentUser().getPassword();
                // The check is local, using String.equals against
                // App.getCurrentUser().getPassword(), so the spinner is shown and hidden within
                // the same call.
                if (currPass.equals(passWord)) {
                    ivClearPatternLoading.clearAnimation();
                    ivClearPatternLoading.setVisibility(View.GONE);
                    btnClearPatternDone.setEnabled(true);
                    /**
                     * 密码通过验证之后关闭软键盘
                     */
                    ScreenUtils.hideSoftKeyboardIfShow(this);
                    // onSuccess runs before dismiss, so the listener still sees the dialog as
                    // showing.
                    if (mOnRequestResultCallback != null) {
                        mOnRequestResultCallback.onSuccess();
                    }
                    ivClearPatternLoading.clearAnimation();
                    ivClearPatternLoading.setVisibility(View.GONE);
                    dismiss();
                } else {
                    btnClearPatternDone.setEnabled(true);
                    ivClearPatternLoading.clearAnimation();
                    ivClearPatternLoading.setVisibility(View.GONE);
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Incorrect_password), 1, ToastUtils.TOAST_LEVEL_FAIL);
                    ivClearPatternLoading.clearAnimation();
                    ivClearPatternLoading.setVisibility(View.GONE);
                    // On a mismatch the dialog stays open and keeps the typed text so the user can
                    // retry; onFailed fires after the toast.
                    if (mOnRequestResultCallback != null) {
                        mOnRequestResultCallback.onFailed();
                    }
                }

            }

        }

    }

    @Override
    public void onBackPressed() {
        // The cancel event is posted only while the dialog is showing, so Back on a hidden dialog
        // announces nothing.
        if (isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Cancel, success and the forgot link all dismiss through here, so the soft keyboard is
        // hidden on each of those paths.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    public interface OnRequestResultCallback {
        void onSuccess();

        void onFailed();
    }

    @Override
    public void show() {
        super.show();
        // The 200 ms delay lets the window appear before focus and the keyboard are requested for
        // the password field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etClearPatternPassword.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);

            }
        }, 200);
    }
}
