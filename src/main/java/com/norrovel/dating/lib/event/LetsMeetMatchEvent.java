package com.norrovel.dating.lib.event;

/**
 * A Spark like became a mutual match with user_id.
 */
public class LetsMeetMatchEvent implements BaseEvent {
    public String user_id;

    public LetsMeetMatchEvent(String user_id) {
        this.user_id = user_id;
    }
}
