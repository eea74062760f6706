package com.norrovel.dating.lib.event;

/** Whether the last request reached the server. */
public class NetworkChangeEvent implements BaseEvent {
    /**
     * Reflects the last request's outcome, not the device's connectivity state.
     */
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
