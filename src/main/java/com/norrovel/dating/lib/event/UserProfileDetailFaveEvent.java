package com.norrovel.dating.lib.event;

/** Asks the open profile to favourite (isFave) or unfavourite its member. */
public class UserProfileDetailFaveEvent implements BaseEvent {
    /**
     * A request, not a result: true asks to favourite, false to unfavourite.
     */
    public boolean isFave;

    public UserProfileDetailFaveEvent(boolean isFave) {
        this.isFave = isFave;
    }
}
