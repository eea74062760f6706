package com.norrovel.dating.lib.event;

/**
 * A gift (a rose) was sent to a member; currentCoins is the sender's balance after it.
 */
public class GiftSentEvent implements BaseEvent {
    public String one_rose_user_id;
    /**
     * No constructor sets this, so if the sender leaves it unassigned it reads as 0 coins.
     */
    public int currentCoins;

    public GiftSentEvent() {
    }

    public GiftSentEvent(String oneRoseUserId) {
        this.one_rose_user_id = oneRoseUserId;
    }

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }

    public void setOne_rose_user_id(String one_rose_user_id) {
        this.one_rose_user_id = one_rose_user_id;
    }
}
