package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

/** Edits my username: the new name, my password to confirm it, and a "Forgot password" link. */
public class EditDialogChangeUserNameLibra extends EditDialogLibra {
    private EditText etPassword;
    private TextView tvForget;

    public EditDialogChangeUserNameLibra(Context context) {
        super(context);
        etContent.setSingleLine(true);
    }

    @Override
    protected void addExtraViews(Context context, LinearLayout root) {
        etPassword = new EditText(context);
        etPassword.setId(R.id.et_edit_dialog_password);
        etPassword.setHint(R.string.mp_hint_password);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(etPassword);
        tvForget = new TextView(context);
        tvForget.setText(R.string.label_forgot_password_title);
        root.addView(tvForget);
    }

    public String getPassword() {
        return etPassword.getText().toString();
    }

    public void setForgetOnClickListener(View.OnClickListener listener) {
        tvForget.setOnClickListener(listener);
    }
}
