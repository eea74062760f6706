package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * Response of the photo request and private album access lists: the members in res.
 */
public class PhotoRequestResBean extends BaseBean {
    /**
     * No empty default, unlike ActivityBean, so res is null when the response omits it.
     */
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
