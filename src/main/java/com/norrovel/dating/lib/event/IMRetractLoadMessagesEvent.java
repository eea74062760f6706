package com.norrovel.dating.lib.event;

/** A message (by its app message id) was recalled; the chat reloads its rows. */
public class IMRetractLoadMessagesEvent implements BaseEvent {
    /**
     * Final: set once by the constructor and read only through the getter.
     */
    private final String appMessageID;

    public IMRetractLoadMessagesEvent(String appMessageID) {
        this.appMessageID = appMessageID;
    }

    public String getAppMessageID() {
        return appMessageID;
    }
}
