package com.norrovel.dating.lib.event;

/**
 * Posted after photos imported from Facebook or Instagram were uploaded; code is the album type.
 */
public class PhotoUploadSuccessWithInsAndFbEvent implements BaseEvent {
    /**
     * No constructor sets it; the sender assigns the album type before posting.
     */
    public int code;
}
