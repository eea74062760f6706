package com.norrovel.dating.lib.event;

/**
 * The user's profile was un-hidden.
 */
public class OpenProfileEvent implements BaseEvent {

}
