/*
 * Holds one comment as a plain serializable bean with no equals, so two beans for the same comment
 * id are equal only when they are the same object. Its author comes twice: as usr_id text and as a
 * nested user_item.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One comment of a moment: its id, text, author (usr_id, user_item), date, like state and the
 * moment commented (activity, filled in notification lists).
 */
public class MomentCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String activity_id;
    private String usr_id;
    private String text;
    private String date;
    /**
     * Unlike the counters of ActivityItemBean, like_cnt and liked have no "0" default and stay
     * null when never set, so check for null before parsing.
     */
    private String like_cnt;
    private String liked;
    private UserItemBean user_item;
    /**
     * A whole nested moment, so serializing a comment also serializes that moment, including its
     * own comment_list.
     */
    private ActivityItemBean activity;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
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
