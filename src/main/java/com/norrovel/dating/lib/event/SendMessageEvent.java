package com.norrovel.dating.lib.event;

/** A chat message was sent (success true) or failed. */
public class SendMessageEvent implements BaseEvent {
    /**
     * false reports a failure; the event names no chat or message.
     */
    public boolean success;

    public SendMessageEvent(boolean success) {
        this.success = success;
    }
}
