package com.norrovel.dating.lib.event;

/** A purchase went through; isCoin for a coin pack, else a membership. */
public class PaySuccessEvent implements BaseEvent {
    /**
     * true for a coin pack; false for a membership purchase.
     */
    private final boolean coin;

    public PaySuccessEvent(boolean coin) {
        this.coin = coin;
    }

    public boolean isCoin() {
        return coin;
    }
}
