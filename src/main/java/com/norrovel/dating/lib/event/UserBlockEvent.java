package com.norrovel.dating.lib.event;

/**
 * A member was blocked (blockState "1") or unblocked ("0").
 */
public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
