package com.norrovel.dating.basic.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;

/**
 * The "UserSuspended" page that the main page shows instead of the menu's pages while the member's
 * account is suspended (UserBean.user_suspended): what happened, and a way to write to support.
 */
public class UserSuspendedFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.user_suspended_title);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView message = new TextView(inflater.getContext());
        message.setText(R.string.user_suspended_message);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        Button contact = new Button(inflater.getContext());
        contact.setText(R.string.user_suspended_contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Feedback");
            }
        });
        root.addView(contact);
        return root;
    }
}
