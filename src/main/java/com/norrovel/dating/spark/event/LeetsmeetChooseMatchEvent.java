package com.norrovel.dating.spark.event;

/**
 * A round of cards is finished; the host goes back to the cover, where the cool-down is decided.
 */
public class LeetsmeetChooseMatchEvent {

}
