package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

/** One received gift: its type (7 one rose ... 10 many roses), how many and when it was sent. */
public class GiftItemBean implements Serializable {
    /**
     * Numeric, unlike GiftBean.type_id, which is a String.
     */
    private int type_id;
    private int gift_amount;
    /**
     * Parse it with that pattern and a US locale; the string carries no time zone.
     */
    private String sent_date;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getGift_amount() {
        return gift_amount;
    }

    public void setGift_amount(int gift_amount) {
        this.gift_amount = gift_amount;
    }

    /** "MM/dd/yyyy HH:mm:ss" (US). */
    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }
}
