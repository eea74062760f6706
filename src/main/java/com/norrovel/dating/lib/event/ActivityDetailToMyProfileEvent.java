package com.norrovel.dating.lib.event;

/**
 * The user goes from a moment's detail to their own profile; open detail pages close.
 */
public class ActivityDetailToMyProfileEvent implements BaseEvent {
}
