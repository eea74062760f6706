package com.norrovel.dating.lib.event;

/**
 * A moments notification is stale and should be removed. type "0": activityId is a notification
 * id; type "1": activityId is the id of a deleted comment.
 */
public class MomentsNotificationDeleteEvent implements BaseEvent {
    public String activityId;
    /**
     * A String, not a number: compare with "0" or "1" as text.
     */
    public String type;

    public MomentsNotificationDeleteEvent(String activityId, String type) {
        this.activityId = activityId;
        this.type = type;
    }
}
