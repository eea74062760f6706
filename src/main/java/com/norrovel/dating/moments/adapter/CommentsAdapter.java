/*
 * RecyclerView adapter over a comment list owned by the caller. getItemCount decides how many
 * leading comments show, and onBindViewHolder fills each row and wires the name tap to the profile
 * page. The list is read directly on every bind, so its owner must call a notify method after
 * changing it. The moment bean is only held for getActivityItemBean.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.moments.R;

import java.util.List;

/**
 * The comments of a moment: "username: text" rows (with the date in the detail page). Under a
 * collapsed moment at most limitCount rows show; a limit of 0 or less, or showAll, shows the whole
 * list. Tapping a commenter's name opens their profile (not in "preview my profile").
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.Holder> {
    private final Context mContext;
    private final ActivityItemBean activityItemBean;
    /**
     * This is the caller's list, not a copy. It may be null, in which case no rows show.
     */
    private final List<MomentCommentBean> comments;
    private final int limitCount;
    private final boolean showAll;
    private final boolean showTime;
    private final boolean isPreviewMyProfile;

    public CommentsAdapter(Context context, ActivityItemBean activityItemBean, List<MomentCommentBean> comments,
                           int limitCount, boolean showAll, boolean showTime, boolean isPreviewMyProfile) {
        this.mContext = context;
        this.activityItemBean = activityItemBean;
        this.comments = comments;
        this.limitCount = limitCount;
        this.showAll = showAll;
        this.showTime = showTime;
        this.isPreviewMyProfile = isPreviewMyProfile;
    }

    public ActivityItemBean getActivityItemBean() {
        return activityItemBean;
    }

    @Override
    public int getItemCount() {
        int size = comments == null ? 0 : comments.size();
        // Example: 5 comments with limitCount 3 give 3 rows. With limitCount 0 or showAll, all 5
        // show. A null list gives 0 rows.
        if (showAll || limitCount <= 0) {
            return size;
        }
        return Math.min(size, limitCount);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_moment_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MomentCommentBean comment = comments.get(position);
        final UserItemBean user = comment.getUser_item();
        // A comment without user_item gets an empty name field rather than a formatted "name:"
        // label.
        String username = user != null ? user.getUsername() : "";
        holder.tvName.setText(TextUtils.isEmpty(username) ? "" : mContext.getString(R.string.label_comment_username, username));
        holder.tvText.setText(comment.getText());
        holder.tvDate.setText(comment.getDate());
        // GONE, not INVISIBLE, so a row without a date reserves no space for it.
        holder.tvDate.setVisibility(showTime && !TextUtils.isEmpty(comment.getDate()) ? View.VISIBLE : View.GONE);
        // The listener is set on every bind because holders are recycled. It captures this row's
        // user, replacing the listener left by the holder's previous row.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No profile opens in preview mode, or for a commenter without a user or id.
                if (isPreviewMyProfile || user == null || TextUtils.isEmpty(user.getUsr_id())) {
                    return;
                }
                // Only id, name, gender and picture are passed to the profile page.
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsr_id(user.getUsr_id());
                itemBean.setUsername(user.getUsername());
                itemBean.setGender(user.getGender());
                itemBean.setPicture(user.getPicture());
                IntentUtils.toUserProfile(mContext, itemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });
    }

    static class Holder extends RecycleBaseViewHolder {
        @BindViewById(id = "tvCommentName")
        TextView tvName;
        @BindViewById(id = "tvCommentText")
        TextView tvText;
        @BindViewById(id = "tvCommentDate")
        TextView tvDate;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
