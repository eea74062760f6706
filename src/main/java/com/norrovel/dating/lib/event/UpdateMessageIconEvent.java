package com.norrovel.dating.lib.event;

/** The conversation with userId changed (isDelete: it was removed). */
public class UpdateMessageIconEvent implements BaseEvent {
    public String userId;
    public boolean isDelete;

    public UpdateMessageIconEvent(String userId) {
        this.userId = userId;
    }

    public UpdateMessageIconEvent(String userId, boolean isDelete) {
        this.userId = userId;
        this.isDelete = isDelete;
    }
}
