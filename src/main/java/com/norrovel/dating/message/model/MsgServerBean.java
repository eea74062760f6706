/*
 * A plain data object, not a Realm model, for one message reported by the server. It has string
 * fields for the server and app message ids, body, type, sender, time, error text and email id and
 * title. It also has int fields for the sender and receiver ids and flags, a retracted flag and a
 * Picture.
 */
package com.norrovel.dating.message.model;


/** A message as the server's contact/history IQs report it (parsed by ContactProvider/MsgHistoryProvider). */
public class MsgServerBean {
    private String messageid;
    private String appmessageid;
    private String body;
    private String type;
    private String sender;
    /**
     * Kept as a String; turning it into a Date is left to whoever reads it.
     */
    private String time;
    private String errMsg;
    private String emailId;
    private String emailTitle;
    /**
     * senderid and receiverId differ in capitalisation, and so do their accessors, getSenderid and
     * getReceiverId.
     */
    private int senderid;
    private int receiverId;
    /**
     * fromMe and unread are ints rather than booleans, so a value that is never set reads as 0.
     */
    private int fromMe;
    private int unread;
    private int ix;
    private int iy;
    /**
     * False until setRetracted(true) is called.
     */
    private boolean retracted;
    /**
     * Null unless setPicture is called, so callers must check before using it.
     */
    private Picture picture;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public boolean isRetracted() {
        return retracted;
    }

    public void setRetracted(boolean retracted) {
        this.retracted = retracted;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }
}
