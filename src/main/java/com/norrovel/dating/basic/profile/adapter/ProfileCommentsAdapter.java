/*
 * Binds a list of profile comments into RecyclerView rows and sends taps on a row back to one
 * CommentItemListener by adapter position. onBindViewHolder fills in the name, avatar and text. It
 * also decides which buttons show, from the comment's active flag and whether the profile is the
 * viewer's own. CommentHolder wires all five views to one click handler, which picks the callback
 * by the view that was tapped. The constructor keeps the caller's list reference, so the caller
 * changes that list and notifies the adapter. The listener can be set at any time, and clicks are
 * dropped while it is null.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * All comments on a profile: the poster's avatar and name, the text (a leading "@name " is the
 * member replied to). On my own profile each row offers Reply and Hide (Unhide for a hidden
 * comment, active "2").
 */
public class ProfileCommentsAdapter extends RecyclerView.Adapter<ProfileCommentsAdapter.CommentHolder> {
    private final Context context;
    private final List<ProfileCommentBean> commentList;
    private final boolean isMyProfile;
    /**
     * Null until setCommentListener is called; onClick returns early while it is null.
     */
    private CommentItemListener listener;

    public ProfileCommentsAdapter(Context context, List<ProfileCommentBean> commentList, boolean isMyProfile) {
        this.context = context;
        this.commentList = commentList;
        this.isMyProfile = isMyProfile;
    }

    public void setCommentListener(CommentItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentHolder holder, int position) {
        ProfileCommentBean bean = commentList.get(position);
        // A comment without user_item gets an empty name, and no avatar load is made for it.
        UserProfileItemBean user = bean.getUser_item();
        holder.tvName.setText(user == null ? "" : user.getUsername());
        if (user != null) {
            PhotoLoader.setUserAvatar(holder.avatar, user.getGender(), user.getPicture());
        }
        holder.tvText.setText(bean.getText());
        boolean hidden = "2".equals(bean.getActive());
        // Text colour, the Hide label and both button visibilities are set on every bind in both
        // branches, so a recycled row does not keep another comment's look.
        holder.tvText.setTextColor(ContextCompat.getColor(context, hidden ? R.color.text_gray4 : R.color.black));
        holder.btnHide.setText(hidden ? R.string.comment_unhide : R.string.comment_hide);
        holder.btnHide.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        // Reply shows only on my own profile and only for a comment that is not hidden.
        // Hide/Unhide shows on my own profile in either state.
        holder.btnReply.setVisibility(isMyProfile && !hidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return commentList == null ? 0 : commentList.size();
    }

    class CommentHolder extends RecycleBaseViewHolder implements View.OnClickListener {
        @BindViewById(id = "sdvProfileCommentAvatar")
        SimpleDraweeView avatar;
        @BindViewById(id = "tvProfileCommentName")
        TextView tvName;
        @BindViewById(id = "tvProfileCommentText")
        TextView tvText;
        @BindViewById(id = "btnProfileCommentReply")
        Button btnReply;
        @BindViewById(id = "btnProfileCommentHide")
        Button btnHide;

        CommentHolder(View itemView) {
            super(itemView);
            avatar.setOnClickListener(this);
            tvName.setOnClickListener(this);
            tvText.setOnClickListener(this);
            btnReply.setOnClickListener(this);
            btnHide.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not captured at bind, so it follows later
            // inserts and removals. NO_POSITION means the row is being removed or is not laid out
            // yet, and the tap is ignored.
            int position = getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // The avatar and the name both lead to the poster.
            if (v == avatar || v == tvName) {
                listener.onClickAvator(position);
            } else if (v == btnReply) {
                listener.onReply(position);
            } else if (v == btnHide) {
                listener.onClickHide(position);
            } else if (v == tvText) {
                // Example: "@anna thanks" starts with "@" and has a space, so onClickName gets
                // "@anna ", which is everything up to and including the first space. "@anna" alone
                // has no space, so it falls through: it replies on my own profile and does nothing
                // elsewhere.
                String text = tvText.getText().toString();
                if (text.startsWith("@") && text.contains(" ")) {
                    listener.onClickName(text.substring(0, text.indexOf(' ') + 1));
                } else if (isMyProfile) {
                    listener.onReply(position);
                }
            }
        }
    }

    public interface CommentItemListener {
        void onClickHide(int position);

        void onClickAvator(int position);

        void onReply(int position);

        /** userName is "@name " as the comment text starts. */
        void onClickName(String userName);
    }
}
