package com.norrovel.dating.lib.event;

/** A wink to userId was sent (winkState 1). */
public class UserWinkEvent implements BaseEvent {
    public String userId;
    public int winkState;

    public UserWinkEvent() {
    }

    public UserWinkEvent(String userId, int winkState) {
        this.userId = userId;
        this.winkState = winkState;
    }
}
