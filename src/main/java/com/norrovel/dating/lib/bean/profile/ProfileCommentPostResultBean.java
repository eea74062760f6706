package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of commentUser (a new comment or a reply): the id the server gave the comment.
 */
public class ProfileCommentPostResultBean extends BaseBean {

    /**
     * This is text, in the same form as ProfileCommentBean.comment_id, so it can go straight onto
     * a new comment row.
     */
    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
