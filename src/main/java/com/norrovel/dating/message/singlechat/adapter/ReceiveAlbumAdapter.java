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

/** The other member shared their private album with me. */
public class ReceiveAlbumAdapter extends ChatRowAdapter {
    public ReceiveAlbumAdapter(Context context, Msg msg, IMUser userInfo, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener onHead) {
        return bind(false, msg.getBody() == null ? string(R.string.chat_album_shared) : msg.getBody(), null, onHead);
    }
}
