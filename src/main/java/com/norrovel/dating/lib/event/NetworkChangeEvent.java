package com.norrovel.dating.lib.event;

/** A request found the network available (true) or not (false). */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
