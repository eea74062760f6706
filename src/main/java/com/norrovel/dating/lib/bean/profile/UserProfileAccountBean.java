/*
 * Carries a profile's identity and location as plain fields with direct getters and setters; all
 * but reg_days are strings, null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Account part of a profile: identity, age, gender and place. reg_days counts the days since
 * registration.
 */
public class UserProfileAccountBean implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String usr_id;
    private String username;
    /**
     * Age is text, so arithmetic or sorting by age needs Integer.parseInt first, which throws
     * NumberFormatException for null or non-digit input.
     */
    private String age;
    private String gender;
    private String country_name;
    private String state_name;
    private String city;
    /**
     * An int, so when never set it reads 0, which cannot be told apart from a real count of zero.
     */
    private int reg_days;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getReg_days() {
        return reg_days;
    }

    public void setReg_days(int reg_days) {
        this.reg_days = reg_days;
    }
}
