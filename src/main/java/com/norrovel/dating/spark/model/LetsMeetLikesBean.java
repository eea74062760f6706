package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the Spark like lists (who likes me, whom I like): the members (res) and the ids of
 * those not seen yet (unsee_list). Both lists are never null.
 */
public class LetsMeetLikesBean extends BaseBean {
    private List<UserProfileItemBean> res;
    private List<UnseeUserBean> unsee_list;

    /**
     * Never returns null: a missing res is replaced by an empty list stored in the field, so
     * callers may add to it.
     */
    public List<UserProfileItemBean> getRes() {
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }

    /**
     * Same rule as getRes: a missing unsee_list becomes a stored empty list.
     */
    public List<UnseeUserBean> getUnsee_list() {
        if (unsee_list == null) {
            unsee_list = new ArrayList<>();
        }
        return unsee_list;
    }

    /**
     * Null is accepted here; the next get returns a fresh empty list.
     */
    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }
}
