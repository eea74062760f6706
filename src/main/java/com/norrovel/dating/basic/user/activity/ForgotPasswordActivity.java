/*
 * Runs the screen where a user types a username or email and asks the server to send a password
 * reset. initUI reads the intent extras, may prefill the field, and sets up the loading dialog.
 * The save button sends the request through RestClient.forgotPassword, and cancelling the dialog
 * cancels that call. On success the screen shows either a confirmation dialog or
 * SendPasswordSuccessfulActivity, and errors show a popup under the toolbar. When opened from the
 * lock pattern page, confirming the dialog logs the user out, and going back reopens
 * ValidateLockPattern.
 */
package com.norrovel.dating.basic.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.login.LoginManager;

import retrofit2.Call;

/**
 * The layout is bound through the annotation, and the focus listener is registered on etEmail in
 * initUI.
 */
@BindLayoutById(layoutId = "activity_forget_password")
public class ForgotPasswordActivity extends ToolbarActivity implements View.OnFocusChangeListener {

    @BindViewById
    private ImageView ivClear;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    public TextView btnSave;


    /**
     * Read from EXTRA_IS_NEED_SHOW_USERNAME and true when the extra is absent; when set, initUI
     * prefills the field.
     */
    private boolean isNeedUserName;     //是否需要填用户名
    private String openFrom;
    /**
     * From the "username" extra; when it is empty, the prefill falls back to the current user's
     * username.
     */
    private String username;            //填写的用户名

    /**
     * Created once in initUI and shown again for each request; a new cancel listener is attached
     * to it for each request's call.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * False unless the extra is set; it makes the success dialog log out and makes back() reopen
     * ValidateLockPattern.
     */
    private boolean isBackToPatternPage;

    /**
     * Holds the last popup shown; each error replaces it with a new one.
     */
    private SnackTopPopup popup = null;
    /**
     * -1 when the intent has no feedback_topic extra.
     */
    private int topic = -1;


    /**
     * The toolbar home arrow goes through back(), like the hardware back key, so both ways out
     * follow the same return rules.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if (item.getItemId() == android.R.id.home) {
            back();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN takes the icon's shape and fills it with the nav color. getNavigationIcon is not
        // null here because the icon was set on the line before.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.label_forgot_password_title);
    }

    @Override
    protected void initUI() {
        // Absent string extras come back as null, which TextUtils.isEmpty treats as empty.
        username = getIntent().getStringExtra("username");
        openFrom = getIntent().getStringExtra("extra_open_from");
        isNeedUserName = getIntent().getBooleanExtra("EXTRA_IS_NEED_SHOW_USERNAME", true);
        isBackToPatternPage = getIntent().getBooleanExtra("is_back_to_pattern_page", false);
        topic = getIntent().getIntExtra("feedback_topic", -1);

        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                if (!input.equals(input)) {
                    etEmail.setText(input);
                }
                // INVISIBLE, unlike GONE, keeps the clear button's space, so the field does not
                // shift as text appears and disappears.
                if (input.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etEmail.setOnFocusChangeListener(this);
        if (isNeedUserName) {
            // If the username extra is empty, App.getCurrentUser() must not be null here. The
            // cursor is then put after the prefilled text.
            etEmail.setText(TextUtils.isEmpty(username) ? App.getCurrentUser().getUsername() : username);
            etEmail.setSelection(etEmail.getText().length());
            etEmail.clearFocus();
        }
        // The keyboard opens only when nothing was prefilled, or when the prefill was empty.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ScreenUtils.showSoftKeyboard(mActivity);
        }
        etEmail.requestFocus();
    }

    @OnClickEvent(ids = "ivClear")
    public void clearEmailInpuit(View v) {
        etEmail.setText("");
    }

    @OnClickEvent(ids = "btnSave")
    public void savePassword(View v) {
        httpGetPassword();
    }

    /**
     * Passes whatever text is typed as the username, with feedback topic fixed at 1.
     * is_email_requested is true when no user is logged in or the user has no username.
     */
    @OnClickEvent(ids = "btnFeedback")
    public void openFeedback(View view) {
        String name = etEmail.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putInt("feedback_topic", 1);
        bundle.putBoolean("is_email_requested", App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsername()));
        bundle.putString("intent_username", name);
        openPage("Feedback", bundle);
    }

    /**
     * 通过邮箱索要密码
     */
    private void httpGetPassword() {
        final String email = etEmail.getText().toString();
        // Only emptiness is checked before sending; the format is looked at only after the server
        // rejects the request, in showHttpError.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(R.string.tips_account_request);
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            loadingDialog.show();
            // Final so the cancel listener below can cancel this same call.
            final Call call = RestClient.forgotPassword(email);
            call.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    loadingDialog.dismiss();

                    // While the activity is paused, a success only dismisses the dialog; there is
                    // no confirmation and no navigation.
                    if (!isPause) {
                        // A boolean resource chooses between the in-place dialog and opening
                        // SendPasswordSuccessfulActivity.
                        boolean isShowDialog = ViewUtils.getBoolean(R.bool.app_show_send_password_successful_dialog);
                        if (isShowDialog) {
                            new CustomAlertDialog(mContext)
                                    .builder()
                                    .setMsg(R.string.tips_email_reset_message)
                                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isBackToPatternPage) {
                                                //从应用密码界面进入此界面时退出已登录账号
                                                logout();
                                            }
                                            // Runs even when logout() returned early because of a
                                            // pending payment, so the screen still closes.
                                            finish();
                                        }
                                    })
                                    .setCanceledOnTouchOutside(true)
                                    .show();
                        } else {
                            startActivity(new Intent(mContext, SendPasswordSuccessfulActivity.class));
                        }
                    }


                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                    // Failure means the request did not complete, so a network message is shown
                    // rather than a message about the input.
                    popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.network_unavailable));
                    popup.showAsDropDown(mToolbar);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    loadingDialog.dismiss();
                    // The server answered with an error, so the message depends on whether the
                    // typed text looks like an email.
                    showHttpError(email);
                }
            });
            // Cancelling the loading dialog, by back key or touch outside, cancels the request
            // started just above.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    call.cancel();
                }
            });
        }
    }

    /**
     * 退出登录
     */
    private  void logout() {
        PaymentService paymentService = Utils.getPaymentService();
        // While a payment is unhandled, logout is refused: the tips dialog is shown, payment setup
        // is started again, and the session is left as it is.
        if (paymentService != null && paymentService.isUnhandPayment()) {
            //当有未被处理的订单的时候 退出时提示用户不能退出
            showPayingTipsDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        // The filter is cleared even when no user is logged in; the rest runs only for a logged-in
        // user.
        CacheUtils.getInstance().clearFilterBean();
        if (App.getCurrentUser() != null) {
            App.clearUser();
            // Overwrites the cached password with an empty string, clears the Facebook session,
            // then hands off to Utils.logout.
            ACache.get(getApplicationContext()).put("acache_pass_word","");
            LoginManager.getInstance().logOut();
            Utils.logout(mContext);
        }
    }

    /**
     * 显示当前的订单正在处理的提示框
     */
    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    private void showHttpError(String content) {
        // Text that is not an email is treated as a username, so the username message is shown. A
        // valid email that the server rejected gets the email message.
        if (!StringUtils.emailFormat(content)) {
            popup = new SnackTopPopup(this, getString(R.string.tips_username_invalid));
            popup.showAsDropDown(mToolbar);
        } else {
            popup = new SnackTopPopup(this, getString(R.string.tips_email_invalid));
            popup.showAsDropDown(mToolbar);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.etEmail) {
            if (hasFocus) {
            }
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ValidateLockPattern instance in this
        // task to the front instead of stacking a new one. This screen then finishes.
        if (isBackToPatternPage) {
            String param = "open_validate_lock_from_disppatch";
            Bundle b = new Bundle();
            b.putBoolean(param, true);
            openPage("ValidateLockPattern", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        // Hides the keyboard before finishing, so it is not left open over the screen this one
        // returns to.
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        finish();
    }
}
