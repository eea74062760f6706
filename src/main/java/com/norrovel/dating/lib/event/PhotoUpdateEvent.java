package com.norrovel.dating.lib.event;

/** My photos changed; the screens showing them reload. */
public class PhotoUpdateEvent implements BaseEvent {
}
