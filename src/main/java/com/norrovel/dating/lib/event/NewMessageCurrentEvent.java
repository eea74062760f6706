package com.norrovel.dating.lib.event;

/** A new message arrived in the chat with this user id (the chat that is open scrolls to it). */
public class NewMessageCurrentEvent implements BaseEvent {
    public String userId;

    /**
     * Leaves userId null; receivers must handle an event without a chat.
     */
    public NewMessageCurrentEvent() {
    }

    public NewMessageCurrentEvent(String userId) {
        this.userId = userId;
    }
}
