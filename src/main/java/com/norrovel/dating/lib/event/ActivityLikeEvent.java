package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

/** A moment was liked (likeBean) or unliked (null). */
public class ActivityLikeEvent implements BaseEvent {
    /**
     * Null means the like was removed; check before reading it.
     */
    public MomentLikeBean likeBean;

    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
