package com.norrovel.dating.spark.event;

/**
 * The new matches were seen; the cover stops flagging them.
 */
public class LetsMeetCoolingStopEvent {

}
