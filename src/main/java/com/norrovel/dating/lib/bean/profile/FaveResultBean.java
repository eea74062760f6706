package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of addFavor. is_favorite_each_other is 1 when the other user has favorited me too;
 * callers read the field directly.
 */
public class FaveResultBean extends BaseBean {

    /**
     * Public so callers can read it directly. Any value other than 1 means the favorite is not
     * mutual.
     */
    public int is_favorite_each_other;

    public int getIs_favorite_each_other() {
        return is_favorite_each_other;
    }

    public void setIs_favorite_each_other(int is_favorite_each_other) {
        this.is_favorite_each_other = is_favorite_each_other;
    }
}
