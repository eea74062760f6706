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

/** The "you matched" notice. */
public class MatchMessageAdapter extends ChatRowAdapter {
    public MatchMessageAdapter(Context context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        return bind(false, msg.getBody() == null || msg.getBody().isEmpty() ? string(R.string.chat_match_success) : msg.getBody(), null, null);
    }
}
