/*
 * Holds the three notification switch values as plain strings, stored and returned unchanged with
 * no parsing or checking, so a value other than "1" or "0" passes through as it is.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of setNotification: the notification switches as "1" (on) or "0" (off).
 */
public class SettingNotificationBean extends BaseBean {

    /**
     * The three fields keep the snake_case names their getters and setters use, and each starts
     * null until it is set.
     */
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }
}
