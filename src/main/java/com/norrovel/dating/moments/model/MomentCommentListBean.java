/*
 * Holds the comments parsed from a get_moment_comments reply, on top of the fields inherited from
 * BaseBean.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_moment_comments: the comments of one moment, newest first.
 */
public class MomentCommentListBean extends BaseBean {
    /**
     * Starts as an empty list; setRes replaces it with whatever list is passed, null included.
     */
    private List<MomentCommentBean> res = new ArrayList<>();

    public List<MomentCommentBean> getRes() {
        return res;
    }

    public void setRes(List<MomentCommentBean> res) {
        this.res = res;
    }
}
