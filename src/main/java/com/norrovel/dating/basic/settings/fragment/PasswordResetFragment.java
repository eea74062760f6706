/*
 * Lets the user change their password through three fields (old, new, confirm), each with a clear
 * icon and a show/hide icon. Saving can start from the options menu item, from the save action
 * view's button, or from the Done key on the confirm field, and every path ends in
 * httpRestPassword. That method checks the input locally, sends the request, and on success stores
 * the new password and shows a dialog whose OK button calls back(). Text changes toggle the clear
 * icons and rebuild the options menu, which rebinds the save click. The host must call setListener
 * before back() can run, and viewCreated must run before any save, because it creates the progress
 * dialog.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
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
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;

import retrofit2.Call;

public class PasswordResetFragment extends BaseFragment {

    @BindViewById
    private BeautyEditText betConfirmPassword;
    @BindViewById
    private BeautyEditText betNewPassword;

    @BindViewById
    private BeautyEditText betOriginalPassword;

    @BindViewById
    private ThemeImageView ivClearConfirmPassword;
    @BindViewById
    private ThemeImageView ivClearNewPassword;
    @BindViewById
    private ThemeImageView ivClearOldPassword;
    @BindViewById
    private ThemeImageView ivSeeConfirmPd;
    @BindViewById
    private ThemeImageView ivSeeNewPd;
    @BindViewById
    private ThemeImageView ivSeeOriginalPd;

    /**
     * Set through setListener; back() uses it without a null check.
     */
    private OnPageChangeListener mListener;
    /**
     * The three flags below record whether each field currently shows plain text; false means
     * masked, and onClick flips them.
     */
    private boolean isShowConfirmPd;
    private boolean isShowNewPd;
    private boolean isShowOriginalPassword;
    /**
     * Created in viewCreated; httpRestPassword shows it before the request and onFinish dismisses
     * it.
     */
    private CustomProgressDialog mLoadingNormalDialog;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    /**
    ++ Menu & Save ++
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The save item is used without a null check, so menu_setting must contain
        // action_setting_ok; the message item is hidden only when the menu has it.
        MenuItem saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        if (menu.findItem(R.id.action_message) != null) {
            menu.findItem(R.id.action_message).setVisible(false);
        }
        // The save item has a custom action view, and the view handles its own taps, so the
        // listener goes on its first child here. Each supportInvalidateOptionsMenu from
        // updateSaveMenu reruns this method and replaces the listener.
        View view = MenuItemCompat.getActionView(saveMenuItem);
        ViewGroup baseView = (ViewGroup) view;
        baseView.getChildAt(0).setEnabled(true);
        // An hack to have enabled save buttons
        baseView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                httpRestPassword();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the save item when it arrives as a plain menu selection; other items go to the
        // superclass.
        int i = item.getItemId();
        if (i == R.id.action_setting_ok) {
            return httpRestPassword();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Returns true on every path, so menu and click callers treat the event as consumed whether or
     * not a request was sent.
     */
    private boolean httpRestPassword() {
        final String originalPwd = betOriginalPassword.getContent();
        final String newPwd = betNewPassword.getContent();
        final String confirmPwd = betConfirmPassword.getContent();

        // Length is checked before matching. For example, new "abc12" (5 chars) gets the too-short
        // toast even if confirm is identical; new "abc123" with confirm "abc124" reaches the
        // mismatch toast below.
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
        } else if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd) && newPwd.equals(confirmPwd)) {
            String oldPwd = originalPwd;
            // The original password is not validated; a null value is sent as an empty string.
            if (oldPwd == null) {
                oldPwd = "";
            }
            mLoadingNormalDialog.show();
            if (ScreenUtils.isImeShow(mActivity)) {
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            }
            // A final copy of the new password for the success callback, which writes it to the
            // cache and to the current user.
            final String newSetPwd = newPwd;
            // Arguments go in the order new, confirm, old.
            HttpApiClient.resetPSW(newPwd, confirmPwd, oldPwd).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Replaces the cached "acache_pass_word" entry and the in-memory user's
                    // password, then persists the user through App.saveUser.
                    ACache.get(App.getInstance()).put("acache_pass_word", newSetPwd);
                    App.getCurrentUser().setPassword(newSetPwd);
                    App.saveUser();
                    // The dialog cannot be cancelled or dismissed by an outside touch, so its OK
                    // button, which calls back(), is the only way out.
                    new CustomAlertDialog(PasswordResetFragment.this.mContext).builder()
                            .setMsg(R.string.tips_password_update_successful)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PasswordResetFragment.this.back();
                                }
                            }).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    // Dismisses the loading dialog that httpRestPassword showed before enqueueing.
                    PasswordResetFragment.this.mLoadingNormalDialog.dismiss();
                }
                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Transport failures show one of two network messages, chosen by
                    // NetworkUtil.isNetworkAvaliable, both through textToastOnce.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                    }
                }
                @Override
                public void onError(BaseBean errorBean) {
                    // Server-side errors show the message text carried in the error bean.
                    ToastUtils.textToast(PasswordResetFragment.this.mContext, errorBean.getErrmsg());
                }
            });
        } else {
            ToastUtils.textToast(mContext, R.string.tips_password_not_match);
        }
        return true;
    }

    /**
    ++ Initialize ++
     */

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_password_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Must come before any save path can run, since httpRestPassword calls show() on this
        // dialog without a null check.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // Each field gets the same wiring: text changes go to updateSaveMenu, and a focus listener
        // shows the clear icon only while the field is focused and not empty.
        betOriginalPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                updateSaveMenu(betOriginalPassword, ivClearOldPassword);
            }
        });

        // Next on the first two fields moves on through the form; Done on the confirm field
        // submits.
        betOriginalPassword.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);

        betOriginalPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {

            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                boolean hasContent = betOriginalPassword.getText().toString().length() > 0 ? true : false;
                // On focus loss the icon becomes GONE, while updateSaveMenu uses INVISIBLE for an
                // empty field, so the icon keeps its layout space only on the text-change path.
                ivClearOldPassword.setVisibility(hasFocus && hasContent ? View.VISIBLE : View.GONE);

            }
        });


        betNewPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {

            @Override
            public void onTextChanged() {
                updateSaveMenu(betNewPassword, ivClearNewPassword);
            }

        });

        betNewPassword.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);

        betNewPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {

            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                boolean hasContent = betNewPassword.getText().toString().length() > 0 ? true : false;
                ivClearNewPassword.setVisibility(hasFocus && hasContent ? View.VISIBLE : View.GONE);
            }
        });


        betConfirmPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {

            @Override
            public void onTextChanged() {
                updateSaveMenu(betConfirmPassword, ivClearConfirmPassword);
            }

        });

        betConfirmPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    httpRestPassword();
                    return true;
                }
                return false;
            }
        });

        betConfirmPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {

            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                boolean hasContent = betConfirmPassword.getText().toString().length() > 0 ? true : false;
                ivClearConfirmPassword.setVisibility(hasFocus && hasContent ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Shows the field's clear icon whenever it has text, even without focus, and otherwise makes
     * it INVISIBLE. It then rebuilds the options menu so onPrepareOptionsMenu runs again.
     */
    private void updateSaveMenu(BeautyEditText targetEditText, ThemeImageView targetImageView) {
        String input = targetEditText.getText().toString();
        if (input.length() > 0) {
            targetImageView.setVisibility(View.VISIBLE);
        } else {
            targetImageView.setVisibility(View.INVISIBLE);
        }
        this.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean back() {
        // With SettingsFragment as the listener, page 262 (the id its switchPage maps to this
        // fragment) is first removed from its back stack. onPageChange then records 262 as the
        // origin and switches forward to 257, the settings options page, so this page is not left
        // in history. Always returns true.
        mListener.clearPage(262);
        mListener.onPageChange(262, 257);
        return true;
    }

    @OnClickEvent(ids =
            {"btnForgotPassword",
            "ivClearOldPassword",
            "ivClearNewPassword",
            "ivClearConfirmPassword",
            "ivSeeOriginalPd",
            "ivSeeNewPd",
            "ivSeeConfirmPd"})
    @Override
    public void onClick(View v) {
        // Repeated taps within ViewUtils.isFastClick's window are ignored for every bound id.
        if(ViewUtils.isFastClick()){
            return;
        }
        int vId = v.getId();
        if (vId == R.id.ivClearOldPassword) {
            betOriginalPassword.setText("");
        } else if (vId == R.id.ivClearNewPassword) {
            betNewPassword.setText("");
        } else if (vId == R.id.ivClearConfirmPassword) {
            betConfirmPassword.setText("");
        } else if (vId == R.id.btnForgotPassword) {
            // Leaves through openPage to the ForgotPsw page; the listener is not involved.
            openPage("ForgotPsw");
        } else if (vId == R.id.ivSeeOriginalPd) {
            // Each show/hide icon works the same way: PasswordTransformationMethod masks the
            // field, HideReturnsTransformationMethod shows plain text, and the icon's selected
            // state mirrors the flag.
            if (isShowOriginalPassword) {
                ivSeeOriginalPd.setSelected(false);
                betOriginalPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowOriginalPassword = false;
            } else {
                ivSeeOriginalPd.setSelected(true);
                betOriginalPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowOriginalPassword = true;
            }
            // Changing the transformation method resets the cursor, so it is put back at the end
            // of the text.
            betOriginalPassword.getEditText().setSelection(betOriginalPassword.getEditText().getText().length());

        } else if (vId == R.id.ivSeeNewPd) {
            if (isShowNewPd) {
                ivSeeNewPd.setSelected(false);
                betNewPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowNewPd = false;
            } else {
                ivSeeNewPd.setSelected(true);
                betNewPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowNewPd = true;
            }
            betNewPassword.getEditText().setSelection(betNewPassword.getEditText().getText().length());
        } else if (vId == R.id.ivSeeConfirmPd) {
            if (isShowConfirmPd) {
                ivSeeConfirmPd.setSelected(false);
                betConfirmPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowConfirmPd = false;
            } else {
                ivSeeConfirmPd.setSelected(true);
                betConfirmPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowConfirmPd = true;
            }
            betConfirmPassword.getEditText().setSelection(betConfirmPassword.getEditText().getText().length());
        }
    }
}
