package com.norrovel.dating.lib.event;

/**
 * IM connection state change; isState holds an IMType.IMLOGINTYPE name.
 */
public class IMLoginStateEvent implements BaseEvent {
    /**
     * Holds a name as a String, so compare by text, not identity.
     */
    public String isState;

    public IMLoginStateEvent(String isState) {
        this.isState = isState;
    }
}
