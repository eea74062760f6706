package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * One comment on a user's profile: its id, text, the poster (poster_id, user_item), the user a
 * reply answers (reply_to) and active, where "2" means the profile owner hid the comment.
 */
public class ProfileCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text id, the same form ProfileCommentPostResultBean returns for a newly posted comment.
     */
    private String comment_id;
    private String text;
    private String poster_id;
    private String reply_to;
    /**
     * This is text, so compare with "2".equals(active); a null value never matches and the comment
     * is not treated as hidden.
     */
    private String active;
    /**
     * May be null when the response omits it; poster_id is separate and still names the poster.
     */
    private UserProfileItemBean user_item;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(String poster_id) {
        this.poster_id = poster_id;
    }

    public String getReply_to() {
        return reply_to;
    }

    public void setReply_to(String reply_to) {
        this.reply_to = reply_to;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }
}
