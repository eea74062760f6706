package com.norrovel.dating.lib.event;

/** Asks the chat list to refresh its unread counts. */
public class IMSwitchUnReadEvent implements BaseEvent {
}
