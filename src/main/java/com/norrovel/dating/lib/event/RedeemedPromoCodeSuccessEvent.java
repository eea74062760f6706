package com.norrovel.dating.lib.event;

/** A promo code was redeemed; my profile (gold, coins) is to be reloaded. */
public class RedeemedPromoCodeSuccessEvent implements BaseEvent {

}
