package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one Spark round (res), as the server deals them.
 */
public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res;

    /**
     * Never returns null: a missing res becomes an empty list kept in the field, so later adds
     * stick.
     */
    public List<LetsMeetGameBean> getRes() {
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }
}
