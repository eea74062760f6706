package com.norrovel.dating.lib.event;

/**
 * A Spark like with user_id became mutual.
 */
public class LetsMeetMatchEvent implements BaseEvent {
    /**
     * Id of the other member in the now mutual like.
     */
    public String user_id;

    public LetsMeetMatchEvent(String user_id) {
        this.user_id = user_id;
    }
}
