package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * Remembers, per user, when the first-of-day banner was last shown (cached as JSON by CacheUtils).
 */
public class BannerShowBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showLastTime;
    /**
     * Stored with the time, so a value cached for one user is not applied after another user logs
     * in.
     */
    private String userId;

    public String getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(String showLastTime) {
        this.showLastTime = showLastTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
