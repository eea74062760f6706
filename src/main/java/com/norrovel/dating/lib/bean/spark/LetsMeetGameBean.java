package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * A member dealt as a card in the Spark game, or listed as a match: a list entry of the member
 * (UserProfileItemBean) plus whether the member already likes the viewer (like_me).
 */
public class LetsMeetGameBean extends UserProfileItemBean {
    private static final long serialVersionUID = 1L;

    private int like_me;

    /** Whether this member already likes the viewer. */
    public boolean getLike_me() {
        // Only 1 counts as liking; 0, the default for a missing key, and any other value give
        // false.
        return like_me == 1;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }
}
