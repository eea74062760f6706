package com.norrovel.dating.lib.bean.facebook;

/**
 * The Facebook account of the current session (id, access token, avatar URL), shared through
 * getInstance() between the Facebook login and registration; clear() forgets it on logout or
 * disconnect.
 */
public class FacebookBean {

    /**
     * Created eagerly, so getInstance never returns null and needs no lazy setup.
     */
    private static final FacebookBean INSTANCE = new FacebookBean();

    private String facebook_id;
    private String facebook_token;
    private String avator;

    public static FacebookBean getInstance() {
        return INSTANCE;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * Resets all three fields together, so a later login cannot pair an old token with a new id or
     * avatar.
     */
    public void clear() {
        facebook_id = null;
        facebook_token = null;
        avator = null;
    }
}
