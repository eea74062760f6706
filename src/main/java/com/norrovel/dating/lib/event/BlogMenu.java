package com.norrovel.dating.lib.event;

/**
 * A blog menu entry was chosen: pages opened from the blog (such as the notifications) close.
 */
public class BlogMenu implements BaseEvent {
}
