package com.norrovel.dating.lib.event;

/**
 * The wink state toward userId changed (winkState 1 once winked).
 */
public class UserWinkEvent implements BaseEvent {
    public String userId;
    /**
     * Boxed, but starts at 0, so an event built with the empty constructor never holds a null
     * state.
     */
    public Integer winkState = 0;

    public UserWinkEvent() {
    }

    public UserWinkEvent(String userId, int winkState) {
        this.userId = userId;
        this.winkState = winkState;
    }
}
