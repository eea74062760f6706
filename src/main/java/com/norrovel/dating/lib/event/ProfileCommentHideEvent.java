package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/** A profile comment was hidden or shown. */
public class ProfileCommentHideEvent implements BaseEvent {
    /**
     * The comment that was hidden or shown, passed as one bean.
     */
    public ProfileCommentBean commentBean;

    public ProfileCommentHideEvent(ProfileCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
