package com.norrovel.dating.lib.event;

/**
 * Hands a picked image path back to the blog screen.
 */
public class BlogOutEvent implements BaseEvent {
    /**
     * No constructor takes it, so the sender assigns it before posting.
     */
    public String imgPath;
}
