/*
 * Collects the birth date as separate year, month and day ints, the age and a LocationBean while
 * the profile is edited. Nothing here keeps age in step with the date, so whoever sets one must
 * update the other.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.LocationBean;

/** The values being edited on my profile page: birth date, age and location. */
public class MyProfileEditBean {
    /**
     * Ints default to 0, so a birth date that was never set reads as year 0, month 0, day 0 rather
     * than null.
     */
    private int age_year;
    private int age_month;
    private int age_day;
    private int age;
    private LocationBean locationBean;

    public int getAge_year() {
        return age_year;
    }

    public void setAge_year(int age_year) {
        this.age_year = age_year;
    }

    public int getAge_month() {
        return age_month;
    }

    public void setAge_month(int age_month) {
        this.age_month = age_month;
    }

    public int getAge_day() {
        return age_day;
    }

    public void setAge_day(int age_day) {
        this.age_day = age_day;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }
}
