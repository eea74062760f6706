package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * A member was blocked ("action_block_user") or unblocked ("action_un_block_user").
 */
public class UserProfileBlockEvent implements BaseEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
