package com.norrovel.dating.lib.event;

/** A moment was posted. */
public class MomentSuccessEvent implements BaseEvent {

}
