package com.norrovel.dating.lib.bean;

/**
 * Response of getMostBlogOwners; only the common BaseBean
 * fields are read.
 */
public class MostBlogOwnersBean extends BaseBean {
}
