package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of postActivityLikeAndTask; only the common BaseBean fields are read.
 */
public class MomentsLikeAndTaskBean extends BaseBean {
}
