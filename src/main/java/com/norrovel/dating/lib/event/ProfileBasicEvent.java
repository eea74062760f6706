package com.norrovel.dating.lib.event;

/** One of my profile's basic texts (headline, about me, ...) was changed to message. */
public class ProfileBasicEvent implements BaseEvent {

    /**
     * Names which text changed; message is that text's new value.
     */
    public enum ProfileBasicEnum {
        HeadLine, AboutMe, AboutMatch, FirstIdeas, Experience, Hobbies
    }

    /**
     * Both final: one event reports exactly one changed text.
     */
    private final ProfileBasicEnum basicenum;
    private final String message;

    public ProfileBasicEvent(ProfileBasicEnum basicenum, String message) {
        this.basicenum = basicenum;
        this.message = message;
    }

    public ProfileBasicEnum getBasicenum() {
        return basicenum;
    }

    public String getMessage() {
        return message;
    }
}
