package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The author of a moment like or comment, as the moments endpoints send it; the same keys as a
 * profile list entry.
 */
public class UserItemBean extends UserProfileItemBean {

    /**
     * Covers only this class's own serialized form; the parent's fields are versioned by
     * UserProfileItemBean's own id.
     */
    private static final long serialVersionUID = 1L;
}
