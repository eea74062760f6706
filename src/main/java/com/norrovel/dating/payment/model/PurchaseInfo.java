package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

/** Reply of purchase_history: the member's purchases, newest first. */
public class PurchaseInfo extends BaseBean {
    /**
     * Stays null when the reply sets no list, so check it before iterating.
     */
    public ArrayList<PurchaseItem> res;
}
