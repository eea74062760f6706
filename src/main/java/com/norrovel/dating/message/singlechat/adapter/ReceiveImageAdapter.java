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

/** A received photo (hidden from a member I blocked). */
public class ReceiveImageAdapter extends ChatRowAdapter {
    private final boolean blockByMe;
    private final boolean isHideAvatar;

    public ReceiveImageAdapter(Context context, List<Msg> msgList, Msg msg, View convertView, boolean blockByMe, boolean isHideAvatar) {
        super(context, msg, convertView);
        this.blockByMe = blockByMe;
        this.isHideAvatar = isHideAvatar;
    }

    public View get(AdapterUtils.OnHeadClickListener onHead) {
        return bind(false, null, blockByMe ? null : pictureUri(), isHideAvatar ? null : onHead);
    }
}
