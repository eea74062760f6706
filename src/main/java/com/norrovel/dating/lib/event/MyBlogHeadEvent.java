package com.norrovel.dating.lib.event;

/** My blog settings changed; the blog header reloads. */
public class MyBlogHeadEvent implements BaseEvent {
}
