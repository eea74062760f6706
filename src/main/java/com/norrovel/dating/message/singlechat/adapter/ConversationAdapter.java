/*
 * Binds each conversation row from the live IMUser results held by the base adapter, which shows
 * only as many rows as the loaded pages cover. The MessageDao is only kept for getMessageDao and
 * is not used in binding.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;

import io.realm.RealmResults;

/** One row per conversation: photo, name, last message (or what kind it was), time, unread count. */
public class ConversationAdapter extends ConversationBaseAdapter<ConversationAdapter.Holder> {
    private final MessageDao messageDao;

    public ConversationAdapter(Activity context, MessageDao messageDao, RealmResults<IMUser> data) {
        super(context, data);
        this.messageDao = messageDao;
    }

    @Override
    protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // parameters.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(Holder holder, IMUser item, int dataPosition) {
        holder.name.setText(item.getUsername());
        holder.body.setText(lastMessage(item));
        // A missing time shows an empty label rather than keeping a recycled row's text.
        holder.time.setText(item.getTime() == null ? "" : TimeUtils.transformTimeOutSide(item.getTime()));
        int unread = item.getNewMsgCount();
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 show the message_number_max string instead of the number: 5 shows
            // "5", 100 shows that string.
            holder.unread.setText(unread > 99 ? ViewUtils.getString(R.string.message_number_max) : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPhoto())) {
            holder.head.setImageURI(Uri.parse(item.getPhoto()));
        } else {
            // A conversation with no photo clears the image, so a recycled holder does not show
            // another user's photo.
            holder.head.setImageURI((Uri) null);
        }
    }

    private String lastMessage(IMUser item) {
        String type = item.getMessage_type();
        // Only the string "1" counts as sent by me; it picks the wording of the wink summary.
        boolean fromMe = "1".equals(item.getIs_from_me());
        // Photos, winks and recalled messages are summarised by a fixed string; every other type
        // shows the body, or an empty string when the body is null.
        switch (MsgType.TYPE.of(type)) {
            case IMAGE:
                return ViewUtils.getString(R.string.conversation_last_photo);
            case WINK:
                return ViewUtils.getString(fromMe ? R.string.conversation_last_wink_sent : R.string.conversation_last_wink);
            case RETRACTED:
                return ViewUtils.getString(R.string.conversation_last_recalled);
            default:
                return item.getBody() == null ? "" : item.getBody();
        }
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView head;
        final TextView name;
        final TextView body;
        final TextView time;
        final TextView unread;

        Holder(View v) {
            super(v);
            head = v.findViewById(R.id.ivConversationHead);
            name = v.findViewById(R.id.tvConversationName);
            body = v.findViewById(R.id.tvConversationBody);
            time = v.findViewById(R.id.tvConversationTime);
            unread = v.findViewById(R.id.tvConversationUnread);
        }
    }
}
