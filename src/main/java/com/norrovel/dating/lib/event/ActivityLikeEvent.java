package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

/**
 * A moment like reached the server (likeBean set) or failed (likeBean null: nothing changed).
 */
public class ActivityLikeEvent implements BaseEvent {
    public MomentLikeBean likeBean;

    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
