/*
 * Builds or reuses the chat row for a received album request, binding the other user's avatar, an
 * optional send time and a button that opens the access management page. The constructor keeps the
 * message and a possibly recycled view. get() inflates item_message_album_request_receive only
 * when that view has no holder under the layout id, then rebinds every field.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

//相册索要的状态
public class RequestAlbumAdapter {
    private Context context;
    private View convertView;
    private LayoutInflater mInflater;
    private Msg messageBean;

    public RequestAlbumAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the row for messageBean and wires onHeadClickListener to the avatar.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {

        int resource_id = R.layout.item_message_album_request_receive;
        ViewHolderRevPhotoRequest viewHolderRevPhotoRequest;
        // A missing view, or one without this layout's holder tag, gets a fresh inflation whose
        // holder is stored under the layout id for later reuse.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderRevPhotoRequest = new ViewHolderRevPhotoRequest(convertView);
            convertView.setTag(resource_id, viewHolderRevPhotoRequest);
        } else {
            viewHolderRevPhotoRequest = (ViewHolderRevPhotoRequest) convertView.getTag(resource_id);
        }
        // The button only opens the page registered as "ManageAccess" through ActivityUtils;
        // nothing about this message is passed along.
        viewHolderRevPhotoRequest.btnManageAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().openPage(context,"ManageAccess");
            }
        });

        // A value of 1 shows the send time and any other value hides it, which also resets a
        // recycled row.
        if (messageBean.getIsShow() == 1) {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderRevPhotoRequest.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // For a closed profile the gender stays empty and the last avatar argument becomes true.
        String gender = "";
        if (messageBean.getImUser().isOpenProfile()) {
            gender = messageBean.getImUser().getGender();
        }
        PhotoLoader.setUserAvatar(viewHolderRevPhotoRequest.sdvAvatar, gender,
                messageBean.getImUser().getPhoto(), messageBean.getImUser().getUsername(),
                messageBean.getImUser().isOpenProfile() ? false : true);
        // The avatar listener is set again on every call, after the image is bound.
        viewHolderRevPhotoRequest.sdvAvatar.setOnClickListener(onHeadClickListener);
        return convertView;
    }

    /**
     * Holder created once per inflated view and reached again through the layout-id tag.
     */
    class ViewHolderRevPhotoRequest {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnManageAccess;

        public ViewHolderRevPhotoRequest(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
