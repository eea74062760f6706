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

/** A wink its sender deleted. */
public class WinkBeenDeletedAdapter extends ChatRowAdapter {
    public WinkBeenDeletedAdapter(Context context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        return bind(false, string(R.string.chat_wink_deleted), null, null);
    }
}
