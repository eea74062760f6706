/*
 * Holds the values for one payment banner: int ids for the image, background, title and
 * description, the text fields payTime, payMoPrice, paySave and paySumPrice, a subscription flag
 * and a SKU, each with a plain getter and setter.
 */
package com.norrovel.dating.lib.bean;

public class PayBannerBean {

    /**
     * The int ids default to 0 until set.
     */
    private int imageId;

    private int bgId; // 设置背景

    private int titleId;

    private int descId;

    /**
     * Price and saving values are kept as strings exactly as set, with no parsing or formatting
     * here.
     */
    private String payTime;

    private String payMoPrice;

    private String paySave;

    private String paySumPrice;

    /**
     * The flag field is named isSub, but its accessors are isSub() and setSub(), the boolean bean
     * naming pattern.
     */
    private boolean isSub;

    private String sku;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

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

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;

    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;

    }
}
