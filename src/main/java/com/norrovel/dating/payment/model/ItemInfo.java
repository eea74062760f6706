package com.norrovel.dating.payment.model;

/** One product as the payment page shows it. */
public class ItemInfo {
    public String btnStr;
    public String detailStr;
    public String saveStr;
    /** Position of the product in the SKU list. */
    public int index;
    public boolean isSub;
    /** The store's formatted price, e.g. "$14.99". */
    public String price;
    /** The number inside price, e.g. "14.99". */
    public String num;
    public int month;
    /** Price per month with the currency, e.g. "$4.99". */
    public String avgStr;

    /**
     * Sets only the three texts; index, isSub, price, num, month and avgStr keep Java defaults
     * until assigned.
     */
    public ItemInfo(String btnStr, String detailStr, String saveStr) {
        this.btnStr = btnStr;
        this.detailStr = detailStr;
        this.saveStr = saveStr;
    }
}
