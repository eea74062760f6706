package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Privacy settings of a profile as seen by the viewer; each value is "1" when set.
 * isOpenProfile: the profile is open to the viewer; isPhotoHidden: its photos are hidden;
 * profile_any_hidden: some part of the profile is hidden.
 */
public class UserProfilePrivacyBean implements Serializable {

    /**
     * Kept fixed so serialized copies of this bean remain readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Flags are text and stay null when the key is missing, so test with "1".equals(flag), which
     * gives false for null.
     */
    private String isOpenProfile;
    private String isPhotoHidden;
    private String not_accepting_flirting;
    private String profile_any_hidden;

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public void setIsPhotoHidden(String isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public String getProfile_any_hidden() {
        return profile_any_hidden;
    }

    public void setProfile_any_hidden(String profile_any_hidden) {
        this.profile_any_hidden = profile_any_hidden;
    }
}
