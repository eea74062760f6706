package com.norrovel.dating.lib.event;

/**
 * The user's Gold status is known anew (after a purchase or a profile refresh). isNeedRefreshGoldDay
 * asks listeners that show the remaining Gold days to fetch them again.
 */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay = true;
}
