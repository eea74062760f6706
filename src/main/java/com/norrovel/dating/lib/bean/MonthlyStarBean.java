package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

/** One ranked member of the monthly star list: the member and the followers gained this month. */
public class MonthlyStarBean implements Serializable {
    /**
     * Because this bean is Serializable, UserProfileItemBean must be as well, or serializing a
     * MonthlyStarBean throws NotSerializableException.
     */
    private UserProfileItemBean user_item;
    private int cnt;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
