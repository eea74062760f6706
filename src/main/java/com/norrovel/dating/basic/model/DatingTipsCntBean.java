package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getDatingTipsCount: the number of dating and safety tips, shown in the settings row.
 */
public class DatingTipsCntBean extends BaseBean {

    /**
     * An int, so it reads 0 until set.
     */
    private int dating_tips_count;

    public int getDating_tips_count() {
        return dating_tips_count;
    }

    public void setDating_tips_count(int dating_tips_count) {
        this.dating_tips_count = dating_tips_count;
    }
}
