package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of profileComments: one page of the comments on a profile in res.
 */
public class ProfileCommentListBean extends BaseBean {

    private List<ProfileCommentBean> res;

    /**
     * Never null, so a page without comments can be appended directly.
     */
    public List<ProfileCommentBean> getRes() {
        if (res == null) {
            // Stored on the bean, so appending to the returned list changes the list that later
            // calls return.
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<ProfileCommentBean> res) {
        this.res = res;
    }
}
