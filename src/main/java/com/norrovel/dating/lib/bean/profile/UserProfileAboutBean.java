/*
 * Holds, as plain strings, the user's own texts (headline, about me, hobby, first idea) and the
 * match preferences (gender, age and weight ranges, distance), with one getter and setter per
 * field and no logic between them. Every field starts null and stays so until set, so a reader
 * must handle null for any answer the profile lacks. Each range is split into separate min and max
 * strings, and nothing here checks one against the other.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The self-description part of a profile and what the user looks for in a match. Choice values
 * are the keys of the mustache option lists, as text.
 */
public class UserProfileAboutBean implements Serializable {

    /**
     * Kept fixed at 1 so that Java serialization still reads instances written before a field was
     * added; the added field then takes its default, null.
     */
    private static final long serialVersionUID = 1L;

    private String headline;
    private String about_me;
    private String about_my_match;
    private String firstidea;
    private String my_hobby;
    private String relationship_status;
    private String looking_for;
    private String match_gender;
    /**
     * The age bounds are text, so they must be parsed before any numeric use: compared as strings,
     * "25".compareTo("3") is negative although 25 is greater than 3.
     */
    private String match_age_min;
    private String match_age_max;
    /**
     * Weight bounds are text like the age bounds, and a min above the max is stored exactly as
     * given.
     */
    private String match_weight_min;
    private String match_weight_max;
    /**
     * Also text; no unit or range is enforced here.
     */
    private String distance;
    private String disability;
    private String positive_for;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getMatch_weight_min() {
        return match_weight_min;
    }

    public void setMatch_weight_min(String match_weight_min) {
        this.match_weight_min = match_weight_min;
    }

    public String getMatch_weight_max() {
        return match_weight_max;
    }

    public void setMatch_weight_max(String match_weight_max) {
        this.match_weight_max = match_weight_max;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }
}
