package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of addFavorAndTask; only the common BaseBean fields are read.
 */
public class FaveResultBeanAndTask extends BaseBean {
}
