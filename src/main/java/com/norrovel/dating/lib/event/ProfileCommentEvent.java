package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/** A comment was posted on a profile. */
public class ProfileCommentEvent implements BaseEvent {
    /**
     * The posted comment, which receivers can add to their list.
     */
    public ProfileCommentBean commentBean;

    public ProfileCommentEvent(ProfileCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
