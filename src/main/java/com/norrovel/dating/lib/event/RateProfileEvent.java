package com.norrovel.dating.lib.event;

/** I rated the profile of userId. */
public class RateProfileEvent implements BaseEvent {
    /**
     * Id of the rated member, not of the rater.
     */
    public String userId;

    public RateProfileEvent(String userId) {
        this.userId = userId;
    }
}
