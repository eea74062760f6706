/*
 * Holds the two editable texts of the current user's blog, its title and its description, as
 * nullable strings. Because it is Serializable, it can be put in a Bundle or Intent extra.
 */
package com.norrovel.dating.lib.bean.blog;

import java.io.Serializable;

/** My blog's title and description (BlogBaseInfoManager, BlogDescDialog). */
public class BlogInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String blog_title;
    private String blog_descr;

    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public String getBlog_descr() {
        return blog_descr;
    }

    public void setBlog_descr(String blog_descr) {
        this.blog_descr = blog_descr;
    }
}
