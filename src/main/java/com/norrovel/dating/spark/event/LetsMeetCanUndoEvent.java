package com.norrovel.dating.spark.event;

/**
 * Whether the last pass can be undone.
 */
public class LetsMeetCanUndoEvent {
    /**
     * True while the last pass can still be undone.
     */
    private final boolean can;

    public LetsMeetCanUndoEvent(boolean can) {
        this.can = can;
    }

    public boolean isCan() {
        return can;
    }
}
