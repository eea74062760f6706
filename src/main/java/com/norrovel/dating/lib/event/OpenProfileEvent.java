package com.norrovel.dating.lib.event;

/**
 * The user's profile was un-hidden (shown to everyone again).
 */
public class OpenProfileEvent implements BaseEvent {
}
