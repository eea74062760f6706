package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of sendWink: mail_sent is the send status stored with the local wink message.
 */
public class WinkBean extends BaseBean {

    /**
     * Kept as text; it stays null when the response lacks the key.
     */
    private String mail_sent;

    public String getMail_sent() {
        return mail_sent;
    }

    public void setMail_sent(String mail_sent) {
        this.mail_sent = mail_sent;
    }
}
