package com.norrovel.dating.lib.event;

/**
 * A Spark match with user_id was removed.
 */
public class LetMeetRemoveEvent implements BaseEvent {
    /**
     * Id of the member whose match is removed, not my own.
     */
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
