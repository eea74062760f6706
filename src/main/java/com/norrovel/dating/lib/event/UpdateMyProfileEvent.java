package com.norrovel.dating.lib.event;

/** One of my profile fields (action) changed to content. */
public class UpdateMyProfileEvent implements BaseEvent {
    public String action;
    public String content;

    public UpdateMyProfileEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }
}
