/*
 * Holds one moment as a plain serializable bean whose values go in and out only through getters
 * and setters, with no parsing, validation or copying. Number-like values such as like_cnt stay
 * text, so callers convert them, while the three lists have no default and stay null until set.
 * The author's fields sit flat beside the moment's own, and each comment or like in the lists can
 * carry a nested moment of its own.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One moment (activity) of the moments feed: its author, text (activity_desc), photos
 * (new_images), likes and comments. Counts and flags are text as the server sends them
 * (liked "1", isFavorited "1"); the counts and flags start at "0" so they can be parsed and
 * compared when the server leaves them out. pictureIndex is the photo pager position kept by the
 * adapter.
 */
public class ActivityItemBean implements Serializable {

    /**
     * Fixed at 1 so a serialized moment stays readable after compatible changes such as added
     * fields; changing it makes copies written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The moment's key. Entries of comment_list and like_list carry their own activity_id, and
     * nothing here checks that it matches this one.
     */
    private String activity_id;
    private String activity_type;
    private String activity_title;
    private String activity_desc;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    private String timestamp;
    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * A single PictureBean held apart from new_images, so counting new_images does not include it.
     */
    private PictureBean picture;
    /**
     * An int, so it reads 0 when never set.
     */
    private int hide_profile;
    /**
     * These four text values start at "0" so a missing key still parses: with like_cnt absent,
     * Integer.parseInt(getLike_cnt()) gives 0, and one more like written back is
     * String.valueOf(1), "1". A setter called with null still replaces the default, so the default
     * covers only values never set.
     */
    private String isFavorited = "0";
    private String like_cnt = "0";
    private String comment_cnt = "0";
    private String liked = "0";
    /**
     * A real boolean, false by default, unlike liked, which is compared as the text "1".
     */
    private boolean commented;
    /**
     * No default: null until set, so test for null before size() or iteration.
     */
    private List<PictureBean> new_images;
    private List<MomentLikeBean> like_list;
    private List<MomentCommentBean> comment_list;
    /**
     * Starts at 0, the first photo. It is not transient, so it is serialized with the bean, and
     * nothing here keeps it below the size of new_images.
     */
    private int pictureIndex;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public List<PictureBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }
}
