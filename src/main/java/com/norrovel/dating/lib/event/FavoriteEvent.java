package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/** A member was faved or unfaved; itemBean carries the member with its new favourite state. */
public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean;

    public FavoriteEvent(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
