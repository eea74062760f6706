package com.norrovel.dating.lib.event;

/** A gift was sent to one_rose_user_id; currentCoins is my coin balance after it. */
public class GiftSentEvent implements BaseEvent {
    public int currentCoins;
    private String one_rose_user_id;

    public GiftSentEvent() {
    }

    public GiftSentEvent(String one_rose_user_id, int currentCoins) {
        this.one_rose_user_id = one_rose_user_id;
        this.currentCoins = currentCoins;
    }

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }
}
