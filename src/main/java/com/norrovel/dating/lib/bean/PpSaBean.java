package com.norrovel.dating.lib.bean;

/**
 * Response of checkServiceAndPrivacy (privacy policy and service agreement); only the common
 * BaseBean fields are read.
 */
public class PpSaBean extends BaseBean {
}
