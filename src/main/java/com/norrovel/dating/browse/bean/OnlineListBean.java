package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getOnlineList; no caller reads more than the common BaseBean fields.
 */
public class OnlineListBean extends BaseBean {
}
