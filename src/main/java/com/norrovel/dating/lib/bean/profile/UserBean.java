/*
 * Keeps the user's identity, location, match preferences, notification flags, Facebook link and
 * picture as plain bean properties. It also holds three booleans for policy consent, a pushed-out
 * session and the blog theme. isGolden is computed from isGuest and left out of serialization, so
 * storing and reloading the bean never writes a golden key. Age parts and notice flags are
 * strings, while isGuest and the match ages are ints, so each must be compared in its own type.
 */
package com.norrovel.dating.lib.bean.profile;

import com.alibaba.fastjson.annotation.JSONField;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

/**
 * The signed-in user: the login (and register) response, stored by App (getCurrentUser/saveUser) and
 * kept between runs. session_id is the path token of every authenticated call, jid the XMPP
 * address, complete_profile_info the user's own profile. password is not sent by the server; it
 * is copied in after a login so the app can log in again. The notice flags are "1" when on,
 * except no_mail_to_real_email, which is "1" when mail is off.
 */
public class UserBean extends BaseBean {
    /** Whether the 5-day trial may be offered (copied from my profile by the my-profile page). */
    public int can_trial_subscription;

    private String usr_id;
    private String session_id;
    private String jid;
    private String username;
    /**
     * Stored in the bean with the rest of its properties, so anything that writes this bean out
     * also writes the password.
     */
    private String password;
    private String email;
    private String gender;
    /**
     * age and its year, month and day parts are strings here, while MyProfileEditBean holds the
     * same values as ints, so copying between the two needs a conversion.
     */
    private String age;
    private String age_year;
    private String age_month;
    private String age_day;
    /**
     * 1 marks a guest; any other value, including the default 0 when the key is missing, counts as
     * golden in isGolden.
     */
    private int isGuest;
    /**
     * user_suspended and show_5_stars are int flags that read 0 when the response omits them.
     */
    private int user_suspended;
    private int show_5_stars;
    /**
     * Each place has a code field and a display-name field (country/country_name, state/state_name
     * plus state_short_name, city/city_name); change both together so the code and the label stay
     * in step.
     */
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city;
    private String city_name;
    private String zip;
    /**
     * match_gender is a plain string like gender, not an enum, so it holds whatever value the
     * server sent.
     */
    private String match_gender;
    /**
     * The age range for matching; both ints default to 0, and nothing here checks that min is not
     * above max.
     */
    private int match_age_min;
    private int match_age_max;
    /**
     * facebookId and facebookToken are this bean's own copy of the Facebook link, separate from
     * the FacebookBean singleton, whose clear() does not touch them.
     */
    private String facebookId;
    private String facebookToken;
    /**
     * May be null when the response has no picture; nothing here supplies a default, unlike
     * getComplete_profile_info.
     */
    private PictureBean picture;
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    private String no_mail_to_real_email;
    /**
     * has_blog_setting is an int taken from the response and is separate from blogHasTheme, which
     * the app changes through its own setters.
     */
    private int has_blog_setting;

    private UserProfileBean complete_profile_info;
    /**
     * These booleans default to false, so consent, conflict and blog theme all start unset on a
     * freshly parsed login response.
     */
    private boolean agreeServiceAndPrivacy;
    private boolean conflict;
    private boolean blogHasTheme;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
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

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public int getShow_5_stars() {
        return show_5_stars;
    }

    public void setShow_5_stars(int show_5_stars) {
        this.show_5_stars = show_5_stars;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }

    public int getHas_blog_setting() {
        return has_blog_setting;
    }

    public void setHas_blog_setting(int has_blog_setting) {
        this.has_blog_setting = has_blog_setting;
    }

    /**
     * Never null: a user without profile data gets an empty profile, kept on this bean.
     */
    public UserProfileBean getComplete_profile_info() {
        // Changes made through the returned object are seen by every later caller, because the
        // same instance is returned until setComplete_profile_info replaces it.
        if (complete_profile_info == null) {
            complete_profile_info = new UserProfileBean();
        }
        return complete_profile_info;
    }

    /**
     * Passing null is allowed; the next getter call then builds an empty profile.
     */
    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    /**
     * Paid member: everyone who is not a guest (isGuest 1).
     */
    @JSONField(serialize = false)
    public boolean isGolden() {
        // Not written to JSON (serialize = false), so the stored user keeps only isGuest and this
        // value is recomputed on each read. Example: isGuest 0 gives true, 1 gives false and 2
        // gives true.
        return isGuest != 1;
    }

    /**
     * True once the user accepted the current privacy policy and service agreement.
     */
    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    /**
     * True when the account was signed in elsewhere and this session was pushed out.
     */
    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    /**
     * Whether the user's blog has its name and description set (its "theme"). The one-argument
     * setter lets the stored JSON restore it.
     */
    public boolean isBlogHasTheme() {
        return blogHasTheme;
    }

    public void setBlogHasTheme(boolean blogHasTheme) {
        this.blogHasTheme = blogHasTheme;
    }

    /**
     * Shorthand for setBlogHasTheme(true). It takes no argument, so it is not a bean property
     * setter and JSON parsing never calls it.
     */
    public void setBlogHasTheme() {
        blogHasTheme = true;
    }

    /**
     * The counterpart that clears the flag; it is equal to setBlogHasTheme(false).
     */
    public void setUnBlogHasTheme() {
        blogHasTheme = false;
    }
}
