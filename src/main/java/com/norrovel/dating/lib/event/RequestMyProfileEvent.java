package com.norrovel.dating.lib.event;

/** Asks the my-profile page to request my profile again. */
public class RequestMyProfileEvent implements BaseEvent {
}
