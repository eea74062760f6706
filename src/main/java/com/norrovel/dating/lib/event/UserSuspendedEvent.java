package com.norrovel.dating.lib.event;

/**
 * The server reported the account as suspended.
 */
public class UserSuspendedEvent implements BaseEvent {
}
