package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Response of receiveGiftList: the page of my received gifts in res.
 */
public class ReceivedGiftListBean extends BaseBean {
    private List<ReceivedGiftBean> res;

    /**
     * Unlike the connection and comment list getters, this can return null; check before
     * iterating.
     */
    public List<ReceivedGiftBean> getRes() {
        return res;
    }

    public void setRes(List<ReceivedGiftBean> res) {
        this.res = res;
    }
}
