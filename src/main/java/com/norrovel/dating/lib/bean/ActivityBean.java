package com.norrovel.dating.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of getMoments and of the moment details: one page of moments in res. For details,
 * activity_comment_status is a JSON object text mapping comment ids to "1" (present) or "0"
 * (deleted).
 */
public class ActivityBean extends BaseBean {

    /**
     * Kept as raw JSON text and not parsed here, so callers must parse it before looking up a
     * comment id.
     */
    private String activity_comment_status;

    private List<ActivityItemBean> res;

    public String getActivity_comment_status() {
        return activity_comment_status;
    }

    public void setActivity_comment_status(String activity_comment_status) {
        this.activity_comment_status = activity_comment_status;
    }

    /**
     * Never null, so callers can test size() directly.
     */
    public List<ActivityItemBean> getRes() {
        // The new list is stored, not just returned, so items added through the getter stay in the
        // bean.
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }
}
