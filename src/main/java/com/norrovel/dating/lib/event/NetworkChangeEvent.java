package com.norrovel.dating.lib.event;

/**
 * The network became reachable (networkAvailable true) or a request failed for lack of it.
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
