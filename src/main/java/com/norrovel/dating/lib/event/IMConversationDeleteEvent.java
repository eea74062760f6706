package com.norrovel.dating.lib.event;

/** The conversation with userID was deleted. */
public class IMConversationDeleteEvent implements BaseEvent {
    public String userID;

    public IMConversationDeleteEvent(String userID) {
        this.userID = userID;
    }
}
