package com.norrovel.dating.lib.event;

/** Asks the chat host to switch to the tab at position. */
public class ChangeChatTabEvent implements BaseEvent {
    /**
     * No range check here; receivers must keep it within their tab count.
     */
    public int position;

    public ChangeChatTabEvent(int position) {
        this.position = position;
    }
}
