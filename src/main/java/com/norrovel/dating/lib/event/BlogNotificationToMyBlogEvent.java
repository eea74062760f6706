package com.norrovel.dating.lib.event;

/**
 * A notification led to my blog: the notification page closes.
 */
public class BlogNotificationToMyBlogEvent implements BaseEvent {
}
