package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.UserGiftItemBean;

import java.io.Serializable;

/** A row of my received gifts: the gift and who sent it. */
public class ReceivedGiftBean implements Serializable {
    private GiftItemBean gift;
    /**
     * The sender. Check it for null before reading the picture or hide_profile.
     */
    private UserGiftItemBean user;

    public GiftItemBean getGift() {
        return gift;
    }

    public void setGift(GiftItemBean gift) {
        this.gift = gift;
    }

    public UserGiftItemBean getUser() {
        return user;
    }

    public void setUser(UserGiftItemBean user) {
        this.user = user;
    }
}
