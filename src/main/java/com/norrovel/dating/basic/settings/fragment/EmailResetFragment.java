/*
 * Lets the signed-in user change their account email: they type a new address twice and their
 * password, and a save action in the menu sends them to the server. Every way to submit leads to
 * httpRestEmail: the save action view, the menu item, and the keyboard Done key on the password
 * field. That method checks the fields, shows the loading dialog, sends the request and, on
 * success, updates and saves the cached user before telling listeners. Leaving the page goes
 * through back(), which needs an OnPageChangeListener from setListener and uses the page name
 * passed to getInstance to pick the exit.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.lib.widget.BeautyEmailEditText;

import retrofit2.Call;

public class EmailResetFragment extends BaseFragment {

    /**
     * Host callback used by back(); it has no null check, so setListener must be called before the
     * page can be left.
     */
    private OnPageChangeListener mListener;
    private MenuItem saveMenuItem;
    private String mExtraFromPage;
    private CustomProgressDialog mLoadingNormalDialog;
    /**
     * Whether the password is shown as plain text; onClickEvent flips it on each tap of
     * ivSeeLoginPd.
     */
    private boolean isShowPassword;

    /**
     * Puts the caller's page name in the arguments under "EXTRA_FROM"; onCreate reads it back into
     * mExtraFromPage, and back() uses it to choose how to leave.
     */
    public static EmailResetFragment getInstance(String extraFromPage) {
        EmailResetFragment emailResetFragment = new EmailResetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", extraFromPage);
        emailResetFragment.setArguments(bundle);
        return emailResetFragment;
    }

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Called again each time a text listener calls supportInvalidateOptionsMenu, so the save
        // item is made visible and its click handler is set up again every time.
        saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);

        if (menu.findItem(R.id.action_message) != null) {
            menu.findItem(R.id.action_message).setVisible(false);
        }

        // Clicks on a custom action view are not routed to onOptionsItemSelected, so the first
        // child of the save item's action view gets its own listener.
        View view = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) view).getChildAt(0).setEnabled(true);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRestEmail();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_setting_ok) {
            // httpRestEmail always returns true, so the save item's selection counts as handled
            // whether the check fails or the request is sent.
            return httpRestEmail();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure, each shown by showErrorPrompt: an empty
     * new email, a confirmation that differs from it (an empty confirmation fails here), then a
     * password that is empty or shorter than 6. For example, a 5-character password stops here and
     * nothing is sent.
     */
    private boolean httpRestEmail() {
        final String newEmail = betNewEmail.getContent();
        final String confirmEmail = betConfirmEmail.getContent();
        if (TextUtils.isEmpty(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_new_email_required));
            return true;
        }
        if (!confirmEmail.equals(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_confirm_email_not_same));
            return true;
        }

        String password = betPassword.getContent();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return true;
        }

        // mLoadingNormalDialog is created in viewCreated, so this method only works once the view
        // exists; onFinish closes the dialog again.
        mLoadingNormalDialog.show();
        if (ScreenUtils.isImeShow(mContext)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }

        HttpApiClient.resetEmail(newEmail, password).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The server accepted the change, so the cached user takes the new address, its
                // email-verified flag is reset to 0 and the user is saved.
                App.getCurrentUser().setEmail(newEmail);
                App.getCurrentUser().getComplete_profile_info().setVerified_email(0);
                App.saveUser(App.getCurrentUser());
                if (updateEmailSuccessListener != null) {
                    updateEmailSuccessListener.updateEmailSuccess();
                }
                EventUtils.post(new ResetEmailEvent());
                // The dialog cannot be cancelled, so the user can only leave through OK, which
                // calls back().
                new CustomAlertDialog(mContext).builder()
                        .setMsg(R.string.tips_email_update_successful)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                back();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                mLoadingNormalDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Shows the server's own message, while onFailure shows the generic offline text.
                showErrorPrompt(errorBean.getErrmsg());
            }
        });
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mExtraFromPage = bundle.getString("EXTRA_FROM");
        }
    }

    @BindViewById
    private BeautyEditText betOldEmail;
    @BindViewById
    private BeautyEmailEditText betNewEmail;
    @BindViewById
    private BeautyEmailEditText betConfirmEmail;
    @BindViewById
    private BeautyEditText betPassword;
    @BindViewById
    private TextView tvCurrentEmail;
    @BindViewById
    private TextView tvPrompt;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_email_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        if (TextUtils.isEmpty(App.getCurrentUser().getEmail())) {
            tvPrompt.setText(R.string.tips_current_email_wrong);
        } else {
            String currentEmail = App.getCurrentUser().getEmail();
            currentEmail = currentEmail.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
            tvCurrentEmail.setText(currentEmail);
            tvCurrentEmail.setVisibility(View.VISIBLE);
        }

        betNewEmail.setOnTextChangedListener(new BeautyEmailEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                // When StringUtils.StringFilterNameSpace changes the text, the filtered text is
                // written back and the cursor moves to the end. setText fires this listener again,
                // but the filtered text then matches and no further setText happens.
                String OldContent = betNewEmail.getText().toString();
                String encodeStr = StringUtils.StringFilterNameSpace(OldContent);
                if (!OldContent.equals(encodeStr)) {
                    betNewEmail.setText(encodeStr);
                    if (!TextUtils.isEmpty(encodeStr)) {
                        betNewEmail.getEditText().setSelection(encodeStr.length());
                    }
                }

                String newEmail = betNewEmail.getText().toString();
                // Rebuilds the options menu so onPrepareOptionsMenu sets up the save action again.
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        betConfirmEmail.setOnTextChangedListener(new BeautyEmailEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String OldContent = betConfirmEmail.getText().toString();
                String encodeStr = StringUtils.StringFilterNameSpace(OldContent);
                if (!OldContent.equals(encodeStr)) {
                    betConfirmEmail.setText(encodeStr);
                    betConfirmEmail.getEditText().setSelection(encodeStr.length());
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        betNewEmail.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);
        betConfirmEmail.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);

        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String oldContent = betPassword.getText().toString();
                // Same write-back pattern as the email fields, but using
                // StringUtils.StringFilterNumAndChar.
                String encodeStr = StringUtils.StringFilterNumAndChar(oldContent);
                if (!oldContent.equals(encodeStr)) {
                    betPassword.setText(encodeStr);
                    if (!TextUtils.isEmpty(encodeStr)) {
                        betPassword.getEditText().setSelection(encodeStr.length());
                    }
                }

                String password = betPassword.getText().toString();
                // Shows the clear button only while the password has text.
                ivClearPassword.setVisibility(password.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                getActivity().supportInvalidateOptionsMenu();
            }
        });

        betPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the password keyboard submits the form. Other actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    httpRestEmail();
                    return true;
                }
                return false;
            }
        });

        betPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                String password = betPassword.getContent();
                // The clear button shows only when the password field has focus and is not empty;
                // otherwise it is removed from the layout with GONE.
                if (hasFocus && !TextUtils.isEmpty(password)) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }
        });
    }

    // Masks up to four characters of the local part, starting at the fourth one
    private String encryptEmail(String email) {
        // Returns null when there is no "@". Otherwise only the part before it is changed and the
        // rest is added back as it was.
        final int positon = email.indexOf("@");
        String remainingPart = null, unchangePart = null;
        if (positon == -1) {
            return null;
        } else {
            remainingPart = email.substring(0, positon); // 123456
            unchangePart = email.substring(positon, email.length()); // @gmail.com
        }

        char[] charArray = remainingPart.toCharArray();

        if (charArray.length > 3) {
            // Stars positions 3 to 6 of the local part, stopping at its end. For example, "123456"
            // becomes "123***" and "abcdefgh" becomes "abc****h"; a local part of three or fewer
            // characters is kept as is.
            for (int index = 0; index < 4 && index + 3 < charArray.length; index++) {
                charArray[index + 3] = '*';
            }
        }

        remainingPart = String.valueOf(charArray);
        remainingPart += unchangePart;

        return remainingPart;
    }

    @OnClickEvent(ids = {"btnForgotPassword", "ivClearPassword", "ivSeeLoginPd"})
    public void onClickEvent(View view) {
        // Taps are ignored when the fragment has no activity or when ViewUtils.isFastClick reports
        // a repeated quick tap.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btnForgotPassword) {
            Bundle bundle = new Bundle();
            bundle.putInt("feedback_topic", 1);
            // Opens the "ForgotPsw" page with feedback_topic set to 1.
            openPage("ForgotPsw", bundle);
        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                // Switches between a masked password and plain text, and keeps the eye icon's
                // selected state in step with isShowPassword.
                betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Moves the cursor back to the end of the text after the transformation method
            // changes.
            betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
        }
    }

    @Override
    public boolean back() {
        // Always clears page 263 first. If the fragment was opened from VerifyEmailActivity, the
        // whole activity is finished; otherwise the listener switches from page 263 to page 257.
        mListener.clearPage(263);
        if (VerifyEmailActivity.class.getSimpleName().equals(mExtraFromPage)) {
            mActivity.finish();
        } else {
            mListener.onPageChange(263, 257);
        }
        return true;
    }

    /**
     * Optional callback fired only after a successful reset, before ResetEmailEvent is posted.
     */
    private UpdateEmailSuccessListener updateEmailSuccessListener;

    public void setUpdateEmailSuccessListener(UpdateEmailSuccessListener updateEmailSuccessListener) {
        this.updateEmailSuccessListener = updateEmailSuccessListener;
    }

    public interface UpdateEmailSuccessListener {
        void updateEmailSuccess();
    }
}
