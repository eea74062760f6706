package com.norrovel.dating.lib.event;

/** My gold membership changed. */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay;

    public UserGoldServiceEvent() {
    }
}
