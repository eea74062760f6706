package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a favourites list (who faved me, my faves): the members in res, newest first, and
 * the ids of those the caller has not seen yet in unsee_list. The lists are never null.
 */
public class FavoriteBean extends BaseBean {

    private List<UserProfileItemBean> res;
    private List<UnseeUserBean> unsee_list;

    public List<UserProfileItemBean> getRes() {
        // A missing list becomes an empty one kept in the field. Later calls return that same
        // list, so rows added to it stay. After setRes(null), a fresh list is made again.
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        if (unsee_list == null) {
            unsee_list = new ArrayList<>();
        }
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }
}
