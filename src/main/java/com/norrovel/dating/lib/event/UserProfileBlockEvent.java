package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * A block action ("action_block_user" / "action_un_block_user") on a member shown in a list.
 */
public class UserProfileBlockEvent implements BaseEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
