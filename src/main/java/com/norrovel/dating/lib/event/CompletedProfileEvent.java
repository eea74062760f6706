package com.norrovel.dating.lib.event;

/** My profile completion changed. */
public class CompletedProfileEvent implements BaseEvent {
}
