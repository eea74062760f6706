package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * Filter of the moments list, cached as JSON by CacheUtils and sent by RestClient.getMoments as
 * match_gender, match_min_age, match_max_age, photo_only and sort_by. Empty values are not sent;
 * a gender of "-10000" means any.
 */
public class MomentsFilterBean implements Serializable {

    /**
     * Cached as JSON, so a renamed field makes older cached filters load with that value null.
     */
    private static final long serialVersionUID = 1L;

    private String gender;
    private String minAge;
    private String maxAge;
    private String photoOnly;
    /**
     * Sent as sort_by unchanged, so it must hold a value the server accepts.
     */
    private String sortBy;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(String photoOnly) {
        this.photoOnly = photoOnly;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
