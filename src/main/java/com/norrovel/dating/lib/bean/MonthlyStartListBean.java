package com.norrovel.dating.lib.bean;

/**
 * Response of getStarUserList (monthly star members); no caller reads more than the common BaseBean fields.
 */
public class MonthlyStartListBean extends BaseBean {
}
