package com.norrovel.dating.lib.bean;

/**
 * Response of redeemedPromoCode; only the common BaseBean
 * fields are read.
 */
public class RedeemedPromoCodeBean extends BaseBean {
}
