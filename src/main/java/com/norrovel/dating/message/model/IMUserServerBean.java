/*
 * Holds one conversation entry from the server's contact reply as a plain object, not a Realm
 * model. It keeps the peer's id and name, the last message's body, time, server id, type and
 * sender name, the sender and receiver ids, and a MsgServerBean for that message.
 */
package com.norrovel.dating.message.model;


/** One conversation of the server's contact list IQ: the peer and the last message. */
public class IMUserServerBean {
    /**
     * The ids are primitive ints, so an id that is never set reads as 0 rather than null.
     */
    private int userid;
    private String username;
    private String body;
    /**
     * Time stays a String; nothing in this class parses it.
     */
    private String time;
    private String messageId;
    private String message_type;
    private String senderName;
    private int senderId;
    private int receiverId;
    /**
     * Null until setMsgServerBean is called.
     */
    private MsgServerBean msgServerBean;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public MsgServerBean getMsgServerBean() {
        return msgServerBean;
    }

    public void setMsgServerBean(MsgServerBean msgServerBean) {
        this.msgServerBean = msgServerBean;
    }
}
