package com.norrovel.dating.lib.event;

/**
 * A wink to userId was sent (winkState 1) or cleared (0).
 */
public class UserWinkEvent implements BaseEvent {
    public String userId;
    public Integer winkState;

    public UserWinkEvent() {
    }

    public UserWinkEvent(String userId, Integer winkState) {
        this.userId = userId;
        this.winkState = winkState;
    }
}
