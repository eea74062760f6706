package com.norrovel.dating.lib.event;

/** A blog post was published (isPostEditBlog false) or an existing one edited (true). */
public class PostBlogEvent implements BaseEvent {
    public boolean isPostEditBlog;

    /**
     * Leaves isPostEditBlog false, so it reports a new post.
     */
    public PostBlogEvent() {
    }

    public PostBlogEvent(boolean isPostEditBlog) {
        this.isPostEditBlog = isPostEditBlog;
    }
}
