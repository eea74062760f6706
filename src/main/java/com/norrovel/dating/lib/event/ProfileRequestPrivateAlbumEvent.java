package com.norrovel.dating.lib.event;

/** A private album request to userId was sent; isUnblocked when the requester unblocked them first. */
public class ProfileRequestPrivateAlbumEvent implements BaseEvent {
    public String userId;
    /**
     * true means the block was lifted before the request went out.
     */
    public boolean isUnblocked;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnblocked) {
        this.userId = userId;
        this.isUnblocked = isUnblocked;
    }
}
