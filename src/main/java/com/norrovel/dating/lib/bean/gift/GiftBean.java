package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

/**
 * A kind of gift and how many of it a user received (cnt); type_id names the gift kind.
 */
public class GiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text here, while GiftItemBean.type_id is an int; convert one of them before matching the
     * two.
     */
    private String type_id;
    private int cnt;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
