/*
 * Accumulates the sign-up answers across the registration pages in one shared object that
 * getInstance() creates lazily. Each page writes its fields through the setters and later pages
 * read them back, so replacing the instance mid-flow loses the earlier answers. clear() resets the
 * fields in place and keeps the same instance, while setRegisterBean swaps or drops the instance
 * itself. Only getInstance and setRegisterBean take the class lock; the getters and setters take
 * none.
 */
package com.norrovel.dating.basic.model;

import android.graphics.Bitmap;

/**
 * The sign-up form, filled step by step by the registration pages and sent in one request by
 * HttpApiClient.register(). It is a process-wide singleton: clear() empties it before a new
 * sign-up, and setRegisterBean(null) drops it once registration is done. Numeric choices are
 * Integer so that "not chosen" (null) is not sent.
 */
public class RegisterBean {

    /**
     * The shared form; null before the first getInstance call and after setRegisterBean(null).
     */
    private static RegisterBean sInstance;

    /** Sum of the selected "living with" option keys, always sent as "disability". */
    public int liveWithTotal;

    /**
     * Account fields; clear() nulls them together with the rest of the form.
     */
    private String username;
    private String password;
    private String email;
    /**
     * A getter result here is an Integer, so unboxing it into an int throws NullPointerException
     * while the choice is still unset.
     */
    private Integer gender;
    private Integer lookingfor;
    private Integer myrole;
    /**
     * Age range of the wanted match, stored exactly as given; this class never compares minage
     * with maxage.
     */
    private Integer minage;
    private Integer maxage;
    /**
     * age is a number while age_day, age_month and age_year keep the birth date parts as strings;
     * the class never derives one from the other.
     */
    private Integer age;
    private String age_day;
    private String age_month;
    private String age_year;
    /**
     * Profile details kept as strings, stored exactly as the pages pass them.
     */
    private String income;
    private String bodyType;
    private String m_type;
    private String ethnicity;
    private String height;
    private String custom_filed_first;
    private String positive_for;
    /**
     * Each location level keeps a value next to a name, e.g. country and countryName, and state
     * also keeps a short name; each is set on its own, so changing one leaves its pair untouched.
     */
    private String country;
    private String countryName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;
    /**
     * The GPS values are kept as strings and stay null until a page fills them.
     */
    private String gps_zip;
    private String gps_lon;
    private String gps_lat;
    private String p_id;
    /**
     * country_code, phone_number and verify_code are set separately but cleared together.
     */
    private String country_code;
    private String phone_number;
    private String verify_code;
    /**
     * Free texts of the about step, stored as typed.
     */
    private String headline;
    private String about_me;
    private String about_my_match;
    private Bitmap photoBitmap;

    /**
     * Creating the form under the class lock means two threads calling at once get the same
     * object; after setRegisterBean(null), the next call builds a new, empty form.
     */
    public static synchronized RegisterBean getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterBean();
        }
        return sInstance;
    }

    /** Replaces the singleton; null makes the next getInstance() start a fresh form. */
    public static synchronized void setRegisterBean(RegisterBean registerBean) {
        // Later getInstance calls return the bean passed in, while callers still holding the old
        // one keep writing to the old object.
        sInstance = registerBean;
    }

    /** Resets every field of the form. */
    public void clear() {
        // An int cannot be null, so a cleared form keeps a living-with total of 0 rather than no
        // value.
        liveWithTotal = 0;
        // Every other field is nulled here; a field added to the class must be added here too, or
        // its value would carry over into the next sign-up.
        username = null;
        password = null;
        email = null;
        gender = null;
        lookingfor = null;
        myrole = null;
        minage = null;
        maxage = null;
        age = null;
        age_day = null;
        age_month = null;
        age_year = null;
        income = null;
        bodyType = null;
        m_type = null;
        ethnicity = null;
        height = null;
        custom_filed_first = null;
        positive_for = null;
        country = null;
        countryName = null;
        state = null;
        stateName = null;
        stateShortName = null;
        city = null;
        cityName = null;
        gps_zip = null;
        gps_lon = null;
        gps_lat = null;
        p_id = null;
        country_code = null;
        phone_number = null;
        verify_code = null;
        headline = null;
        about_me = null;
        about_my_match = null;
        // Dropping the reference lets the bitmap be collected once nothing else holds it.
        photoBitmap = null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns null when no gender has been chosen yet.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
    }

    public Integer getMyrole() {
        return myrole;
    }

    public void setMyrole(Integer myrole) {
        this.myrole = myrole;
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
    }

    /**
     * Null when no age is set; assigning the result to an int then throws NullPointerException.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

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

    /**
     * Null until a photo is picked, and again after clear().
     */
    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    /**
     * Stores the reference rather than a copy, so later changes to that bitmap are seen through
     * this form.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }
}
