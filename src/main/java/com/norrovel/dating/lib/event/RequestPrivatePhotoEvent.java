package com.norrovel.dating.lib.event;

/** A private photo request was sent. */
public class RequestPrivatePhotoEvent implements BaseEvent {
}
