package com.norrovel.dating.lib.event;

/** I liked (or unliked) user_id. */
public class UserLikeEvent implements BaseEvent {
    private final String user_id;
    private final boolean like;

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
