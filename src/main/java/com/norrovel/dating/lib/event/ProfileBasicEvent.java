package com.norrovel.dating.lib.event;

/** One of my profile texts (about me, headline, ...) was edited. */
public class ProfileBasicEvent implements BaseEvent {
    public enum ProfileBasicEnum {
        AboutMe, AboutMatch, HeadLine, Hobbies, Experience, FirstIdeas
    }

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
