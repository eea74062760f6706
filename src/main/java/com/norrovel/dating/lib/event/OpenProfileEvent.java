package com.norrovel.dating.lib.event;

/** My profile was made visible again. */
public class OpenProfileEvent implements BaseEvent {
}
