package com.norrovel.dating.spark.event;

import com.norrovel.dating.spark.model.LetsMeetGameListBean;

/**
 * Cards for a new round arrived (bean), or null when the round ran out and counts as finished.
 */
public class LeetsmeetLoadingEvent {
    /**
     * Null means the round ran out; receivers must check before reading the cards.
     */
    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this.bean = bean;
    }
}
