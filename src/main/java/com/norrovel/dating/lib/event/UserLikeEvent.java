package com.norrovel.dating.lib.event;

/**
 * A member was liked (like true) or the like withdrawn.
 */
public class UserLikeEvent implements BaseEvent {
    private String user_id;
    private boolean like;

    public UserLikeEvent(String user_id, boolean like) {
        this.user_id = user_id;
        this.like = like;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isLike() {
        return like;
    }
}
