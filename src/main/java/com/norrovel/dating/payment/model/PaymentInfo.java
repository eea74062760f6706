package com.norrovel.dating.payment.model;

/**
 * What GooglePlayServiceImpl reports to its listener: a result code (resultStatus), a message, the
 * object it concerns (an Inventory after a query) and, for purchases, the item type, SKU and price.
 */
public class PaymentInfo {
    /** 0 for Google Play (the only payment style). */
    public int paymentStyle = 0;
    public int resultStatus;
    public String msg;
    /**
     * Declared as Object, so readers must cast it; any field a result leaves unset stays null or
     * 0.
     */
    public Object obj;
    public String itemType;
    public String sku;
    public float price;
}
