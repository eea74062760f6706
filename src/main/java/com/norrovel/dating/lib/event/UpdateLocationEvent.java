package com.norrovel.dating.lib.event;

/**
 * The user's location changed.
 */
public class UpdateLocationEvent implements BaseEvent {

}
