package com.norrovel.dating.lib.event;

/** The member userId was blocked ("1") or unblocked ("0"). */
public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
