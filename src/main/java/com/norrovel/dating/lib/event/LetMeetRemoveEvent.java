package com.norrovel.dating.lib.event;

/**
 * The match with user_id was undone (un-match or delete).
 */
public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
