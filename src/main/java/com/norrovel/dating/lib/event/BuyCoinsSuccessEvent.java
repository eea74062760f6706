package com.norrovel.dating.lib.event;

/** Coins were bought; my profile (coin count) is to be reloaded. */
public class BuyCoinsSuccessEvent implements BaseEvent {

}
