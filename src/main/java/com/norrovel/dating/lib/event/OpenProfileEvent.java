package com.norrovel.dating.lib.event;

/** Asks the open page to show the profile (posted after a profile-only action). */
public class OpenProfileEvent implements BaseEvent {
}
