/*
 * Flattens a like or comment notification into strings and ints with no nested beans, so each
 * instance is one flat record. Unlike the other moment beans it is not Serializable and has no
 * equals, so callers compare entries by id themselves.
 */
package com.norrovel.dating.lib.bean;


/**
 * A like (type 1) or comment (type 2) on one of the user's moments, as the notification list keeps it;
 * id is built from the event date, is_read 0 until seen.
 */
public class MomentNotificationTable {
    private String id;
    private String activity_id;
    private String date;
    private String gender;
    private String item_id;
    /**
     * Plain text here rather than a PictureBean.
     */
    private String picture;
    private String username;
    private String usr_id;
    private String text;
    /**
     * A single string, not a list like new_images of ActivityItemBean.
     */
    private String new_image;
    /**
     * An int, so a freshly built entry already reads 0, unread, until a caller sets another value.
     */
    private int is_read;
    /**
     * Defaults to 0, which is neither a like nor a comment, so every entry needs setType before it
     * is told apart.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNew_image() {
        return new_image;
    }

    public void setNew_image(String new_image) {
        this.new_image = new_image;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
