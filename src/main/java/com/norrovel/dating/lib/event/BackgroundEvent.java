package com.norrovel.dating.lib.event;

/**
 * The app went to the background; views drop pending pop-ups.
 */
public class BackgroundEvent implements BaseEvent {

}
