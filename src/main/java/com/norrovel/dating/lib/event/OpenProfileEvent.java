package com.norrovel.dating.lib.event;

/** My hidden profile was opened again (visible to others). */
public class OpenProfileEvent implements BaseEvent {
}
