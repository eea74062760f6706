package com.norrovel.dating.lib.event;

/**
 * Posted by LifeCycleHandler when the app returns from the background with a logged-in user.
 */
public class ApplicationBringtoFrontEvent implements BaseEvent {
    /**
     * No constructor sets this; it is false unless assigned.
     */
    public boolean isBackToFront;
}
