package com.norrovel.dating.payment.model;

import java.io.Serializable;

/** One entry of the purchase history (purchase_history's res). */
public class PurchaseItem implements Serializable {
    /**
     * Serializable, so any field added must be serializable too; every field here is a String.
     */
    public String order_id;
    public String item_name;
    public String sku;
    /** The amount paid as shown, or "Free" for an entry that cost nothing. */
    public String price;
    public String purchase_date;
    public String expire_date;
    public String payment_method;
}
