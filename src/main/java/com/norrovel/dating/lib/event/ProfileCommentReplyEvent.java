package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/** A reply was posted to a profile comment. */
public class ProfileCommentReplyEvent implements BaseEvent {
    /**
     * The reply itself, not the comment it answers.
     */
    public ProfileCommentBean replyBean;

    public ProfileCommentReplyEvent(ProfileCommentBean replyBean) {
        this.replyBean = replyBean;
    }
}
