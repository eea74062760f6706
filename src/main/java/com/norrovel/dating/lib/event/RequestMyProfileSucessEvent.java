package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/** My own profile was reloaded. */
public class RequestMyProfileSucessEvent implements BaseEvent {
    public UserProfileBean userProfileBean;

    public RequestMyProfileSucessEvent(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
