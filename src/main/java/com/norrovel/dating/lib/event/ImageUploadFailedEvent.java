package com.norrovel.dating.lib.event;

/**
 * Photo upload failed. The origin is kept in the static PHTOT_FROM (1 add-photo page, 2 other,
 * 3 my-profile photos), set by the sender before posting.
 */
public class ImageUploadFailedEvent implements BaseEvent {
    /**
     * Static and shared by all instances: it keeps the last value set until overwritten.
     */
    public static int PHTOT_FROM = 0;
}
