package com.norrovel.dating.lib.event;

/**
 * A moment photo is ready to publish; the moments list caches it and uploads it.
 */
public class MomentsPublishEvent implements BaseEvent {
    /**
     * Tells this publish apart from others, so the cached entry can be matched after upload.
     */
    public String uniqueId;
    public int photoType;
    public String imagePath;
    public String about;
    public String luxuryCategory;
    public int momentTag;

    /**
     * Stores all arguments as given, with no null checks.
     */
    public MomentsPublishEvent(String uniqueId, int photoType, String imagePath, String about,
                               String luxuryCategory, int momentTag) {
        this.uniqueId = uniqueId;
        this.photoType = photoType;
        this.imagePath = imagePath;
        this.about = about;
        this.luxuryCategory = luxuryCategory;
        this.momentTag = momentTag;
    }
}
