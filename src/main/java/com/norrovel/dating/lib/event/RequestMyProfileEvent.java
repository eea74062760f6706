package com.norrovel.dating.lib.event;

/** Asks the My Profile page to fetch the signed-in user's profile again. */
public class RequestMyProfileEvent implements BaseEvent {
}
