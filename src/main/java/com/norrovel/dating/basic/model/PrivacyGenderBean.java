package com.norrovel.dating.basic.model;

import java.io.Serializable;

/**
 * One entry of the privacy JSON in PrivacyBean, keyed by a gender value: profile_hidden is 1 when
 * the profile is hidden from that gender.
 */
public class PrivacyGenderBean implements Serializable {

    /**
     * 1 means hidden from that gender. The int default of 0 means shown.
     */
    private int profile_hidden;

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }
}
