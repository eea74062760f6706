/*
 * Subclasses call bind first, which inflates or reuses the row and resets every per-message
 * control. They then call bindSendState and bindPopup, which reach the same Holder through
 * holder(). Calling those before bind, or with a different mine value, finds no holder under that
 * key.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;

/**
 * The common chat bubble of the row adapters: time label (when the list marks it shown), the
 * photo of the side that wrote it, the text and/or picture, and for my own messages the send
 * state (spinner while waiting for the server's ack, a resend button when it failed).
 */
abstract class ChatRowAdapter {
    protected final Context context;
    protected final Msg msg;
    /**
     * Not final because bind replaces it with a freshly inflated view when the recycled one does
     * not fit.
     */
    protected View convertView;

    ChatRowAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
    }

    static final class Holder {
        TextView tvSendTime;
        TextView tvContent;
        SimpleDraweeView sdvAvatar;
        SimpleDraweeView sdvImage;
        Button btnResend;
        ProgressBar pbSending;
    }

    /** Binds the bubble; text null hides the text, imageUri null hides the picture. */
    protected View bind(boolean mine, CharSequence text, String imageUri, View.OnClickListener onHead) {
        int layout = mine ? R.layout.item_message_chat_sent : R.layout.item_message_chat_receive;
        Holder h;
        // The Holder is tagged under the layout id, so a recycled view of the other layout has no
        // Holder under this key and is replaced; for example, a received row reused for my message
        // is inflated again as a sent row.
        if (convertView == null || !(convertView.getTag(layout) instanceof Holder)) {
            convertView = LayoutInflater.from(context).inflate(layout, null);
            h = new Holder();
            h.tvSendTime = convertView.findViewById(R.id.tvSendTime);
            h.tvContent = convertView.findViewById(R.id.tvContent);
            h.sdvAvatar = convertView.findViewById(R.id.sdvAvatar);
            h.sdvImage = convertView.findViewById(R.id.sdvImage);
            h.btnResend = convertView.findViewById(R.id.btnResend);
            h.pbSending = convertView.findViewById(R.id.pbSending);
            convertView.setTag(layout, h);
        } else {
            h = (Holder) convertView.getTag(layout);
        }
        h.tvSendTime.setVisibility(msg.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        if (msg.getTime() != null) {
            h.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        }
        h.tvContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
        h.tvContent.setText(text);
        h.sdvImage.setVisibility(imageUri == null ? View.GONE : View.VISIBLE);
        if (imageUri != null) {
            h.sdvImage.setImageURI(Uri.parse(imageUri));
        }
        // A null onHead hides the avatar. Otherwise my rows load my own photo and received rows
        // load the peer's photo, which is left unchanged when the message has no IMUser.
        if (onHead == null) {
            h.sdvAvatar.setVisibility(View.GONE);
        } else {
            h.sdvAvatar.setVisibility(View.VISIBLE);
            h.sdvAvatar.setOnClickListener(onHead);
            if (mine) {
                PhotoLoader.setMyAvatar(h.sdvAvatar);
            } else {
                IMUser u = msg.getImUser();
                if (u != null) {
                    PhotoLoader.setUserAvatar(h.sdvAvatar, u.getGender(), u.getPhoto());
                }
            }
        }
        // Reset on every bind so a recycled row does not keep the previous message's spinner,
        // resend button or long-press action; bindSendState and bindPopup turn them back on.
        h.pbSending.setVisibility(View.GONE);
        h.btnResend.setVisibility(View.GONE);
        h.btnResend.setOnClickListener(null);
        h.tvContent.setOnLongClickListener(null);
        return convertView;
    }

    protected Holder holder(boolean mine) {
        return (Holder) convertView.getTag(mine ? R.layout.item_message_chat_sent : R.layout.item_message_chat_receive);
    }

    /** My message's send state: -7 waiting for the ack, -2 failed (resend offered). */
    protected void bindSendState(final ChatListAdapter.MessageChatResend resend) {
        Holder h = holder(true);
        // Any state other than -7 or -2 leaves both the spinner and the resend button hidden.
        if (msg.getSendState() == -7) {
            h.pbSending.setVisibility(View.VISIBLE);
        } else if (msg.getSendState() == -2) {
            h.btnResend.setVisibility(View.VISIBLE);
            h.btnResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resend != null) {
                        // The failed message itself is passed back for resending, with null as the
                        // second argument.
                        resend.sendMessageAgain(msg, null);
                    }
                }
            });
        }
    }

    /** A long press on the bubble offers the message's actions (recall for mine). */
    protected void bindPopup(boolean mine, final MessagePopupWindow.MessagePopCallBack callBack) {
        // Without a callback, the reset done in bind leaves the bubble with no long-press action.
        if (callBack == null) {
            return;
        }
        holder(mine).tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callBack.showRecall(v, msg);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    /**
     * The picture's own uri wins, then the link, then the body; for example, a message with no
     * Picture, an empty link and a body holding a file path yields that path.
     */
    protected String pictureUri() {
        if (msg.getPicture() != null && !TextUtils.isEmpty(msg.getPicture().getUri())) {
            return msg.getPicture().getUri();
        }
        return TextUtils.isEmpty(msg.getLink()) ? msg.getBody() : msg.getLink();
    }

    /**
     * Formats the resource string with the given arguments through the row's context.
     */
    protected String string(int id, Object... args) {
        return context.getString(id, args);
    }
}
