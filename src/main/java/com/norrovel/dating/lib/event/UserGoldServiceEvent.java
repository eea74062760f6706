package com.norrovel.dating.lib.event;

/**
 * The user's gold membership changed (isGold); isNeedRefreshGoldDay asks to reload its end date.
 */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay;
}
