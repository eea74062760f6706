/*
 * Both flags default to false; isNeedRefreshGoldDay has no constructor parameter, so senders set
 * it directly.
 */
package com.norrovel.dating.lib.event;

/** The current user's gold status changed. */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay;

    public UserGoldServiceEvent() {
    }

    public UserGoldServiceEvent(boolean isGold) {
        this.isGold = isGold;
    }
}
