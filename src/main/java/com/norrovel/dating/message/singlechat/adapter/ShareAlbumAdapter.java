package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

/** I shared my private album with the other member. */
public class ShareAlbumAdapter extends ChatRowAdapter {
    public ShareAlbumAdapter(Context context, Msg msg, IMUser userInfo, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        return bind(true, msg.getBody() == null ? string(R.string.chat_album_shared) : msg.getBody(), null, null);
    }
}
