package com.norrovel.dating.lib.event;

/**
 * A request reached the server (true) or failed for lack of network (false).
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
