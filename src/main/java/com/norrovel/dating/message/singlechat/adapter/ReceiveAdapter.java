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

/** The other member's text message. */
public class ReceiveAdapter extends ChatRowAdapter {
    private final boolean isHideAvatar;

    public ReceiveAdapter(Context context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack callBack, boolean isHideAvatar) {
        super(context, msg, convertView);
        this.isHideAvatar = isHideAvatar;
    }

    public View get(AdapterUtils.OnHeadClickListener onHead) {
        return bind(false, msg.getBody(), null, isHideAvatar ? null : onHead);
    }
}
