/*
 * Carries the matched member's game bean to whichever code shows the match pop-up. The bean is
 * fixed at construction.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

/**
 * Show the it's-a-match pop-up for the given member.
 */
public class LetsMeetMatchDialogEvent {
    private final LetsMeetGameBean letsMeetGameBean;

    public LetsMeetMatchDialogEvent(LetsMeetGameBean letsMeetGameBean) {
        this.letsMeetGameBean = letsMeetGameBean;
    }

    public LetsMeetGameBean getLetsMeetGameBean() {
        return letsMeetGameBean;
    }
}
