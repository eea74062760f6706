package com.norrovel.dating.lib.event;

/** A friend request was sent or accepted. */
public class FriendAddedNotice implements BaseEvent {
}
