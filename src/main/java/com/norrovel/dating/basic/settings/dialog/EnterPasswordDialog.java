/*
 * Wraps an AlertDialog with a password field. The OK button passes the typed text to validate.
 * validate compares it with the password held by App's current user, toasts on a mismatch, tells
 * the optional callback the outcome and returns it. Cancel does nothing beyond the dialog's
 * default closing.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ToastUtils;

/**
 * Asks for the account password before a sensitive settings page (account change). The typed
 * password is checked against the one stored with the logged-in user at log-in; a wrong one
 * shows a message and reports onFailed.
 */
public class EnterPasswordDialog {

    public interface OnValidatePasswordResult {
        void onSuccess();

        void onFailed();
    }

    private final Context mContext;
    private final AlertDialog mDialog;
    private final EditText mPassword;
    private OnValidatePasswordResult mResult;

    public EnterPasswordDialog(Context context) {
        mContext = context;
        mPassword = new EditText(context);
        mPassword.setHint(R.string.settings_enter_password);
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // AlertDialog buttons close the dialog on click, so it is dismissed whether or not the
        // password is right.
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.settings_enter_password)
                .setView(mPassword)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        validate(mPassword.getText().toString());
                    }
                }).create();
    }

    public void setOnValidatePasswordResult(OnValidatePasswordResult result) {
        mResult = result;
    }

    /**
     * Exposes the field, so callers can prefill it or read what was typed.
     */
    public EditText getPasswordView() {
        return mPassword;
    }

    /** True (and onSuccess) when the password matches the logged-in user's. */
    public boolean validate(String password) {
        String saved = App.getCurrentUser() == null ? null : App.getCurrentUser().getPassword();
        // A missing or empty stored password always fails, even when the typed text is empty too.
        boolean ok = saved != null && !saved.isEmpty() && saved.equals(password);
        if (!ok) {
            // The toast comes before the callback, so onFailed runs after the message is shown.
            ToastUtils.textToast(mContext, R.string.settings_wrong_password);
        }
        if (mResult != null) {
            if (ok) mResult.onSuccess();
            else mResult.onFailed();
        }
        // The return value matches the callback, so callers may use either or both.
        return ok;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
