package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentCommentBean;

/**
 * A comment was posted on the moment activityId.
 */
public class ActivityCommentEvent implements BaseEvent {
    public MomentCommentBean commentBean;
    public String activityId;

    public ActivityCommentEvent(MomentCommentBean commentBean, String activityId) {
        this.commentBean = commentBean;
        this.activityId = activityId;
    }
}
