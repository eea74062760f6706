package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;

/**
 * Shown after a follow when the server reports that the other member follows back
 * (is_favorite_each_other): offers to start a chat with them.
 * {@code new FollowsEachOtherDialog(context).builder(member).show()}.
 */
public class FollowsEachOtherDialog {
    private final Context mContext;
    private CustomAlertDialog mDialog;

    public FollowsEachOtherDialog(Context context) {
        mContext = context;
    }

    public FollowsEachOtherDialog builder(final UserProfileItemBean member) {
        String name = member == null || member.getUsername() == null ? "" : member.getUsername();
        mDialog = new CustomAlertDialog(mContext).builder()
                .setTitle(R.string.label_follow_each_other)
                .setMsg(mContext.getString(R.string.tips_follow_each_other, name))
                .setPositiveButton(R.string.label_send_message_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toChat(mContext, member);
                    }
                })
                .setNegativeButton(R.string.label_later_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
