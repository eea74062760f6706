package com.norrovel.dating.lib.event;

/**
 * The Facebook/Instagram import page closed. ErrorCode 0 means closed normally; 404 network
 * error, 4040 no Instagram photos, 4041 no Facebook photos.
 */
public class FbAndInsCloseActivityEvent implements BaseEvent {
    /**
     * Only 0 means a normal close; every other code is an error.
     */
    public int ErrorCode;

    public FbAndInsCloseActivityEvent(int errorCode) {
        this.ErrorCode = errorCode;
    }
}
