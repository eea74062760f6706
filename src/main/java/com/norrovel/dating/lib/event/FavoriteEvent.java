package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

/** A member was favourited or unfavourited; itemBean carries the new isFavorited state. */
public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean;
    /**
     * Each constructor sets exactly one bean, so the other stays null; receivers must check which.
     */
    public LetsMeetGameBean gameBean;

    public FavoriteEvent(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public FavoriteEvent(LetsMeetGameBean gameBean) {
        this.gameBean = gameBean;
    }
}
