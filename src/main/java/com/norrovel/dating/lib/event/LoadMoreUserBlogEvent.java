/*
 * Carries no data, so the event's type alone is its message.
 */
package com.norrovel.dating.lib.event;

public class LoadMoreUserBlogEvent implements BaseEvent {
    public LoadMoreUserBlogEvent(){
    }
}
