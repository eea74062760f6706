/*
 * Binds moment notifications to RecyclerView rows. The view type is ignored, so every row uses
 * item_notification. Each bind fills the name, text, moment line and time from the bean at that
 * position, then wires two taps. The row tap packs the moment id, comment id and notification id
 * into a Bundle for the MomentDetails page. The avatar tap passes the notifying member straight to
 * the profile opener.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;

import java.util.List;

/**
 * Rows of the moments notifications: who liked or commented on which of my moments, and when.
 * A tap opens the moment (MomentDetails, scrolled to the comment); the avatar opens the member.
 */
public class NotificationAdapter extends NotificationBaseAdapter {

    public NotificationAdapter(Context context, List<ActivityBlogNotificationBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout root's params are resolved.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base adapter's bind runs first, before this row's own views are filled.
        super.onBindViewHolder(viewHolder, position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final ActivityBlogNotificationBean bean = mList.get(position);
        final UserProfileItemBean who = bean.getUser_item();
        final ActivityBlogNotificationBean.ActivityData data = bean.getActivity_data();
        // Any notification_type other than "comment", including null, is shown as a like.
        boolean comment = "comment".equals(bean.getNotification_type());

        holder.tvName.setText(who == null ? "" : who.getUsername());
        if (comment) {
            // The comment text fills the string resource's placeholder. nonNull turns a null into
            // "" so the word "null" never shows.
            holder.tvContent.setText(mContext.getString(R.string.lists_notification_commented, nonNull(data.getComment_text())));
        } else {
            holder.tvContent.setText(R.string.lists_notification_liked);
        }
        holder.tvMoment.setText(nonNull(data.getActivity_desc()));
        // The moment line is hidden for a null or empty description, so the row keeps no empty
        // gap.
        holder.tvMoment.setVisibility(TextUtils.isEmpty(data.getActivity_desc()) ? View.GONE : View.VISIBLE);
        holder.tvTime.setText(nonNull(bean.getDate()));
        if (who != null) {
            PhotoLoader.setUserAvatar(holder.ivAvatar, who.getGender(), who.getProfileHidden(), who.getPicture());
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(mContext, who);
                }
            });
        }
        // A final copy so the anonymous click listener below can read it.
        final boolean isComment = comment;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("activity_id", data.getActivity_id());
                bd.putBoolean("enter_from_notification", true);
                bd.putBoolean("show_comments", isComment);
                bd.putString("moments_comment_id", nonNull(data.getActivity_comment_id()));
                bd.putString("notification_id", bean.getNotification_id());
                // Only like rows with a known member add the liker's id. Comment rows send
                // show_comments true and the comment id instead.
                if (!isComment && who != null) {
                    bd.putString("notification_like_userId", who.getUsr_id());
                }
                ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd);
            }
        });
    }

    /**
     * Maps null to "" so setText and the bundle never receive null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Looks up the five row views once per holder, so later binds reuse them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView ivAvatar;
        final TextView tvName;
        final TextView tvContent;
        final TextView tvMoment;
        final TextView tvTime;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (SimpleDraweeView) itemView.findViewById(R.id.ivNotificationAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvNotificationName);
            tvContent = (TextView) itemView.findViewById(R.id.tvNotificationContent);
            tvMoment = (TextView) itemView.findViewById(R.id.tvNotificationMoment);
            tvTime = (TextView) itemView.findViewById(R.id.tvNotificationTime);
        }
    }
}
