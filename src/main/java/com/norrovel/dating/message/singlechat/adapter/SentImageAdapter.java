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

/** My photo: picture, send state, long press for recall. */
public class SentImageAdapter extends ChatRowAdapter {
    private final MessagePopupWindow.MessagePopCallBack callBack;

    public SentImageAdapter(Context context, List<Msg> msgList, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack callBack, boolean blockByMe) {
        super(context, msg, convertView);
        this.callBack = callBack;
    }

    public View get(AdapterUtils.OnHeadClickListener onHead, ChatListAdapter.MessageChatResend resend) {
        bind(true, null, pictureUri(), onHead);
        bindSendState(resend);
        bindPopup(true, callBack);
        return convertView;
    }
}
