/*
 * Builds or reuses the row for an album request the current user sent, showing the user's own
 * avatar, the message body and an optional send time. get() inflates
 * item_message_album_request_sent only when the supplied view has no holder under that layout id;
 * otherwise it rebinds the cached views. The caller supplies the avatar click listener.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

//相册索要的发送状态
public class SentAlbumAdapter {
    private Context context;
    private View convertView;
    private LayoutInflater mInflater;
    private Msg messageBean;

    public SentAlbumAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the bound row; onHeadClickListener goes on the avatar.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_album_request_sent;
        ViewHolderSentAlbum viewHolderSentAlbum;
        // Reuse depends on the holder tag keyed by this layout id; a view from any other row
        // layout fails the check and is replaced by a new inflation.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSentAlbum = new ViewHolderSentAlbum(convertView);
            convertView.setTag(resource_id, viewHolderSentAlbum);
        } else {
            viewHolderSentAlbum = (ViewHolderSentAlbum) convertView.getTag(resource_id);
        }

        // The avatar comes from PhotoLoader.setMyAvatar, so no sender field of messageBean is read
        // for it.
        PhotoLoader.setMyAvatar(viewHolderSentAlbum.sdvAvatar);
        viewHolderSentAlbum.sdvAvatar.setOnClickListener(onHeadClickListener);
        viewHolderSentAlbum.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The body is shown as stored, unlike the received wink row, which strips line feeds and
        // falls back to default text.
        viewHolderSentAlbum.tvContent.setText(messageBean.getBody());
        // Clears any drawables around the text on every bind.
        viewHolderSentAlbum.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A value of 1 shows the send time and any other value hides it.
        if (messageBean.getIsShow() == 1) {
            viewHolderSentAlbum.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSentAlbum.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holder whose annotated fields are filled by MasonViewUtils from the inflated view.
     */
    class ViewHolderSentAlbum {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnResend;

        public ViewHolderSentAlbum(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
