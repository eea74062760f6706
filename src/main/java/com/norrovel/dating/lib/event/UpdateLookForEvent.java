/*
 * Carries the whole profile bean, not just the changed choice; receivers read the new value from
 * it.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/** My "looking for" choice changed. */
public class UpdateLookForEvent implements BaseEvent {
    public UserProfileBean userProfileBean;

    public UpdateLookForEvent(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
