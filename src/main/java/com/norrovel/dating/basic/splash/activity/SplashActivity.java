package com.norrovel.dating.basic.splash.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;

/**
 * The "Splash" page that TransferActivity opens when nobody is signed in: offers log-in and sign-up.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void initUI() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        root.addView(button("Log in", "Login"));
        root.addView(button("Sign up", "Register"));
        setContentView(root);
    }

    private Button button(String text, final String page) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(page);
            }
        });
        return button;
    }
}
