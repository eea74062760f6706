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

/** My message whose body is HTML. */
public class SentHtmlAdapter extends ChatRowAdapter {
    public SentHtmlAdapter(Context context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener onHead) {
        return bind(true, Html.fromHtml(String.valueOf(msg.getBody())), null, onHead);
    }
}
