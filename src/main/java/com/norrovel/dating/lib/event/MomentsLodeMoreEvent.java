package com.norrovel.dating.lib.event;

/** Asks the moments list on my profile for its next page. */
public class MomentsLodeMoreEvent implements BaseEvent {

}
