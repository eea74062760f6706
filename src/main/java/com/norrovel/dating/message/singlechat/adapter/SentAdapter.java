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

/** My text message: bubble, send state, long press for recall. */
public class SentAdapter extends ChatRowAdapter {
    private final MessagePopupWindow.MessagePopCallBack callBack;

    public SentAdapter(Context context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack callBack) {
        super(context, msg, convertView);
        this.callBack = callBack;
    }

    public View get(ChatListAdapter.MessageChatResend resend, AdapterUtils.OnHeadClickListener onHead) {
        bind(true, msg.getBody(), null, onHead);
        bindSendState(resend);
        bindPopup(true, callBack);
        return convertView;
    }
}
