/*
 * Groups status flags for one user, named for blocks, favorites, winks, likes, chats,
 * private-album access, verification and profile completion, as a Serializable bean of get/set
 * pairs. Flags differ in type: most are strings, some are ints, and can_reply is a boxed Integer.
 * As a result, absent values are null for strings and can_reply but 0 for ints. Only isGolden
 * derives a value, and toString prints a subset of the fields.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileStatusBean implements Serializable {
    private String isBlocked;

    /**
     * is_chatted and isChatted are two separate fields with their own accessors. Setting one
     * leaves the other unchanged, and toString prints only isChatted.
     */
    private int is_chatted = 0;

    private int isChatted;

    /**
     * Its accessors are named getPhoneVerify/setPhoneVerify instead of following the field name,
     * and toString leaves it out.
     */
    private int phone_verify;

    /**
     * Starts at 0; no method here checks its range.
     */
    private int profile_completion_rate = 0;// 进度


    public int getProfile_completion_rate() {
        return profile_completion_rate;
    }

    public void setProfile_completion_rate(int profile_completion_rate) {
        this.profile_completion_rate = profile_completion_rate;
    }

    /**
     * Separate from isBlocked, and toString does not print it.
     */
    private String block_by_user;

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    private int messaged_me;

    public int getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(int messaged_me) {
        this.messaged_me = messaged_me;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public int getPhoneVerify() {
        return phone_verify;
    }

    public void setPhoneVerify(int phoneVerify) {
        this.phone_verify = phoneVerify;
    }


    public int getIsChatted() {
        return isChatted;
    }

    public void setIsChatted(int isChatted) {
        this.isChatted = isChatted;
    }

    private String income_verify;
    private String isFavorite;
    private String isGuest;
    /**
     * Boxed, so an absent value stays null, which is different from 0. Unboxing it without a null
     * check throws NullPointerException.
     */
    private Integer can_reply;
    private String online;
    private String like_me;
    private String isWinked;
    private String requested_private_album_approved;
    /**
     * Distinct from requested_private_album_approved; neither setter touches the other.
     */
    private String requsted_private_album;

    public String getOnline() {
        return online;
    }

    public void setOnline(String v) {
        online = v;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String v) {
        requested_private_album_approved = v;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String v) {
        requsted_private_album = v;
    }

    public String getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    private String mutually_like;
    private String user_can_access_my_private_ablum;
    private String like;
    private String less_like;
    /**
     * Public and also exposed through getPhoto_verify/setPhoto_verify, so both paths write the
     * same int. Unlike the profile item bean, there is no string default here, and an absent value
     * reads as 0.
     */
    public int photo_verify;

    /**
     * Public with no accessors; toString is the only method here that reads it.
     */
    public int occupation_verify;

    private int pending;

    private int need_complete_profile;

    private String online_recently;

    public String getOnline_recently() {
        return online_recently;
    }

    public void setOnline_recently(String online_recently) {
        this.online_recently = online_recently;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    /**
     * Only an exact "1" marks a guest, so null, "" or "0" all make this return true. This differs
     * from UserProfileItemBean.isGolden, where null or "" gives false.
     */
    public boolean isGolden() {
        return !"1".equals(getIsGuest());

    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setLike_me(String like_me) {
        this.like_me = like_me;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLess_like() {
        return less_like;
    }

    public void setLess_like(String less_like) {
        this.less_like = less_like;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getNeed_complete_profile() {
        return need_complete_profile;
    }

    public void setNeed_complete_profile(int need_complete_profile) {
        this.need_complete_profile = need_complete_profile;
    }

    public int getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(int photo_verify) {
        this.photo_verify = photo_verify;
    }

    /**
     * Prints strings quoted and numbers bare, so a null string shows as 'null' in quotes.
     * is_chatted, phone_verify, profile_completion_rate, block_by_user, messaged_me and
     * online_recently are left out.
     */
    @Override
    public String toString() {
        return "UserProfileStatusBean{" +
                "isBlocked='" + isBlocked + '\'' +
                ", income_verify='" + income_verify + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                ", isGuest='" + isGuest + '\'' +
                ", can_reply=" + can_reply +
                ", online='" + online + '\'' +
                ", like_me='" + like_me + '\'' +
                ", isWinked='" + isWinked + '\'' +
                ", requested_private_album_approved='" + requested_private_album_approved + '\'' +
                ", requsted_private_album='" + requsted_private_album + '\'' +
                ", mutually_like='" + mutually_like + '\'' +
                ", user_can_access_my_private_ablum='" + user_can_access_my_private_ablum + '\'' +
                ", like='" + like + '\'' +
                ", less_like='" + less_like + '\'' +
                ", photo_verify=" + photo_verify +
                ", occupation_verify=" + occupation_verify +
                ", pending=" + pending +
                ", need_complete_profile=" + need_complete_profile +
                ", isChatted=" + isChatted +
                '}';
    }
}
