package com.norrovel.dating.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of getNotifications: the moments/blog notifications in res.
 */
public class ActivityBlogNotificationListBean extends BaseBean {

    private List<ActivityBlogNotificationBean> res;

    /**
     * Never null, so callers can test size() directly.
     */
    public List<ActivityBlogNotificationBean> getRes() {
        // Stored, not just returned, so items added through the getter are kept.
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<ActivityBlogNotificationBean> res) {
        this.res = res;
    }
}
