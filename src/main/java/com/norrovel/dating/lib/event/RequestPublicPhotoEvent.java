package com.norrovel.dating.lib.event;

/** A public photo request was sent to userId. */
public class RequestPublicPhotoEvent implements BaseEvent {
    /**
     * Id of the member asked for photos, not the requester.
     */
    public String userId;

    public RequestPublicPhotoEvent(String userId) {
        this.userId = userId;
    }
}
