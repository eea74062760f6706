package com.norrovel.dating.lib.event;

/** A message to the member with this user id was acknowledged by the server. */
public class MessageSendSuccessfulEvent implements BaseEvent {
    /**
     * Id of the recipient, so receivers can find the matching chat.
     */
    private final String userId;

    public MessageSendSuccessfulEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
