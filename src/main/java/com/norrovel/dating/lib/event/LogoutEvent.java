package com.norrovel.dating.lib.event;

/**
 * The user logged out.
 */
public class LogoutEvent implements BaseEvent {
}
