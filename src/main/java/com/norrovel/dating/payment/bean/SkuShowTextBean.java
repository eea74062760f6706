/*
 * Mutable holder of five strings and one flag, read and written through plain accessors that do no
 * checking, copying or formatting; every string starts as null and the flag as false until a
 * setter runs.
 */
package com.norrovel.dating.payment.bean;

public class SkuShowTextBean {
    private String payTime;
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;
    /**
     * Exposed as isSub() and setSub(), so the accessor pair names the property "sub" rather than
     * "isSub".
     */
    private boolean isSub;
    private String sku;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
