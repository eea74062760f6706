package com.norrovel.dating.lib.event;

/**
 * The moment activityId was deleted on the server; lists drop it.
 */
public class MomentsDeleteEvent implements BaseEvent {
    /**
     * Matched against the moment ids held in each list.
     */
    public String activityId;

    public MomentsDeleteEvent(String activityId) {
        this.activityId = activityId;
    }
}
