package com.norrovel.dating.payment.bean;

/** The developer payload of a purchase made on the payment page (JSON): the buyer and the product index. */
public class PayExtraData {
    public String username;
    /**
     * Position of the bought product in the page's product list.
     */
    public int index;
}
