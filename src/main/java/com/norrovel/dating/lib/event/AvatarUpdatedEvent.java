package com.norrovel.dating.lib.event;

/**
 * The user's main photo changed; needPending is true while it waits for approval.
 */
public class AvatarUpdatedEvent implements BaseEvent {
    public boolean needPending;

    /**
     * The value is fixed by the caller when the event is created.
     */
    public AvatarUpdatedEvent(boolean needPending) {
        this.needPending = needPending;
    }
}
