package com.norrovel.dating.basic.user.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;

/** Confirms that the password e-mail was sent (ForgotPasswordActivity); OK goes back. */
public class SendPasswordSuccessfulActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.send_password_successful_title);
    }

    @Override
    protected void initUI() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(R.string.tips_email_reset_message);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        Button ok = new Button(this);
        ok.setText(R.string.label_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
