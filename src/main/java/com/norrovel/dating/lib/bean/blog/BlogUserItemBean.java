/*
 * Serializable record of a blog author as shown beside blog items. It pairs raw server flags, held
 * as strings compared to "1" or as ints compared to 1, with boolean helpers that turn them into
 * yes/no answers. Several fields are public and also have accessors, so callers may read or write
 * them either way.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogUserItemBean implements Serializable {

    /**
     * The only author_onhold value that isAuthor_onhold treats as on hold. Any other value,
     * including the default 0 of an unset int, means not on hold.
     */
    public static final int USER_ON_HOLD = 1;
    public String age;
    public String city;
    public String country;
    public String gender;
    public String state;
    public String usr_id;
    public String username;
    public PictureBean picture;
    public String isFavorited;
    private String isGuest;
    private String hide_profile;
    private String hide_photo;
    public String r_state_id;
    private int author_onhold;
    private int is_profile_hidden;

    /**
     * True when either hidden flag is set: the string hide_profile equals "1" or the int
     * is_profile_hidden equals 1. "1".equals(null) is false, so a missing string flag falls back
     * to the int flag. For example, hide_profile null and is_profile_hidden 1 gives true, while
     * hide_profile "0" and is_profile_hidden 0 gives false.
     */
    public boolean getProfileHidden() {
        return "1".equals(hide_profile) || 1 == is_profile_hidden;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getR_state_id() {
        return r_state_id;
    }

    public void setR_state_id(String r_state_id) {
        this.r_state_id = r_state_id;
    }

    /**
     * Compares against USER_ON_HOLD, so an author whose author_onhold was never set (0) reads as
     * not on hold.
     */
    public boolean isAuthor_onhold() {
        return USER_ON_HOLD == author_onhold;
    }

    public String getHide_photo() {
        return hide_photo;
    }

    public void setHide_photo(String hide_photo) {
        this.hide_photo = hide_photo;
    }

    public String getHide_profile() {
        return hide_profile;
    }

    /**
     * Only the exact string "1" counts as hidden. Null, "true" or " 1" all give false.
     */
    public boolean isHide_photo() {
        return "1".equals(hide_photo);
    }

    /**
     * Reads only the string flag. Use getProfileHidden when the int is_profile_hidden flag must
     * also count.
     */
    public boolean isHide_profile() {
        return "1".equals(hide_profile);
    }

    public void setHide_profile(String hide_profile) {
        this.hide_profile = hide_profile;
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

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getAuthor_onhold() {
        return author_onhold;
    }

    public void setAuthor_onhold(int author_onhold) {
        this.author_onhold = author_onhold;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
}
