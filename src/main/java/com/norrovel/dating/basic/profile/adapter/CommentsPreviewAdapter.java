/*
 * Binds a list of comments to rows of avatar, name and text, and forwards a row tap to the
 * listener set with setListener as the row's adapter position. Visibility is decided per row at
 * bind time: comments whose active value is "2" get a GONE row unless isOwnProfile is set, yet
 * they still count in getItemCount and keep their position. The list can be swapped with
 * setCommentList, and a null list shows nothing.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

/**
 * The latest comments shown on a profile (avatar, name, text); a tap on a row goes to the
 * listener, which opens all comments. Hidden comments (active "2") are left out unless it is my
 * own profile.
 */
public class CommentsPreviewAdapter extends RecyclerView.Adapter<CommentsPreviewAdapter.PreviewHolder> {
    private final Context context;
    private final boolean isOwnProfile;
    private List<ProfileCommentBean> commentList;
    private OnItemClickListener listener;

    public CommentsPreviewAdapter(Context context, List<ProfileCommentBean> commentList, boolean isOwnProfile) {
        this.context = context;
        this.commentList = commentList;
        this.isOwnProfile = isOwnProfile;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to update.
     */
    public void setCommentList(List<ProfileCommentBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * May be set after rows exist, since holders read the field on each tap.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_comment_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        ProfileCommentBean bean = commentList.get(position);
        UserProfileItemBean user = bean.getUser_item();
        // A comment with no user item shows an empty name, and its avatar is not set.
        holder.tvName.setText(user == null ? "" : user.getUsername());
        if (user != null) {
            PhotoLoader.setUserAvatar(holder.avatar, user.getGender(), user.getPicture());
        }
        holder.tvText.setText(bean.getText());
        // Comparing on the literal avoids a null pointer when active is null; null counts as not
        // hidden.
        boolean hidden = "2".equals(bean.getActive());
        // A hidden row stays in the adapter but takes no space; on my own profile it shows like
        // any other row.
        holder.itemView.setVisibility(hidden && !isOwnProfile ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }

    class PreviewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "sdvCommentPreviewAvatar")
        SimpleDraweeView avatar;
        @BindViewById(id = "tvCommentPreviewName")
        TextView tvName;
        @BindViewById(id = "tvCommentPreviewText")
        TextView tvText;

        PreviewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder no longer maps to an item, so such a tap is
                    // dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onOnclick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onOnclick(int pos);
    }
}
