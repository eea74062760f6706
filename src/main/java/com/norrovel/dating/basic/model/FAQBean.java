package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getFAQ; no caller reads more than the common BaseBean fields.
 */
public class FAQBean extends BaseBean {
}
