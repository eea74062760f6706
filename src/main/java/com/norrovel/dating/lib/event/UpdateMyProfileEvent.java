package com.norrovel.dating.lib.event;

/**
 * One of the user's own profile items changed: action names it (e.g. "looking_for"), content is the new value.
 */
public class UpdateMyProfileEvent implements BaseEvent {
    public String action;
    public String content;

    public UpdateMyProfileEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }
}
