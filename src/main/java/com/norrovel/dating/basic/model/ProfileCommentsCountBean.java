package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of commentsVote; no caller reads more than the common BaseBean fields.
 */
public class ProfileCommentsCountBean extends BaseBean {
}
