/*
 * A serializable record of one pending publish: its id, photo details, text, category, tag and
 * upload state. LocalCacheHeadView creates one per publish event, finds it again by uniqueId, and
 * switches status between uploading and failed.
 */
package com.norrovel.dating.moments.model;

import java.io.Serializable;

/**
 * A moment being published: kept locally (and shown at the top of the feed) until the upload
 * succeeds; a failed upload stays with status FAILED so it can be retried.
 */
public class MomentsStatusBean implements Serializable {
    /**
     * A fixed version id keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * There are only two states, and a new bean counts as uploading until it is set otherwise.
     */
    public static final int STATUS_UPLOADING = 0, STATUS_FAILED = 1;

    /**
     * Key that matches an upload result to its pending row; the lookup uses TextUtils.equals, so
     * two nulls also match.
     */
    private String uniqueId;
    private int photoType;
    private String imagePath;
    private String about;
    private String luxuryCategory;
    private int momentTag;
    private int status = STATUS_UPLOADING;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLuxuryCategory() {
        return luxuryCategory;
    }

    public void setLuxuryCategory(String luxuryCategory) {
        this.luxuryCategory = luxuryCategory;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
