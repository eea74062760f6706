package com.norrovel.dating.lib.event;

/**
 * The user skipped choosing a photo.
 */
public class SelectPhotoSkipEvent implements BaseEvent {
}
