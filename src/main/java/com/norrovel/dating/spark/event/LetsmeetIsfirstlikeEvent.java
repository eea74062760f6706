package com.norrovel.dating.spark.event;

/**
 * Whether the first-pass explanation is still to be shown.
 */
public class LetsmeetIsfirstlikeEvent {
    /**
     * True while the first-pass explanation has not yet been shown.
     */
    public boolean isFirstDislike;

    public LetsmeetIsfirstlikeEvent(boolean isFirstDislike) {
        this.isFirstDislike = isFirstDislike;
    }
}
