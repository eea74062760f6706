package com.norrovel.dating.lib.event;

/**
 * The network became available (true) or a request failed for lack of it (false).
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
