/*
 * Sets up the layout once in the constructor. builder() then stores the member and fills in the
 * message. The chat button puts that stored member in a bundle for the Chat page and then closes
 * the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;

/**
 * Shown when a favourite makes two members follow each other: names the member and offers to
 * open the chat with them.
 */
public class FollowsEachOtherDialog extends Dialog {
    private final TextView tvMessage;
    private final Button btnChat;
    /**
     * Set only by builder() and read when the chat button is clicked, so builder() must run before
     * the dialog is used.
     */
    private UserProfileItemBean itemBean;

    public FollowsEachOtherDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_follows_each_other);
        tvMessage = (TextView) findViewById(R.id.tvFollowsEachOtherMessage);
        btnChat = (Button) findViewById(R.id.btnFollowsEachOtherChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The receiving page gets the member under the key messageUserProfile.
                bundle.putSerializable("messageUserProfile", itemBean);
                ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
                dismiss();
            }
        });
    }

    public FollowsEachOtherDialog builder(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
        // The member's username is formatted into the follows_each_other string; a null bean fails
        // here.
        tvMessage.setText(getContext().getString(R.string.follows_each_other, itemBean.getUsername()));
        return this;
    }
}
