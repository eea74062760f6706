package com.norrovel.dating.payment.model;

/** The developer payload sent with a purchase (JSON): who buys, which product and its price. */
public class IABExtraData {
    public String username;
    /**
     * Plain fields without defaults, so unset strings stay null and index stays 0.
     */
    public int index;
    public String price;
}
