/*
 * Stores one chat room's summary as a Realm object. The room name is the primary key. The title,
 * last message body, type and sender name, new-message count and time are plain fields set through
 * accessors.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Index;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

/** A chat room the user is in (Realm model): its last message and unread count. */
public class GroupChatBean extends RealmObject {
    /**
     * As the primary key, the room name allows only one row per name.
     */
    @PrimaryKey
    private String groupChatName;
    private String title;
    private String body;
    private String message_type;
    private String senderName;
    /**
     * An int, so a new row starts with a count of 0.
     */
    private int newMsgCount;
    /**
     * Indexed to speed up queries that filter rooms on their time.
     */
    @Index
    private Date time;

    /**
     * Realm needs this no-argument constructor to create instances. It leaves the room name null.
     */
    public GroupChatBean() {
    }

    public GroupChatBean(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
