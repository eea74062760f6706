package com.norrovel.dating.lib.event;

/**
 * The user's gold status is known anew: isGold, and whether the gold days need reloading.
 */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay;
}
