/*
 * Realm entity for one stored chat message: its local and server identifiers, content fields,
 * sender and receiver, integer flags, a timestamp, and links to the conversation's IMUser and an
 * optional Picture. Every member is a plain getter or setter over its field, so no value is
 * derived or checked here; what each value means is set by the code that fills and queries it.
 * Because the class extends RealmObject, an instance read from Realm is backed by the database,
 * while one built with new stays unmanaged until it is copied in.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Index;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

/**
 * One stored one-to-one chat message (Realm model). myID is the local key (a fresh UUID, or the
 * app message id the sender put in the stanza); messageid is the server-stamped id ("0" until
 * the server has stamped it). sendState: 0 sent, -7 waiting for the server ack, -1 acked, -2 failed.
 * fromMe 1 for own messages; unread 0 until read. imUser is the conversation it belongs to.
 */
public class Msg extends RealmObject {
    /**
     * As the primary key, myID must be unique among stored messages; storing a second Msg with the
     * same value conflicts with the existing row instead of adding a new one.
     */
    @PrimaryKey
    private String myID;
    /**
     * Indexed so that lookups by the server-stamped id stay fast as the table grows.
     */
    @Index
    private String messageid;
    private String appmessageid;
    private String body;
    private String type;
    private String link;
    private String sender;
    private String errMsg;
    private String emailId;
    private String emailTitle;
    /**
     * The int fields start at 0 on a fresh instance, so each reads 0 until its setter runs.
     */
    private int fromMe;
    private int unread;
    private int sendState;
    private int isShow;
    private int ix;
    private int iy;
    /**
     * Boxed Integer, unlike the int fields above, so an id can stay null rather than default to 0.
     */
    private Integer senderId;
    private Integer receiverid;
    /**
     * Indexed for queries that filter or sort messages by time.
     */
    @Index
    private Date time;
    /**
     * A link to another Realm object: a stored message points at its conversation's row, so
     * messages can be queried through that user.
     */
    private IMUser imUser;
    private Picture picture;

    public Msg() {
        // Each new instance gets a fresh random UUID string, 36 characters in five dash-separated
        // groups, so a message created locally never needs a key supplied.
        myID = UUID.randomUUID().toString();
    }

    public String getMyID() {
        return myID;
    }

    /**
     * Replacing the key is how a message takes the app message id from a stanza in place of the
     * UUID the constructor chose.
     */
    public void setMyID(String myID) {
        this.myID = myID;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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

    public int getSendState() {
        return sendState;
    }

    /**
     * The class comment lists 0, -7, -1 and -2 as the meaningful states; this setter accepts any
     * int.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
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

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(Integer receiverid) {
        this.receiverid = receiverid;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }
}
