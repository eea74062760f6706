package com.norrovel.dating.lib.event;

/** My photos changed (one was deleted, added or approved): pages showing them request them again. */
public class PhotoUpdateEvent implements BaseEvent {
}
