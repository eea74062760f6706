package com.norrovel.dating.lib.event;

/** I winked at userId; winkState 1 once sent. */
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
