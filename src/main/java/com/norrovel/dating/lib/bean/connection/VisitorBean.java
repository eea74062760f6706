package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the connection lists (visitors, matches): users not seen yet (un_see) and already
 * seen (had_see), plus the ids of the unseen ones (unsee_list). The lists are never null.
 */
public class VisitorBean extends BaseBean {

    private List<UserProfileItemBean> un_see;
    private List<UserProfileItemBean> had_see;
    private List<UnseeUserBean> unsee_list;

    public List<UserProfileItemBean> getUn_see() {
        // Created lazily and kept, so items added to the returned list stay on this bean and later
        // calls return the same list.
        if (un_see == null) {
            un_see = new ArrayList<>();
        }
        return un_see;
    }

    /**
     * Accepts null. The next getter call then puts an empty list in its place.
     */
    public void setUn_see(List<UserProfileItemBean> un_see) {
        this.un_see = un_see;
    }

    public List<UserProfileItemBean> getHad_see() {
        if (had_see == null) {
            had_see = new ArrayList<>();
        }
        return had_see;
    }

    public void setHad_see(List<UserProfileItemBean> had_see) {
        this.had_see = had_see;
    }

    /**
     * These ids match the un_see users and are sent back to mark those users as seen.
     */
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
