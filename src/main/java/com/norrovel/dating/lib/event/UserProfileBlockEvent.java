package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/** Block state changed from a profile: action is "action_block_user" or "action_un_block_user". */
public class UserProfileBlockEvent implements BaseEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
