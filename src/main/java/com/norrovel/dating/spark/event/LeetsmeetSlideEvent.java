package com.norrovel.dating.spark.event;

/**
 * Asks the card panel to swipe the top card: 0 left (pass), 1 right (like).
 */
public class LeetsmeetSlideEvent {
    /**
     * 0 passes the top card, 1 likes it.
     */
    public int actionType;

    public LeetsmeetSlideEvent(int actionType) {
        this.actionType = actionType;
    }
}
