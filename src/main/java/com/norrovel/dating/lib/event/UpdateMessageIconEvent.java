package com.norrovel.dating.lib.event;

/**
 * A chat with userId was started (isDelete false) or its conversation deleted (isDelete true).
 */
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
