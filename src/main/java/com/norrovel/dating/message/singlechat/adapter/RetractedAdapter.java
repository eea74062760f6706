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

/** A recalled message: who recalled it, no content. */
public class RetractedAdapter extends ChatRowAdapter {
    public RetractedAdapter(Context context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        String who = msg.getImUser() == null ? "" : msg.getImUser().getUsername();
        return bind(msg.getFromMe() == 1, msg.getFromMe() == 1 ? string(R.string.chat_recalled_by_me) : string(R.string.chat_recalled_by_other, who), null, null);
    }
}
