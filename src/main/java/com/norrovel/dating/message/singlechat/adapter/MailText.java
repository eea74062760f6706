package com.norrovel.dating.message.singlechat.adapter;

import android.text.TextUtils;

import com.norrovel.dating.message.model.Msg;

/** The text of an e-mail style chat item: its title on the first line, then the body. */
final class MailText {
    private MailText() {
    }

    static String of(Msg msg) {
        String body = msg.getBody() == null ? "" : msg.getBody();
        return TextUtils.isEmpty(msg.getEmailTitle()) ? body : msg.getEmailTitle() + "\n" + body;
    }
}
