package com.norrovel.dating.payment.bean;

/** One page of the payment page's banner: the lib bean's image, title and text ids and prices. */
public class PayBannerBean extends com.norrovel.dating.lib.bean.PayBannerBean {
}
