package com.norrovel.dating.lib.bean.spark;

import java.io.Serializable;

/**
 * Let's-meet match statistics of a listed user (UserProfileItemBean.matched_statistic); no key
 * of it is read by the app.
 */
public class LetsMeetMatchBean implements Serializable {

    /**
     * Fixed so serialized list entries holding this object stay readable.
     */
    private static final long serialVersionUID = 1L;
}
