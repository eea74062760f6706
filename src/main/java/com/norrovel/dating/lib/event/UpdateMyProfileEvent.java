package com.norrovel.dating.lib.event;

/** A part of my profile changed: action names the part ("looking_for", "gender", a question), content its new text. */
public class UpdateMyProfileEvent implements BaseEvent {
    /**
     * Compared as a String key; content is the new text for it.
     */
    public String action;
    public String content;

    public UpdateMyProfileEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }
}
