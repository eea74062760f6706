package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getTaskStatus; only the common BaseBean fields are read.
 */
public class TaskDataBean extends BaseBean {
}
