package com.norrovel.dating.lib.event;

/** My phone number was verified. */
public class MyProfilePhoneVerifiedSuccessEvent implements BaseEvent {
}
