package com.norrovel.dating.lib.event;

/** My gold state is known or changed; isNeedRefreshGoldDay asks pages to request my profile again. */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay;
}
