package com.norrovel.dating.lib.event;

/** The order of my photos changed (the avatar may be another one now). */
public class EditPhotoOrderEvent implements BaseEvent {

}
