package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/** The profile shown changed; lists holding the member update their row. */
public class UserProfileItemBeanEvent implements BaseEvent {
    /**
     * The changed member's bean; receivers match their row to it and update it.
     */
    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
