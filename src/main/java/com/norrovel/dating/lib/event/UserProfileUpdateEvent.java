package com.norrovel.dating.lib.event;

/** A member (uid) was seen under a new user name. */
public class UserProfileUpdateEvent implements BaseEvent {
    /**
     * Id of the member; name holds the new user name.
     */
    public String uid;
    public String name;

    public UserProfileUpdateEvent(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
