package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * Response of getStarUserList (monthly star members): res, the members ranked by followers gained
 * this month, most first.
 */
public class MonthlyStartListBean extends BaseBean {
    /**
     * Arrives already in rank order and is null when the response omits it.
     */
    private List<MonthlyStarBean> res;

    public List<MonthlyStarBean> getRes() {
        return res;
    }

    public void setRes(List<MonthlyStarBean> res) {
        this.res = res;
    }
}
