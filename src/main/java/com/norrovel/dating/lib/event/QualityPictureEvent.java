/*
 * A marker event with no fields: receivers learn only that it was posted.
 */
package com.norrovel.dating.lib.event;

public class QualityPictureEvent implements BaseEvent {
}
