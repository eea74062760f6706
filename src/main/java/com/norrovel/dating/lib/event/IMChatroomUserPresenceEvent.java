package com.norrovel.dating.lib.event;

/** A chat-room occupant changed presence; status is "online", "invisible" or "unavailable". */
public class IMChatroomUserPresenceEvent implements BaseEvent {
    /**
     * Both fields are final, so one event describes one change and cannot be altered.
     */
    private final String userName;
    private final String status;

    public IMChatroomUserPresenceEvent(String userName, String status) {
        this.userName = userName;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }
}
