package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getProfilePrivacy: the privacy switches of the logged-in account.
 */
public class PrivacyBean extends BaseBean {

    /** "1": profile shown only to members the user favorited. */
    private String only_favorite_cansee;
    /** "1": the GPS location is hidden. */
    private String hide_gps_info;
    /** 1: profile shown only to members of the same country. */
    private int only_same_country_can_see;
    /** 1: profile shown only to members of the same state. */
    private int only_same_state_can_see;
    /** 1: online status hidden. */
    private int hidden_online;
    /** 1: profile hidden from everyone. */
    private int hidden_from_all;
    /** 1: profile shown only to premium members and favorites. */
    private int hidden_account_from_guest;
    /** "1": "living with" hidden on the profile. */
    private String is_hide_living_with;
    /** "1": profile hidden from members of the same city. */
    private String hide_from_same_city;
    /** 1: browsing anonymously. */
    private int anonymous;
    /** "1": winks are not accepted. */
    private String not_accepting_flirting;
    /** JSON object of gender value to PrivacyGenderBean (hidden from that gender). */
    private String privacy;

    /**
     * A String flag, so compare it with "1". It is null until set, unlike the int flags, which
     * default to 0.
     */
    public String getOnly_favorite_cansee() {
        return only_favorite_cansee;
    }

    public void setOnly_favorite_cansee(String only_favorite_cansee) {
        this.only_favorite_cansee = only_favorite_cansee;
    }

    public String getHide_gps_info() {
        return hide_gps_info;
    }

    public void setHide_gps_info(String hide_gps_info) {
        this.hide_gps_info = hide_gps_info;
    }

    /**
     * An int flag where 1 means on. It reads 0 until set.
     */
    public int getOnly_same_country_can_see() {
        return only_same_country_can_see;
    }

    public void setOnly_same_country_can_see(int only_same_country_can_see) {
        this.only_same_country_can_see = only_same_country_can_see;
    }

    public int getOnly_same_state_can_see() {
        return only_same_state_can_see;
    }

    public void setOnly_same_state_can_see(int only_same_state_can_see) {
        this.only_same_state_can_see = only_same_state_can_see;
    }

    public int getHidden_online() {
        return hidden_online;
    }

    public void setHidden_online(int hidden_online) {
        this.hidden_online = hidden_online;
    }

    public int getHidden_from_all() {
        return hidden_from_all;
    }

    public void setHidden_from_all(int hidden_from_all) {
        this.hidden_from_all = hidden_from_all;
    }

    public int getHidden_account_from_guest() {
        return hidden_account_from_guest;
    }

    public void setHidden_account_from_guest(int hidden_account_from_guest) {
        this.hidden_account_from_guest = hidden_account_from_guest;
    }

    /**
     * A String flag, like only_favorite_cansee. Compare it with "1".
     */
    public String getIs_hide_living_with() {
        return is_hide_living_with;
    }

    public void setIs_hide_living_with(String is_hide_living_with) {
        this.is_hide_living_with = is_hide_living_with;
    }

    public String getHide_from_same_city() {
        return hide_from_same_city;
    }

    public void setHide_from_same_city(String hide_from_same_city) {
        this.hide_from_same_city = hide_from_same_city;
    }

    /**
     * An int flag where 1 means on.
     */
    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * A String flag. Mixing up the String and int flags makes a comparison silently false.
     */
    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    /**
     * Raw JSON text, not yet parsed. Each key is a gender value and each value is a
     * PrivacyGenderBean.
     */
    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
