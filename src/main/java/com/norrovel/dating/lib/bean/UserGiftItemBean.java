/*
 * Holds a gift sender's id, name, picture, gender, guest flag and profile-hiding flag as plain
 * properties with getters and setters. It is Serializable, as is the ReceivedGiftBean row that
 * holds it.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/** The sender of a gift as the gift list shows it. */
public class UserGiftItemBean implements Serializable {
    private String usr_id;
    private String username;
    private PictureBean picture;
    private String gender;
    /**
     * Unlike UserBean.isGuest, this flag is a string, so compare it with "1" and not with the
     * number 1.
     */
    private String isGuest;
    /**
     * Defaults to 0 when the response omits the key, which means the sender's picture is shown.
     */
    private int hide_profile;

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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** "1" for a guest (standard member). */
    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /** 0 shows the sender's picture; anything else a default avatar. */
    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }
}
