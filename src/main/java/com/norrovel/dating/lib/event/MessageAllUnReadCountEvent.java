package com.norrovel.dating.lib.event;

/** The total of unread chat messages over all conversations. */
public class MessageAllUnReadCountEvent implements BaseEvent {
    /**
     * A total over all chats, not a change; 0 means nothing unread.
     */
    private int sumCount;

    public MessageAllUnReadCountEvent(int sumCount) {
        this.sumCount = sumCount;
    }

    public int getSumCount() {
        return sumCount;
    }
}
