/*
 * A Realm-stored room message: Realm persists the private fields, and the accessors expose them.
 * The constructor gives each new instance a random UUID as its primary key. The sender user and an
 * optional Picture are stored as links to their own Realm objects.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Index;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

/** One stored chat-room (MUC) message (Realm model); imUserBean is the sender. */
public class RoomMsg extends RealmObject {
    /**
     * Primary key, so insertOrUpdate on a message that keeps this id overwrites the stored row;
     * messageid is a separate, non-unique indexed field, so two rows may share it.
     */
    @PrimaryKey
    private String myID;
    @Index
    private String messageid;
    /**
     * Indexed, like messageid and time, so Realm queries that filter on these fields use an index
     * instead of scanning every row.
     */
    @Index
    private String groupChatName;
    private String appmessageid;
    private String body;
    private String type;
    private String errMsg;
    private int fromMe;
    private int unread;
    private int sendState;
    private int ix;
    private int iy;
    /**
     * A boxed Integer, so unlike the int fields, which default to 0, it can be stored as null.
     */
    private Integer senderId;
    @Index
    private Date time;
    /**
     * Link to another Realm object: writing this message with insertOrUpdate also writes the
     * linked user and picture, and the Picture, having its own UUID key, is inserted or updated by
     * that key.
     */
    private IMUserBean imUserBean;
    private Picture picture;

    public RoomMsg() {
        myID = UUID.randomUUID().toString();
    }

    public String getMyID() {
        return myID;
    }

    public void setMyID(String myID) {
        this.myID = myID;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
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

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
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

    public void setSendState(int sendState) {
        this.sendState = sendState;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public IMUserBean getImUserBean() {
        return imUserBean;
    }

    public void setImUserBean(IMUserBean imUserBean) {
        this.imUserBean = imUserBean;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }
}
