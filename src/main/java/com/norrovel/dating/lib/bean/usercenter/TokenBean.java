package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getSig; only the common BaseBean fields are read.
 */
public class TokenBean extends BaseBean {
}
