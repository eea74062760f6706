/*
 * Data holder for another user's summary within the message package. It covers picture, location,
 * block, hide and favourite flags and chat state, mostly as raw strings exactly as set. Only
 * getIsOpenProfile changes a value on read: it turns an empty or missing flag into "1". Every
 * other accessor passes the field through unchanged.
 */
package com.norrovel.dating.lib.bean.message;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

import java.util.LinkedList;

public class UserInfoXMPPBean extends BaseBean {
    private PictureBean picture;
    /**
     * Never initialised here, so getPrivate_pictures returns null until a list is set. When a list
     * is set, the getter hands back that same list rather than a copy.
     */
    private LinkedList<PictureBean> private_pictures;
    private String hide_by_me;
    private String hide_from_me;
    private String isFavorited;
    private String isGuest;
    private String isOpenProfile;
    private String isWinked;
    private String block_by_user;
    private String city;
    private String state;
    private String country;
    private String age;
    /**
     * Held as an int here, while BlogUserItemBean keeps usr_id as a String, so matching the two
     * needs a conversion.
     */
    private int usr_id;
    private String gender;
    private String block_by_me;
    /**
     * Boxed Integer, so it stays null when never set. A caller that unboxes it to int without a
     * null check gets a NullPointerException.
     */
    private Integer can_reply;
    private String photo_verify;
    private String income_verify;
    private String username;
    private String online;//1：在线 0：离线
    private String photos_count;
    private String relationship_status;
    //0:没聊过,1:聊过
    private int is_chatted;
    /**
     * Plain int, so an unset value reads as 0.
     */
    private int user_can_access_my_private_ablum;

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, and both cases read as "1".
     * Any other stored value is returned as is. For example, setIsOpenProfile("") then get gives
     * "1", and setIsOpenProfile("0") gives "0". The field itself still holds the raw value.
     */
    public String getIsOpenProfile() {
        return TextUtils.isEmpty(isOpenProfile) ? "1" : isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public int getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(int usr_id) {
        this.usr_id = usr_id;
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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    /**
     * May return null, unlike the int getters in this class, which return 0 when unset.
     */
    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean.
     */
    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public String getPhotos_count() {
        return photos_count;
    }

    public void setPhotos_count(String photos_count) {
        this.photos_count = photos_count;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }
}
