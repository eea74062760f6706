package com.norrovel.dating.lib.event;

/** The sum of unread chat and chat-room messages. */
public class MessageAllUnReadCountEvent implements BaseEvent {
    private final int sumCount;

    public MessageAllUnReadCountEvent(int sumCount) {
        this.sumCount = sumCount;
    }

    public int getSumCount() {
        return sumCount;
    }
}
