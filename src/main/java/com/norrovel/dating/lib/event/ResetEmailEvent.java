package com.norrovel.dating.lib.event;

/** My email address was changed. */
public class ResetEmailEvent implements BaseEvent {
}
