package com.norrovel.dating.lib.event;

/** The chat with chatUserID changed (isNewMessage: a message arrived) and should reload. */
public class IMChatUIEvent implements BaseEvent {
    public String chatUserID;
    public boolean isNewMessage;

    /**
     * Leaves chatUserID null and isNewMessage false; the public fields are assigned afterwards.
     */
    public IMChatUIEvent() {
    }

    public IMChatUIEvent(String chatUserID, boolean isNewMessage) {
        this.chatUserID = chatUserID;
        this.isNewMessage = isNewMessage;
    }
}
