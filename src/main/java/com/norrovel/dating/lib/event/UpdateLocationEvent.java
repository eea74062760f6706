package com.norrovel.dating.lib.event;

/** My location in my profile changed (or was set back after a failed update). */
public class UpdateLocationEvent implements BaseEvent {
}
