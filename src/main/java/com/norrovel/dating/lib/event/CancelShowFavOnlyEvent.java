package com.norrovel.dating.lib.event;

/**
 * The favourites-only dialog was cancelled; pages re-read the stored switch.
 */
public class CancelShowFavOnlyEvent implements BaseEvent {
}
