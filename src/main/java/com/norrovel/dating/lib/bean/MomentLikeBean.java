/*
 * Holds one like with no id of its own: only activity_id together with usr_id tells likes apart,
 * and without equals two beans for the same like are equal only when they are the same object.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One like of a moment: who liked it (usr_id, user_item), when (date) and the moment liked
 * (activity, filled in notification lists).
 */
public class MomentLikeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activity_id;
    private String usr_id;
    private String date;
    private UserItemBean user_item;
    /**
     * A whole nested moment, so serializing a like also serializes that moment and its lists.
     */
    private ActivityItemBean activity;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public ActivityItemBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityItemBean activity) {
        this.activity = activity;
    }
}
