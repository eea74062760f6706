package com.norrovel.dating.lib.event;

/** A match with user_id ended (unlike or unmatch). */
public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
