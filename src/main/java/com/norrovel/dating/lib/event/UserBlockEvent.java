package com.norrovel.dating.lib.event;

/**
 * The block state of a member changed: blockState "1" blocked, "0" unblocked.
 */
public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
