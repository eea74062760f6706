/*
 * Carries the detail and about beans together with an optional error message; the two-argument
 * constructor delegates to the three-argument one.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;

/** My profile details changed; errMsg is set when the server refused the change. */
public class UpdateMyProfileDetailEvent implements BaseEvent {
    public UserProfileDetailBean detail;
    public UserProfileAboutBean about;
    public String errMsg;

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about) {
        // A null errMsg means no error, so receivers can test it against null to tell an accepted
        // change from a refused one.
        this(detail, about, null);
    }

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about, String errMsg) {
        this.detail = detail;
        this.about = about;
        this.errMsg = errMsg;
    }
}
