/*
 * Adds a password field and a forgot-password link to the base edit dialog, inflated into its
 * extra container during the base constructor. The caller reads the new name with getContent and
 * the password with getPassword.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

/** Edits my username: the new name, my password to confirm it, and a "Forgot password" link. */
public class EditDialogChangeUserNameLibra extends EditDialogLibra {
    /**
     * Not final and without initializers: the base constructor assigns them through addExtraViews
     * before this class's own initializers would run, and an initializer would reset them.
     */
    private EditText etPassword;
    private TextView tvForget;

    public EditDialogChangeUserNameLibra(Context context) {
        super(context);
        // The name is kept to one line; this runs after super, so etContent already exists.
        etContent.setSingleLine(true);
    }

    @Override
    protected void addExtraViews(Context context, LinearLayout extra) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog_password, extra);
        etPassword = (EditText) extra.findViewById(R.id.et_edit_dialog_password);
        tvForget = (TextView) extra.findViewById(R.id.tvEditDialogForget);
    }

    public String getPassword() {
        return etPassword.getText().toString();
    }

    public void setForgetOnClickListener(View.OnClickListener listener) {
        tvForget.setOnClickListener(listener);
    }
}
